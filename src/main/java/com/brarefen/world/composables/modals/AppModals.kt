/*
 * Renders the app's overlay modals from MainViewModel state, with each modal in its own block
 * guarded by its own flag. Each modal's callbacks call back into the view model to clear that
 * flag, so showing and hiding are driven by view-model state. Several flags can be true at once,
 * and then each of those modals is composed in the order written.
 */
package com.brarefen.world.composables.modals

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.utils.redirectToNotificationSetting
import com.brarefen.world.utils.redirectToPlayStore
import com.brarefen.world.viewModels.MainViewModel

/**
 * Every modal state is read through delegated properties, so a change to any of them recomposes
 * this function and re-checks each guard.
 */
@Composable
fun AppModals(mainViewModel: MainViewModel) {
    val reportContent by mainViewModel.reportContent
    val showRewardModal by mainViewModel.eventRewardModalState
    val showNotificationModal by mainViewModel.showNotificationModal
    val paywallState by mainViewModel.togglePaywall
    val dailyBonusModalState by mainViewModel.showDailyBonusModal
    val ratingPopUpState by mainViewModel.showRatingPopUp
    val context = LocalContext.current

    if (showNotificationModal) {
        NotificationModal(
            enable = {
                mainViewModel.toggleAppNotificationModal(false)
                context.redirectToNotificationSetting()
            },
            skip = {
                mainViewModel.toggleAppNotificationModal(false)
            }
        )
    }

    val showChatOptions by mainViewModel.showChatOptions

    // The Triple holds visibility first, then two values passed unchanged to flagContent; the
    // third also names the content in the toast.
    if (reportContent.first) {
        ReportContentModal(
            dismiss = {
                mainViewModel.toggleReportContentModal(Triple(false, "", ""))
            }, submit = { id, listSelectedKeys ->
                if (listSelectedKeys.isNullOrEmpty()) {
                    // With no reason picked, only a toast appears and the modal stays open,
                    // because the return skips both flagging and closing.
                    Toast.makeText(
                        context,
                        "Please select at least 1 reason for flagging ${reportContent.third}",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@ReportContentModal
                }

                mainViewModel.flagContent(
                    reportContent.second,
                    reportContent.third,
                    "dislike",
                    id,
                    listSelectedKeys
                )
                mainViewModel.toggleReportContentModal(Triple(false, "", ""))
            }
        )
    }

    // The flag and a non-null story are both required, which is what the !! below relies on.
    if (showChatOptions.first && showChatOptions.second != null) {
        ChatOptionsModal(
            story = showChatOptions.second!!,
            mainViewModel = mainViewModel,
            dismiss = {
                mainViewModel.toggleChatOptionsModal(Pair(false, null))
            },
        )
    }

    /*
    * show Rating pop-up modal
    * */
    if (mainViewModel.isRatingPopUpEnabled() && ratingPopUpState == true) {
        val data = mainViewModel.ratingPopUpData()
        // A third gate: the stored preference decides from the second and third values of
        // ratingPopUpData, so an enabled, toggled pop-up can still stay hidden.
        if (PersistentDataPreference.showRatingPopUp(context, data.second, data.third)) {
            // Dismiss only toggles the state, so the pop-up can come back; the Play Store and
            // feedback paths also disable it in preferences.
            RatingsModal(
                dismiss = {
                    mainViewModel.toggleRatingPopUp()
                },
                playStore = {
                    mainViewModel.toggleRatingPopUp()
                    PersistentDataPreference.disableRatingPopup(context)
                    context.redirectToPlayStore()
                }, feedback = {
                    AnalyticsHelper.trackRatings(it)
                    mainViewModel.toggleRatingPopUp()
                    PersistentDataPreference.disableRatingPopup(context)
                },
            )
        }
    }

    if (paywallState) {
        PaywallModal(mainViewModel = mainViewModel, dismiss = { mainViewModel.togglePaymentModal(false) })
    }

    // Peeked, not taken, so the sheets stay up across recompositions until their dismiss resets the state.
    val dailyBonus = dailyBonusModalState.peekContent()
    if (dailyBonus.first) {
        DailyBonusModal(response = dailyBonus.second, dismiss = { mainViewModel.toggleDailyBonusModal(null, false) })
    }

    val eventReward = showRewardModal.peekContent()
    // Shown only when the flag is true and rewards exist; viewAll closes the modal before routing
    // to the rewards screen.
    eventReward.second?.takeIf { eventReward.first }?.let { rewards ->
        EventBasedRewardsModal(
            rewardsResponse = rewards,
            dismiss = { mainViewModel.toggleEventBasedRewardModal(false) },
            viewAll = {
                mainViewModel.toggleEventBasedRewardModal(false)
                mainViewModel.setRoute(RouteDetails(RouteType.Rewards))
            }
        )
    }
}
