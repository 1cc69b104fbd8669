/*
 * Registers five character-creation destinations on a NavGraphBuilder, one composable route per
 * Screen entry. Each screen receives the fragment's mainViewModel and characterViewModel. Every
 * screen except the almost-ready one also gets the fragment's config.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.brarefen.world.Screen
import com.brarefen.world.composables.screens.AlmostReadyCharacterScreen
import com.brarefen.world.composables.screens.ChooseCharacterSoundScreen
import com.brarefen.world.composables.screens.DescribeCharacterScreen
import com.brarefen.world.composables.screens.ProfileCharacterScreen
import com.brarefen.world.composables.screens.StyleCharacterScreen

class CharacterNavGraph(
    private val fragment: CreateCharacterFragment
): (NavGraphBuilder) -> Unit {

    /**
     * The fragment's properties are read inside each content lambda, when that destination is
     * composed rather than when the graph is built, so they must be usable by then.
     */
    override fun invoke(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.composable(Screen.CharacterProfile.route) {
            ProfileCharacterScreen(fragment.mainViewModel, fragment.characterViewModel, fragment.config)
        }

        navGraphBuilder.composable(Screen.CharacterDescription.route) {
            DescribeCharacterScreen(fragment.mainViewModel, fragment.characterViewModel, fragment.config)
        }

        navGraphBuilder.composable(Screen.CharacterStyle.route) {
            StyleCharacterScreen(fragment.mainViewModel, fragment.characterViewModel, fragment.config)
        }

        navGraphBuilder.composable(Screen.ChooseCharacterSound.route) {
            ChooseCharacterSoundScreen(fragment.mainViewModel, fragment.characterViewModel, fragment.config)
        }

        navGraphBuilder.composable(Screen.CharacterAlmostReady.route) {
            AlmostReadyCharacterScreen(fragment.mainViewModel, fragment.characterViewModel)
        }
    }

}
