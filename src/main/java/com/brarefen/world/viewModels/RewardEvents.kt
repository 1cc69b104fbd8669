/*
 * Holds constant string keys that name user actions, such as an ended call or an unlocked image.
 */
package com.brarefen.world.viewModels

object RewardEvents {
    const val FIRST_MESSAGE = "first_message"
    const val CALL_ENDED = "call_ended"
    const val PACK_PURCHASED = "pack_purchased"
    const val IMAGE_UNLOCKED = "image_unlocked"
    const val CREATE_COMPANION = "create_companion"
}
