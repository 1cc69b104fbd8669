/*
 * Wraps one shared MixpanelAPI instance behind static calls for identity, super properties, people
 * properties and event tracking. initialize must run first: until it does, api is null, every
 * other call does nothing, and getId returns an empty string.
 */
package com.brarefen.world.analytics.mixpanel

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

object Mixpanel {
    private var api: MixpanelAPI? = null
    fun initialize(context: Context) {
        // Each call replaces the stored instance, and logging is switched off right after.
        api =  MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true)
        api?.setEnableLogging(false)
    }

    fun identify(id: String) {
        api?.identify(id)
    }
    fun getId() = api?.distinctId ?: ""

    fun registerSuperPropertiesMap(properties: Map<String, Any>?) {
        api?.registerSuperPropertiesMap(properties)
    }

    fun registerSuperProperties(properties: JSONObject) {
        api?.registerSuperProperties(properties)
    }

    fun registerUserProperty(property: String, value: String) {
        api?.people?.set(property,value)
    }

    fun registerUserProperties(properties: JSONObject) {
        api?.people?.set(properties)
    }

    fun track(eventName: String, properties: JSONObject?) {
        api?.track(eventName, properties)
    }

    fun flush() {
        api?.flush()
    }

    fun reset() {
        api?.reset()
    }
}
