package com.brarefen.world.models

// The states a message can be in.
enum class MessageState {
    TempMessage,
    ValidMessage,
    /**
     * Default for a new Message until a state is assigned.
     */
    Unknown,
    InRequest,
    Seen
}
