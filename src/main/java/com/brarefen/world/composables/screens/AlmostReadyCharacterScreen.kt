/*
 * Renders the waiting screen for a character being created. While the view model's
 * showCharacterDetails flag is false it shows a spinning loader; once the flag is true it shows a
 * blurred, locked portrait, the character's name, gender and about text, and an unlock button
 * priced from the selected story. Screen state is read from CharacterViewModel, while balance,
 * back navigation, routing and the payment modal go through MainViewModel. System back and the app
 * bar action both open the exit modal rather than leaving. Unlocking either pays, refreshes the
 * balance and routes to chat, or opens the payment modal when the balance is too low.
 */
package com.brarefen.world.composables.screens

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.modals.ExitCreateCharacterModal
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.models.Character
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.titleColor
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white100
import com.brarefen.world.ui.theme.white600
import com.brarefen.world.ui.theme.yr50
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel

/**
 * Almost ready screen while the character is generating (with two sub states:
 * loading and the generated character's details)
 */
@Composable
fun AlmostReadyCharacterScreen(mainViewModel: MainViewModel, characterViewModel: CharacterViewModel) {
    var showCharacterDetails by characterViewModel.showCharacterDetails
    val selectedStory by characterViewModel.story
    val createdCharacter by characterViewModel.createdCharacter
    val showExistingCreateModal = characterViewModel.showBottomSheet.value

    // Enabled unconditionally, so every system back press on this screen is intercepted and only
    // opens the exit modal; leaving happens through the modal's chatLater, which calls
    // onBackAction.
    BackHandler(true) { characterViewModel.toggleBottomSheet(true) }

    // The modal is composed next to the layout only while the bottom-sheet flag is set, and its
    // dismiss clears that flag, which removes it on the next recomposition.
    if (showExistingCreateModal) {
        ExitCreateCharacterModal(
            dismiss = { characterViewModel.toggleBottomSheet(false) },
            chatLater = { mainViewModel.onBackAction() }
        )
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(yrWhite)
    ) {
        val (appBar, content, customCta) = createRefs()
        AppBar(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(appBar) { top.linkTo(parent.top) },
            title = stringResource(
                if (!showCharacterDetails) R.string.almost_there
                else R.string.your_companion_is_ready
            ),
            textStyle = typography.displayMedium,
            showExitBottomSheet = true,
            mainViewModel = mainViewModel
        ) {
            // The app bar's action does the same as system back: it shows the exit modal instead
            // of navigating.
            characterViewModel.toggleBottomSheet(true)
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .constrainAs(content) {
                    top.linkTo(appBar.bottom)
                    bottom.linkTo(customCta.top)
                    // fillToConstraints stretches the column exactly from the app bar's bottom to
                    // the button's top, so verticalScroll scrolls inside that band and long about
                    // text never pushes the unlock button off screen.
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // aspectRatio 0.75 makes height four thirds of width; on a 360dp screen the column's
            // 16dp padding leaves 328dp width, so the frame is about 437dp tall.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.75f)
                    .clip(RoundedCornerShape(20.dp))
                    .background(yr50),
                contentAlignment = Alignment.Center
            ) {
                if (!showCharacterDetails) LoadingView(Modifier)
                else {
                    // The 40dp blur hides the portrait until it is unlocked, and the Box's centre
                    // alignment places the lock icon over the middle of it.
                    NetworkImageView(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(20.dp))
                            .blur(40.dp),
                        imageUrl = createdCharacter?.profilePic?.url
                    )
                    // Color.Unspecified keeps the drawable's own colours instead of tinting it.
                    Icon(
                        painterResource(R.drawable.ic_lock), "",
                        modifier = Modifier
                            .size(40.dp)
                            .background(white600, CircleShape)
                            .padding(8.dp),
                        tint = Color.Unspecified
                    )
                }
            }

            // CharacterDetails emits its row, divider and texts straight into this Column, so each
            // of them gets the 16dp spacedBy gap.
            if (showCharacterDetails) CharacterDetails(Modifier, characterViewModel, createdCharacter)
        }

        if (showCharacterDetails)
            CustomButton(
                modifier = Modifier
                    .constrainAs(customCta) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
                    .fillMaxWidth()
                    .background(yrWhite)
                    .padding(
                        horizontal = 20.dp,
                        vertical = 12.dp
                    ),
                text = stringResource(R.string.btn_unlock),
                backgroundIcon = R.drawable.ic_coin,
                backgroundIconText = selectedStory?.price.toString()
            ) {
                // A missing story price counts as 0, so any non-negative balance passes; with a
                // price of 30, a balance of 50 unlocks and a balance of 20 opens the payment
                // modal.
                if (mainViewModel.balance.value >= (selectedStory?.price ?: 0)) {
                    // Leaves this screen before the chat route is set, and only when the balance
                    // covers the price and the character is paid for.
                    characterViewModel.unlockCharacter {
                    // The unlock result may be null, in which case null walletBalance is passed on
                    // to updateBalance.
                    mainViewModel.updateBalance(it?.walletBalance)
                    mainViewModel.onBackAction()
                    // The chat route carries the selected story and marks that it came from
                    // character creation.
                    mainViewModel.setRoute(
                        RouteDetails(RouteType.Chat, story = selectedStory, fromCreateCharacter = true)
                    )
                    }
                } else {
                    mainViewModel.togglePaymentModal(true)
                }
            }
    }
}

@Composable
fun LoadingView(modifier: Modifier) {
    // LaunchedEffect keyed on Unit runs once each time the loader enters composition, so the
    // loading page event is not repeated on recompositions.
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(PageData(type = "character_loading"))
    }

    // Positional arguments are the modifier, a top vertical arrangement and centred horizontal
    // alignment for the icon and both lines of text.
    Column(modifier, Arrangement.Top, Alignment.CenterHorizontally) {
        RotatingImage(R.drawable.ic_loading_frame)
        Spacer(modifier = Modifier.height(44.dp))
        Text(
            text = stringResource(R.string.giving_final_touches_to_character),
            style = typography.headlineSmall.copy(color = textSecondary)
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.this_wont_take_long),
            style = typography.headlineSmall.copy(color = textSecondary)
        )
    }
}

@Composable
fun CharacterDetails(modifier: Modifier, viewModel: CharacterViewModel, character: Character?) {
    // Fires once when the details first appear; because the loader leaves composition at the same
    // switch, the tracker sees loading followed by result.
    LaunchedEffect(Unit) { PageTracker.trackPageNavigation(PageData(type = "character_result")) }

    // SpaceBetween pushes the name to the start and the gender to the end, both aligned to the
    // row's top.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            character?.firstName.toString(),
            style = typography.displayMedium.copy(color = titleColor)
        )
        Text(
            character?.gender.toString(),
            style = typography.headlineSmall.copy(color = textSecondary)
        )
    }
    // The divider separates the name row from the about section, and like the other children it
    // sits in the caller's spaced Column.
    HorizontalDivider(thickness = 1.dp, color = white100)
    Text(
        stringResource(R.string.about),
        style = typography.headlineLarge.copy(fontWeight = FontWeight.SemiBold)
    )
    Text(
        character?.about.toString(),
        style = typography.headlineSmall.copy(color = textSecondary)
    )
}

/**
 * Creates a spinning image animation
 */
@Composable
fun RotatingImage(
    @DrawableRes imageResId: Int,
    modifier: Modifier = Modifier,
    rotationDuration: Int = 2000
) {
    // Create an infinite repeating animation
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // Linear easing from 0 to 360 degrees gives a constant speed, 180 degrees per second with the
    // default 2000ms, and infiniteRepeatable restarts at 0, which looks the same as 360, so the
    // loop shows no jump.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = rotationDuration,
                easing = LinearEasing
            )
        ), label = ""
    )
    Image(
        painter = painterResource(id = imageResId),
        contentDescription = "",
        modifier = modifier
            .graphicsLayer {
                // The rotation state is read inside the graphicsLayer block, so each frame only
                // updates the layer's rotation about its centre, without new measurement or
                // layout.
                rotationZ = rotation
            }
    )
}
