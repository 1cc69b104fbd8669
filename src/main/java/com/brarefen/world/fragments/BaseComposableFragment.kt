/*
 * Hosts a Compose screen in a fragment. Subclasses supply the root content and the analytics page
 * data, and may override the status-bar colour and whether back presses are handled here. The back
 * callback lives only as long as the fragment's view, while the colour and the page tracking are
 * applied again on every resume, in that order.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.databinding.FragmentComposeBinding

/**
 * A screen drawn by getRootComposable() in fragment_compose's ComposeView. Each time it shows, its getPageData() is
 * tracked as the current page and the status bar takes getStatusBarColor(); with back navigation, a back press
 * tracks the page left and pops this screen.
 */
abstract class BaseComposableFragment : Fragment() {

    @Composable
    abstract fun getRootComposable()

    abstract fun getPageData(): PageData?

    open fun hasBackNavigation(): Boolean = true

    @ColorRes
    open fun getStatusBarColor(): Int = R.color.white

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentComposeBinding.inflate(inflater, container, false)
        binding.composeViewContainer.setContent { getRootComposable() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hasBackNavigation()) {
            // Binding the callback to viewLifecycleOwner removes it when the view is destroyed, so
            // recreating the view from the back stack does not stack up duplicate callbacks.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                PageTracker.trackBackPageNavigation()
                // When there is nothing left to pop, the activity finishes instead of leaving the
                // back press unhandled.
                if (!findNavController().popBackStack()) requireActivity().finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The window is shared, so the colour is set again on each resume in case another screen
        // changed it in the meantime.
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), getStatusBarColor())
        PageTracker.trackPageNavigation(getPageData(), checkForSameTopPage = true)
    }
}

/**
 * ComposeFragment and BaseAnalyticsFragment are aliases only, so subclassing either one is the
 * same as subclassing BaseComposableFragment.
 */
typealias ComposeFragment = BaseComposableFragment

typealias BaseAnalyticsFragment = BaseComposableFragment
