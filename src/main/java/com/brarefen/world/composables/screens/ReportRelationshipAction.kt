/*
 * Callback that opens the report-content modal for this relationship by passing true, the
 * relationship id and the literal "relationship" as one triple.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.viewModels.MainViewModel

internal class ReportRelationshipAction(private val mainViewModel: MainViewModel,
                                        private val relationshipId: String) : () -> Unit {
    override fun invoke() {
        mainViewModel.toggleReportContentModal(Triple(true, relationshipId, "relationship"))
    }

}
