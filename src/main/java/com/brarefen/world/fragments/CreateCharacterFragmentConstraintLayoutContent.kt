/*
 * Builds the character-creation screen inside a ConstraintLayout scope: a back icon and step
 * indicator in a top row, the character nav host below them, a bottom call-to-action bar and an
 * optional centered loader. Each child is placed by a constraint object from this package, and two
 * of them are built from the back icon's reference. Two shared states decide what appears:
 * currentRoute hides the top row on the almost-ready screen, and isLoading adds the loader.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.brarefen.world.R
import com.brarefen.world.Screen
import com.brarefen.world.composables.screens.LoadingScreen
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.yrWhite

// Content of the root ConstraintLayout: back button, step indicator, nav host, call to action and loader
class CreateCharacterFragmentConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val navController: NavHostController,
    private val fragment: CreateCharacterFragment,
    private val currentRoute: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke() {
        // This must run before createRefs so that references and helpers from an earlier
        // composition are cleared.
        scope.reset()
        // The five references are destructured in order, and loader is only bound to a child while
        // isLoading is true.
        val (back, indicator, profile, cta, loader) = scope.createRefs()

        with(scope) {
            // On the almost-ready route, neither the back icon nor the step indicator is emitted.
            if (currentRoute.value != Screen.CharacterAlmostReady.route) {
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = "back",
                    modifier = Modifier
                        .clickable(onClick = BackAction(navController, fragment))
                        .padding(16.dp)
                        .constrainAs(back, BackButtonConstraint),
                    tint = textPrimary
                )
                // remember is keyed on back, so the constraint object is reused until the back
                // reference changes instead of being rebuilt on each recomposition.
                CurrentStepIndicator(
                    modifier = Modifier.constrainAs(indicator, remember(back) { IndicatorConstraint(back) }),
                    navController, currentRoute.value
                )
            }

            // The nav host starts at the character profile route, its four transition objects set
            // the animations, and CharacterNavGraph registers the destinations.
            NavHost(
                navController = navController,
                startDestination = Screen.CharacterProfile.route,
                modifier = Modifier.constrainAs(profile, remember(back) { ProfileConstraint(back) }),
                enterTransition = NavEnterTransition,
                exitTransition = NavExitTransition,
                popEnterTransition = NavPopEnterTransition,
                popExitTransition = NavPopExitTransition,
                builder = CharacterNavGraph(fragment)
            )

            CreateCharacterCta(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(yrWhite)
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .constrainAs(cta, CtaConstraint),
                navController, fragment.characterViewModel
            )

            // The loader is emitted last, so it draws above the other children while isLoading is
            // true.
            if (isLoading.value) {
                LoadingScreen(
                    modifier = Modifier
                        .constrainAs(loader, LoaderConstraint)
                        .size(32.dp)
                )
            }
        }
    }
}
