/*
 * Names four origin categories; each constant's name is its string form.
 */
package com.brarefen.world.analytics.mixpanel

enum class Source {
    External,
    Push,
    Organic,
    Background
}
