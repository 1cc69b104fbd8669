/*
 * Wraps a single nullable id string with data-class equality and copy.
 */
package com.brarefen.world.models

data class LeaderBoard(val id: String?)
