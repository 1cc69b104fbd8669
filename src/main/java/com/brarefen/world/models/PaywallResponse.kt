/*
 * Gson wrapper whose only field is a nullable Paywall.
 */
package com.brarefen.world.models

data class PaywallResponse(
    val paywall: Paywall?,
)
