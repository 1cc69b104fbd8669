/*
 * Shows a product's rewarded-ad offer and grants its reward once the user watches the ad. The
 * composable starts a single load through loadRewardedAd, which tags the loaded ad with
 * verification data. The ad and its load state are kept in remembered Compose state. While
 * loading, a spinner takes the call-to-action slot; after success or failure a button replaces it.
 * A click goes through showRewardedAd when an ad is ready, and otherwise calls grantReward at
 * once.
 */
package com.brarefen.world.composables.views

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.screens.LoadingScreen
import com.brarefen.world.models.Character
import com.brarefen.world.models.Product
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.white800

/**
 * Both click paths pass grantReward the same transactionId, product.sku and userId arguments.
 */
@Composable
fun InAppRewardsAd(modifier: Modifier, activity: Activity, product: Product?, character: Character?, story: Story?, transactionId: String?, userId: String?, grantReward: (transactionId: String?, sku: String?, userId: String?) -> Unit) {

	// Nothing to show without an ad unit id
	if (product?.externalId == null) return

	// Set by the load callback and set back to null by showRewardedAd when the ad is dismissed or
	// fails to show.
	var rewardedAd by remember { mutableStateOf<RewardedAd?>(null) }
	// Starts as Loading and moves once to Success or Failure from the load callbacks; nothing here
	// sets it back to Loading.
	var adLoadState by remember { mutableStateOf(AdLoadState.Loading) }

	val context = LocalContext.current
	// With Unit as the key, recompositions don't restart the load while the composable stays in
	// composition.
	LaunchedEffect(Unit) {
		if (adLoadState == AdLoadState.Loading) {
			// A null sku is sent as an empty string, while transactionId and userId reach the ad
			// request unchanged.
			loadRewardedAd(context, product.externalId, product.sku ?: "", transactionId, userId,
				onLoaded = { ad ->
					rewardedAd = ad
					adLoadState = AdLoadState.Success
				},
				onFailed = {
					AnalyticsHelper.trackAdLoadFailed(
						character = character,
						story = story,
						product = product
					)
					adLoadState = AdLoadState.Failure
				}
			)
		}
	}

	ConstraintLayout(
		modifier = modifier
	) {
		val (title, description, cta) = createRefs()

		Text(
			modifier = Modifier.constrainAs(title, ConstrainToCta(cta)),
			text = product.displayName ?: "",
			style = MaterialTheme.typography.headlineSmall
		)

		Text(
			modifier = Modifier.constrainAs(description, ConstrainBelowTitle(title, cta)),
			text = product.displayDescription ?: "",
			style = MaterialTheme.typography.titleMedium.copy(color = white800)
		)

		// The spinner is bound to the cta reference, so the title and description constraints that
		// point at cta still have a target.
		if (adLoadState == AdLoadState.Loading) {
			LoadingScreen(
				modifier = Modifier
					.wrapContentSize()
					.constrainAs(cta) {
						top.linkTo(parent.top)
						bottom.linkTo(parent.bottom)
						end.linkTo(parent.end)
					}
					.padding(horizontal = 32.dp, vertical = 4.dp),
				loaderSize = 30.dp
			)
		} else {
			SolidButton(
				modifier = Modifier
					.height(44.dp)
					.constrainAs(cta, ConstrainTitleAndDescription(title, description)), buttonText = stringResource(R.string.watch_ad),
				onClick = {
					if (adLoadState == AdLoadState.Success) {
						// The click is recorded before showing, and the reward is granted only
						// from the earned-reward callback, not when the ad is dismissed.
						AnalyticsHelper.trackAdClicked(character = character, story = story, product = product)
						showRewardedAd(activity,
							rewardedAd,
							clearRewardAdReference = { rewardedAd = null }
						) {
							AnalyticsHelper.trackAdViewed(character = character, story = story, product = product)
							grantReward(transactionId, product.sku, userId)
						}
					} else {
						// After a failed load the button still grants the reward without showing
						// an ad, and this is tracked as a free ad pass.
						AnalyticsHelper.trackFreeAdPass(character = character, story = story, product = product)
						grantReward(transactionId, product.sku, userId)
					}
				}
			)
		}
	}
}

private fun loadRewardedAd(
	context: Context,
	unitId: String,
	sku: String,
	transactionId: String?,
	userId: String?,
	onLoaded: (RewardedAd) -> Unit,
	onFailed: () -> Unit
) {
	val adRequest = AdRequest.Builder().build()
	RewardedAd.load(
		context,
		unitId,
		adRequest,
		object : RewardedAdLoadCallback() {
			// For transactionId "t1" and sku "gold" the custom data is "t1#gold"; a null
			// transactionId appears as the text "null" through the string template.
			override fun onAdLoaded(ad: RewardedAd) {
				// Transaction id and sku are passed along for server-side verification
				ad.serverSideVerificationOptions = ServerSideVerificationOptions
					.Builder()
					.setCustomData("$transactionId#$sku")
					.setUserId(userId ?: "")
					.build()

				onLoaded(ad)
			}

			// The error details are dropped, so the caller learns only that loading failed.
			override fun onAdFailedToLoad(adError: LoadAdError) {
				onFailed()
			}
		}
	)
}

private fun showRewardedAd(
	activity: Activity,
	rewardedAd: RewardedAd?,
	clearRewardAdReference: () -> Unit,
	grantReward: () -> Unit
) {

	// The callback is attached before show() so that dismissal or a show failure clears the
	// composable's reference.
	rewardedAd?.fullScreenContentCallback =
		object : FullScreenContentCallback() {
			override fun onAdClicked() {
				// Called when a click is recorded for an ad.
			}

			override fun onAdDismissedFullScreenContent() {
				clearRewardAdReference()
			}

			override fun onAdFailedToShowFullScreenContent(adError: AdError) {
				clearRewardAdReference()
			}

			override fun onAdImpression() {
				// Called when an impression is recorded for an ad.
			}

			override fun onAdShowedFullScreenContent() {

			}
		}

	// The lambda is the earned-reward listener; when rewardedAd is null nothing is shown and no
	// reward is granted.
	rewardedAd?.show(activity) {
		grantReward()
	}
}
