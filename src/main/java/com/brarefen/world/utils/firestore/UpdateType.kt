/*
 * Lists the kinds of update the config listener can announce; only FORCE is posted.
 */
package com.brarefen.world.utils.firestore

enum class UpdateType {
    FORCE,
    SOFT
}
