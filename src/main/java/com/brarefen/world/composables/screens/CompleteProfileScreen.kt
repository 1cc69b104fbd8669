/*
 * Shows the profile-completion screen. It logs one page view when the screen enters composition,
 * then uses a ConstraintLayout to stack a profile form above a terms-and-privacy notice. The
 * notice is pinned to the bottom, and the form stretches between the top of the parent and the top
 * of the notice. Form submission and both link taps are passed on to callbacks from the caller.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.ProfileForm
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.viewModels.UserViewModel

@Composable
fun CompleteProfileScreen(
    modifier: Modifier,
    userViewModel: UserViewModel,
    onSubmit: () -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    // The key is Unit, which never changes, so tracking runs once each time the screen enters
    // composition and not on every recomposition.
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(PageData(type = "complete_profile"))
    }

    // The outer layout uses its own fill-size modifier; the caller's modifier is applied to the
    // form instead.
    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        val (cta, terms) = createRefs()
        ProfileForm(
            modifier = modifier.constrainAs(cta) {
                top.linkTo(parent.top)
                bottom.linkTo(terms.top)
                // Because the form is linked at both top and bottom, fillToConstraints gives it
                // exactly the height left above the notice; with a content-sized height it would
                // be centred in that gap.
                this.height = Dimension.fillToConstraints
            },
            submitButtonText = "Continue",
            userViewModel = userViewModel,
            onSubmit = { onSubmit() }
        )

        TermsAndConditionsView(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .fillMaxWidth()
                .constrainAs(terms) {
                    // Only the bottom edge is linked, so the notice keeps its measured height and
                    // sits 16dp above the bottom through its padding.
                    bottom.linkTo(parent.bottom)
                },
            onTermsClick = onTermsClick,
            onPrivacyPolicyClick = onPrivacyPolicyClick
        )
    }
}

@Composable
fun TermsAndConditionsView(
    modifier: Modifier = Modifier,
    textColor: Color = textPrimary,
    onTermsClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxWidth together with TextAlign.Center centres this line across the whole width,
        // while the Row below centres its three pieces as a group.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = "By continuing, you agree to our",
            style = MaterialTheme.typography.titleSmall.copy(
                color = textColor, textAlign = TextAlign.Center
            )
        )


        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the two underlined link texts are clickable; the "and" between them is not.
            Text(
                modifier = Modifier.clickable { onTermsClick() },
                text = "Terms & Conditions",
                style = MaterialTheme.typography.titleSmall.copy(
                    color = textColor,
                    textDecoration = TextDecoration.Underline
                )
            )

            // The Row adds no spacing, so this padding separates "and" from both links.
            Text(
                modifier = Modifier.padding(horizontal = 4.dp),
                text = "and",
                style = MaterialTheme.typography.titleSmall.copy(
                    color = textColor
                )
            )

            Text(
                modifier = Modifier.clickable { onPrivacyPolicyClick() },
                text = "Privacy Policy",
                style = MaterialTheme.typography.titleSmall.copy(
                    color = textColor,
                    textDecoration = TextDecoration.Underline
                )
            )
        }

    }
}
