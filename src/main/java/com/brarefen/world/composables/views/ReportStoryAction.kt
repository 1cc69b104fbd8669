/*
 * When invoked, opens the report-content modal for one story, passing a true flag, the story id
 * and the kind "story".
 */
package com.brarefen.world.composables.views

import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel

class ReportStoryAction(
    private val mainViewModel: MainViewModel,
    private val story: Story
) : () -> Unit {
    override fun invoke() {
        // A null id is sent as an empty string.
        mainViewModel.toggleReportContentModal(Triple(true, story.id.orEmpty(), "story"))
    }

}
