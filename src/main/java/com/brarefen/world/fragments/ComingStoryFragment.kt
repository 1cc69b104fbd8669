/*
 * Renders a Compose screen for the Story passed in the fragment's arguments under "story", handing
 * it the activity-scoped MainViewModel so state is shared with other fragments of the same
 * activity. It reports the page type "coming_story" through PageData. If the argument is absent,
 * nothing is drawn.
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.ComingStoryScreen
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel

class ComingStoryFragment : ComposeFragment() {

	private val mainViewModel: MainViewModel by activityViewModels()
	/**
	 * Set only inside getRootComposable when the argument exists; reading it earlier throws an
	 * uninitialized-property exception.
	 */
	private lateinit var story: Story

	@Composable
	override fun getRootComposable() {
		arguments?.getParcelable<Story>("story")?.let {
			story = it
			ComingStoryScreen(
				modifier = Modifier,
				mainViewModel = mainViewModel,
				story = story
			)
		}
	}

	override fun getPageData(): PageData {
		return PageData(
			type = "coming_story",
		)
	}

}
