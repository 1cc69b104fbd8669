/*
 * Predicate that matches any message whose id equals the given temporary message id.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.Message

class OnAiMessageFailureMatcher(private val tempMessageId: String) : (Message) -> Boolean {
    override fun invoke(message: Message): Boolean {
        return message.id == tempMessageId
    }
}
