/*
 * Semantics block that sets the ConstraintLayout measurer as the node's designInfoProvider, so
 * layout design information is exposed through semantics.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class VerticalPagerDesignInfo(private val measurer: Measurer) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
