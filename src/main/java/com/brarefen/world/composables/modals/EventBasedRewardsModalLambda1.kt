/*
 * Holds a composable lambda with an empty body, so it emits nothing.
 */
package com.brarefen.world.composables.modals

import androidx.compose.runtime.Composable

private val EventBasedRewardsModalLambda1: @Composable (() -> Unit) = {}
