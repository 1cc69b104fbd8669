/*
 * Holds a composable lambda whose only content is a YariDragHandle call.
 */
package com.brarefen.world.composables.modals

import androidx.compose.runtime.Composable
import com.brarefen.world.composables.views.YariDragHandle

private val DeleteAccountModalLambda1: @Composable (() -> Unit) = { YariDragHandle() }
