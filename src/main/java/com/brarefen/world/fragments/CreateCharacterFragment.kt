/*
 * Loads a character-screen config from remote config when the fragment is created, observes the
 * main view model's initPayment, then builds a Compose tree in which the nav back stack drives a
 * shared current-route state and a form-response observer lives only as long as its effect.
 * CurrentStepIndicator turns a route into a step label. CreateCharacterCta reads the route from
 * the back stack on its own, and each tap runs that step's validator. A step moves on only when
 * its validator returns true; the steps run profile, description, style, then sound, where a
 * passing check sends the form data instead of navigating.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.brarefen.world.R
import com.brarefen.world.Screen
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.yR500
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.utils.remoteConfig.data.CharacterConfig
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The create-character flow: a step indicator and a compose NavHost over the CharacterNavGraph steps, with the call to
 * action that validates each step and finally sends the form; the form response moves on to the almost-ready screen.
 */
@AndroidEntryPoint(BaseComposableFragment::class)
class CreateCharacterFragment : Hilt_CreateCharacterFragment() {

    /**
     * Resolved lazily on first access through the given store, extras and factory producers;
     * onCreate is the first place it is read.
     */
    val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class, ActivityStoreProducer(this), ActivityExtrasProducer(null, this), ActivityFactoryProducer(this)
    )
    /**
     * Lazy, so it is created on first read inside getRootComposable, through the owner producer
     * wrapped around this fragment.
     */
    val characterViewModel: CharacterViewModel by viewModels(ViewModelStoreOwnerProducer(OwnerFragmentProducer(this)))
    /**
     * Stays null until onCreate assigns it; the nullable type means the JSON lookup result is kept
     * even when it is null.
     */
    var config: CharacterConfig? = null

    /**
     * Field injection has to finish before onCreate, which reads this straight after
     * super.onCreate.
     */
    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        config = remoteConfigUtil.getObjectFromJson(remoteConfigUtil.KEY_CHARCTERS_SCREEN, CharacterConfig::class.java)
        // Observed with the fragment, not its view, as lifecycle owner, so the observer outlives
        // view recreation and is removed only when the fragment is destroyed.
        mainViewModel.initPayment.observe(this, TrackBuyNowObserver)
    }

    @Composable
    override fun getRootComposable() {
        val navController = rememberNavController()
        val navBackStackEntry = navController.currentBackStackEntryAsState()
        // Starts as the empty string until the route sync effect first runs.
        val currentRoute = remember { mutableStateOf("") }
        val isLoading = remember { mutableStateOf(false) }
        val context = LocalContext.current
        // Keyed on the back stack entry, so every navigation cancels the previous run and syncs
        // the route again.
        LaunchedEffect(navBackStackEntry.value) { RouteSync(navBackStackEntry, currentRoute).syncRoute() }
        // The observer is added with viewLifecycleOwner and also removed on dispose, so a new
        // navController or leaving composition never leaves a second observer on
        // characterFormResponse.
        DisposableEffect(navController) {
            val observer = Observer(RouteEventHandler(navController, context, isLoading))
            characterViewModel.characterFormResponse.observe(viewLifecycleOwner, observer)
            onDispose { characterViewModel.characterFormResponse.removeObserver(observer) }
        }
        ConstraintLayout(modifier = Modifier.fillMaxSize().background(yrWhite)) {
            // The built content is invoked at once with the ConstraintLayout scope, the shared
            // route and the loading state.
            CreateCharacterFragmentConstraintLayoutContent(
                this, 0, {}, navController, this@CreateCharacterFragment, currentRoute, isLoading
            )()
        }
    }

    // Each step's screen tracks its own page.
    override fun getPageData(): PageData? = null
}

@Composable
fun CurrentStepIndicator(
    modifier: Modifier,
    navController: NavController,
    currentRoute: String
) {
    // Any route other than the first three falls to "Step 4/4"; this includes the sound step and
    // the empty string shown before the first sync.
    Text(
        text = when (currentRoute) {
            Screen.CharacterProfile.route -> "Step 1/4"
            Screen.CharacterDescription.route -> "Step 2/4"
            Screen.CharacterStyle.route -> "Step 3/4"
            else -> "Step 4/4"
        },
        modifier = modifier,
        style = MaterialTheme.typography.headlineSmall.copy(
            color = textSecondary
        )
    )
}


@Composable
fun CreateCharacterCta(
    modifier: Modifier,
    navController: NavController,
    characterViewModel: CharacterViewModel
) {
    // Delegated read, so every back stack change recomposes the button.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = remember { mutableStateOf("") }
    val context = LocalContext.current

    // The route is set after composition, so the first frame sees "" and shows btn_create_now; a
    // tap then matches no branch and does nothing.
    LaunchedEffect(
        navBackStackEntry?.destination,
        block = {
            currentRoute.value = navBackStackEntry?.destination?.route ?: ""
        }
    )

    // Returning here skips the Box entirely, so no button takes up layout space on that screen.
    currentRoute.value.let { route ->
        // no cta on the CharacterAlmostReady screen
        if (route == Screen.CharacterAlmostReady.route) return
        // Only the first three steps show btn_next; the sound step gets btn_create_now.
        val ctaText =
            if (route == Screen.CharacterProfile.route || route == Screen.CharacterDescription.route || route == Screen.CharacterStyle.route) {
                stringResource(id = R.string.btn_next)
            } else {
                stringResource(id = R.string.btn_create_now)
            }

        Box(
            modifier = modifier
        ) {
            // The when reads currentRoute at tap time, not at composition time, so it follows the
            // latest synced route.
            SolidButton(
                onClick = {
                    when (currentRoute.value) {
                        Screen.CharacterProfile.route -> {
                            // If validation fails the user stays on the profile step; navigation
                            // is only called on true.
                            if (characterViewModel.validateProfileCharacterForm()) {
                                navController.navigate(
                                    Screen.CharacterDescription.route
                                )
                            } else {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.complete_form),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                        // A failed check here shows a toast, as on the other steps.
                        Screen.CharacterDescription.route -> {
                            if (
                                    characterViewModel.validateDescribeCharacterForm()
                            ) navController.navigate(Screen.CharacterStyle.route)
                            else Toast.makeText(context, context.getString(R.string.complete_form), Toast.LENGTH_SHORT).show()
                        }

                        Screen.CharacterStyle.route -> {
                            if (
                                    characterViewModel.validateStyleCharacterForm()
                            ) {
                                // A valid style step leads to the sound step, the only branch
                                // whose next screen is not one of the first three.
                                navController.navigate(Screen.ChooseCharacterSound.route)
                            } else {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.complete_form),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                        Screen.ChooseCharacterSound.route -> {
                            if (characterViewModel.validateSound()) {
                                // No navigation happens in this branch; the next move depends on
                                // characterFormResponse, which the fragment observes.
                                characterViewModel.sendCharacterFormData()
                            } else {
                                // The sound step uses its own error_char_sound message, while the
                                // three earlier steps share complete_form.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.error_char_sound),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                },
                height = 50.dp,
                color = yR500,
                buttonText = ctaText
            )
        }
    }
}
