package com.brarefen.world.composables.modals

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.utils.redirectToNotificationSetting
import com.brarefen.world.utils.redirectToPlayStore
import com.brarefen.world.viewModels.MainViewModel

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
            handlePrimaryAction = {
                mainViewModel.toggleAppNotificationModal(false)
                redirectToNotificationSetting(context)
            },
            handleSecondaryAction = {
                mainViewModel.toggleAppNotificationModal(false)
            }
        )
    }

    val showChatOptions by mainViewModel.showChatOptions

    // The first value shows the modal, and the other two are passed to flagContent. Closing resets
    // it to (false, "", "").
    if (reportContent.first) {
        ReportContentModal(
            cancelReportAction = {
                mainViewModel.toggleReportContentModal(Triple(false, "", ""))
            }, reportAction = { id, listSelectedKeys ->
                if (listSelectedKeys.isNullOrEmpty()) {
                    Toast.makeText(
                        context,
                        "Please select at least 1 reason for flagging ${reportContent.third}",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Returning before flagging leaves the report modal open, so the user can pick
                    // a reason and try again.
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

    // Opens only when a channel is set along with the flag, because the modal takes a non-null
    // channel.
    if (showChatOptions.first && showChatOptions.second != null) {
        ChatOptionsModal(
            channel = showChatOptions.second!!,
            mainViewModel = mainViewModel,
            handlePrimaryAction = {
                mainViewModel.toggleChatOptionsModal(Pair(false, null))
            },
        )
    }

    /*
    * show Rating pop-up modal
    * */
    if (mainViewModel.isRatingPopUpEnabled && ratingPopUpState == true) {
        val data = mainViewModel.ratingPopUpData()
        // Even with the feature on and the toggle set, the persisted preference still decides,
        // using the second and third values from ratingPopUpData.
        if (PersistentDataPreference.showRatingPopUp(context, data.second, data.third)) {
            RatingsModal(
                laterButtonAction = {
                    mainViewModel.toggleRatingPopUp()
                },
                rateButtonAction = {
                    mainViewModel.toggleRatingPopUp()
                    PersistentDataPreference.disableRatingPopup(context)
                    redirectToPlayStore(context)
                }, submitRatingsAction = {
                    AnalyticsHelper.trackRatings(it)
                    mainViewModel.toggleRatingPopUp()
                    PersistentDataPreference.disableRatingPopup(context)
                },
            )
        }
    }
}
