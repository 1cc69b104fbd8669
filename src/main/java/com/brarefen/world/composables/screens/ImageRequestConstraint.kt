/*
 * Pins the constrained element to the parent's start and 12dp above its bottom. Its end goes to
 * imageRequestView's start when image requests are enabled, otherwise to chatBox's start.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ImageRequestConstraint(
    val imageRequestView: ConstrainedLayoutReference,
    val chatBox: ConstrainedLayoutReference,
    val imageRequestEnabled: State<Boolean?>
): Function1<ConstrainScope, Unit>{
    override fun invoke(request: ConstrainScope): Unit {
        request.start.linkTo(request.parent.start)
        request.bottom.linkTo(request.parent.bottom, 12.dp)
        // A null flag counts as disabled because of the == true check.
        request.end.linkTo(if (isImageRequestEnabled(imageRequestEnabled) == true) imageRequestView.start else chatBox.start)
    }
}
