package com.brarefen.world.network

/**
 * Fixed values of the backend's routes that sit outside the Retrofit services.
 */
object Router {
    // The wallet a Razorpay payment is made with when the purchase names none.
    const val RAZORPAY_GATEWAY = "razorpay"

    // The streamed voice call (GET, raw PCM), relative to the API base URL of the Ktor client.
    const val VOICE_CALL_URL_RELATIVE = "flash/voice/start"
}
