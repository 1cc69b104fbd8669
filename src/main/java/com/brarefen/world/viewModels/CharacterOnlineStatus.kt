/*
 * Models a status that is unknown, or online or offline with a message string.
 */
package com.brarefen.world.viewModels

sealed class CharacterOnlineStatus {
    data object Unknown : CharacterOnlineStatus()
    data class OnLine(val message: String) : CharacterOnlineStatus()
    data class Offline(val message: String) : CharacterOnlineStatus()
}
