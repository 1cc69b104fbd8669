/*
 * The three display states a widget can be in.
 */
package com.brarefen.world.models

enum class WidgetState {
    Loading, Success, Empty
}
