/*
 * Wraps one read-only otp string, which starts empty when built through the constructor.
 */
package com.brarefen.world.models

class MobileData {
    val otp: String=""
}
