/*
 * Merges by appending the new messages to the existing list in place and returning that same list.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.Message

object MessageListMerger : (MutableList<Message>, List<Message>) -> MutableList<Message> {
    override fun invoke(existing: MutableList<Message>, new: List<Message>): MutableList<Message> {
        existing.addAll(new)
        return existing
    }
}
