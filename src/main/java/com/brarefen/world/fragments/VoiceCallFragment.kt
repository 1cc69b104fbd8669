/*
 * Shows the voice call screen in Compose, handing it the activity-shared main view model, a
 * fragment-scoped call view model and the relationship id and character from the fragment
 * arguments. The status bar is recolored with one icon setting in onViewCreated and reset to white
 * with the other in onDestroyView, so the change lasts only while this view exists.
 */
package com.brarefen.world.fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.VoiceCallScreen
import com.brarefen.world.models.Character
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.VoiceCallViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Fragment for voice calls.
 * Uses Compose for the UI.
 */
@AndroidEntryPoint(BaseComposableFragment::class)
class VoiceCallFragment: Hilt_VoiceCallFragment() {

    /**
     * Shared with the hosting activity, so other fragments see the same instance.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val voiceCallViewModel: VoiceCallViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set status bar to text_primary color
        setStatusBarColor(R.color.text_primary, true)
    }

    @Composable
    override fun getRootComposable() {
        val modifier = Modifier.fillMaxSize()
        // Missing arguments or keys give null, which is passed to the screen unchanged.
        val relationshipId = arguments?.getString("relationshipId")
        @Suppress("DEPRECATION")
        val character = arguments?.getParcelable<Character>("character")

        VoiceCallScreen(
            modifier = modifier,
            mainViewModel = mainViewModel,
            voiceCallViewModel = voiceCallViewModel,
            relationShipId = relationshipId,
            character = character
        )
    }

    override fun getPageData(): PageData? {
        // Type tag the analytics page data carries for this screen.
        return PageData(type = "voice_call")
    }

    /**
     * The flag change is masked to the light-status-bar bit only: darkIcons true clears it, false
     * sets it.
     */
    private fun setStatusBarColor(colorResId: Int, darkIcons: Boolean) {
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), colorResId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().window.insetsController?.setSystemBarsAppearance(
                if (darkIcons) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            requireActivity().window.decorView.systemUiVisibility = if (darkIcons) {
                // Clearing with the inverted mask keeps every other system UI flag as it was.
                requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                requireActivity().window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Reverses the onViewCreated setting before the view is torn down.
     */
    override fun onDestroyView() {
        // Restore white status bar when leaving voice call screen
        setStatusBarColor(R.color.white, false)
        super.onDestroyView()
    }
}
