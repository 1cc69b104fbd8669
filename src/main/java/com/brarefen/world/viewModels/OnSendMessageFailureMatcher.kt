/*
 * Predicate that matches messages whose id equals the given id exactly.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.Message

class OnSendMessageFailureMatcher(private val id: String) : (Message) -> Boolean {
    override fun invoke(message: Message): Boolean {
        return message.id == id
    }
}
