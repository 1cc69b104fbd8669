/*
 * Renders one row of a relationship list, choosing between two layouts for the same data.
 * ProfileItem checks isBonded and passes the same modifier and relationship to either
 * ChatRelationView or StoryRelationView. Both views build a ConstraintLayout with a 48dp image
 * area on the left, a title line and a message line stacked and centred against that image, a
 * trailing icon pinned to the right edge, and a divider 10dp below the image. Missing relationship
 * fields become empty strings, or are passed to NetworkImageView as null URLs.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.R
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Relationship
import com.brarefen.world.ui.theme.borderColor
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography

@Composable
fun ProfileItem(
    modifier: Modifier, relationship: Relationship
) {
    // isBonded is nullable, so comparing with == true sends both false and null to the story
    // layout.
    if (relationship.isBonded == true) {
        ChatRelationView(modifier, relationship)
    } else {
        StoryRelationView(modifier, relationship)
    }
}

@Composable
fun ChatRelationView(modifier: Modifier, relationship: Relationship) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // Each of the five references is attached to exactly one child through constrainAs below,
        // and the other children's constraints point at these references.
        val (userImg, userName, msg, arrowImg, divider) = createRefs()

        // A packed chain keeps the name and the message together as one block. Linking the chain's
        // top and bottom to the picture centres that block vertically on the 48dp image instead of
        // spreading the two lines apart.
        val verticalChain =
            createVerticalChain(userName, msg, chainStyle = ChainStyle.Packed)

        constrain(verticalChain) {
            top.linkTo(userImg.top)
            bottom.linkTo(userImg.bottom)
        }

        // The clip and the border both use CircleShape, so the picture and its 1dp outline stay
        // round. The 10dp offset from the parent top, together with the divider's 10dp offset
        // below the image, sets the row's vertical spacing.
        NetworkImageView(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .border(BorderStroke(1.dp, borderColor), CircleShape)
                .constrainAs(userImg) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top, 10.dp)
                },
            imageUrl = relationship.character?.profilePic?.url,
        )

        // The 5dp bottom padding sits inside the packed chain, so it becomes the gap between the
        // name and the message.
        Text(
            text = relationship.character?.firstName ?: "",
            modifier = Modifier
                .padding(bottom = 5.dp)
                .constrainAs(userName) {
                    start.linkTo(userImg.end, 10.dp)
                    top.linkTo(userImg.top)
                    bottom.linkTo(msg.top)
                    end.linkTo(arrowImg.start, 8.dp)
                    // fillToConstraints makes the width span from 10dp past the image to 8dp
                    // before the arrow, so a long name ends in an ellipsis instead of running
                    // under the arrow.
                    width = Dimension.fillToConstraints
                },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.headlineLarge.copy(
                fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Start
            )
        )

        Text(
            text = relationship.latestMessage?.text ?: "",
            modifier = Modifier.constrainAs(msg) {
                start.linkTo(userImg.end, 10.dp)
                top.linkTo(userName.bottom)
                bottom.linkTo(userImg.bottom)
                end.linkTo(arrowImg.start, 8.dp)
                width = Dimension.fillToConstraints
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.titleMedium.copy(
                color = textSecondary, textAlign = TextAlign.Start
            )
        )

        // Only its top is constrained. fillMaxWidth stretches it across the row, and placing it
        // 10dp under the image puts it below every other child.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(divider) {
                    top.linkTo(userImg.bottom, 10.dp)
                },
            color = darkDividerColor
        )


        // The arrow is centred vertically and pinned to the parent's end. Both text lines end 8dp
        // before its start, so it always keeps its own space. Color.Unspecified leaves the
        // drawable's own colours untouched.
        Icon(
            painter = painterResource(R.drawable.ic_caret_right),
            contentDescription = "",
            modifier = Modifier.constrainAs(arrowImg) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            },
            tint = Color.Unspecified
        )
    }
}

@Composable
fun StoryRelationView(modifier: Modifier, relationship: Relationship) {

    ConstraintLayout(
        modifier = modifier
    ) {
        val (storyImgs, title, msg, arrowImg, divider) = createRefs()

        // The same centring chain as in ChatRelationView, here holding the story title and the
        // message row against the 48dp image box.
        val verticalChain =
            createVerticalChain(title, msg, chainStyle = ChainStyle.Packed)

        constrain(verticalChain) {
            top.linkTo(storyImgs.top)
            bottom.linkTo(storyImgs.bottom)
        }

        // Character picture and story cover overlap diagonally inside the box
        Box(
            modifier = Modifier
                .size(48.dp)
                .constrainAs(storyImgs) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top, 10.dp)
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Two 36dp circles share the 48dp box, one at the top-start corner and one at the
            // bottom-end corner. They overlap by 36 + 36 − 48 = 24dp on each axis.
            NetworkImageView(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .align(Alignment.TopStart)
                    .border(BorderStroke(1.dp, borderColor), CircleShape),
                imageUrl = relationship.character?.profilePic?.url,
                contentScale = ContentScale.Crop,
            )

            // The second circle is drawn after the first, so the story cover appears on top of the
            // character picture where they overlap.
            NetworkImageView(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .align(Alignment.BottomEnd)
                    .border(BorderStroke(1.dp, borderColor), CircleShape),
                imageUrl = relationship.story?.coverImage?.url,
                contentScale = ContentScale.Crop,
            )
        }

        Text(
            text = relationship.story?.title ?: "",
            modifier = Modifier
                .padding(bottom = 5.dp)
                .constrainAs(title) {
                    start.linkTo(storyImgs.end, 10.dp)
                    top.linkTo(storyImgs.top)
                    bottom.linkTo(msg.top)
                    end.linkTo(arrowImg.start, 8.dp)
                    width = Dimension.fillToConstraints
                },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.headlineLarge.copy(
                fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Start
            )
        )

        // A Row takes the place of the single message text, so a sender prefix can sit before
        // either a text or an icon. The two are separated by 5dp.
        Row(
            modifier = Modifier.constrainAs(msg) {
                start.linkTo(storyImgs.end, 10.dp)
                top.linkTo(title.bottom)
                bottom.linkTo(storyImgs.bottom)
                end.linkTo(arrowImg.start, 8.dp)
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // "You: " is used only when the latest message type is "user". Any other type,
            // including null, shows the first name followed by a colon with no trailing space, and
            // the Row's 5dp spacing supplies the gap. A missing name leaves just ":".
            val text =
                if (relationship.latestMessage?.type == "user") "You: " else "${relationship.character?.firstName ?: ""}:"
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = typography.titleMedium.copy(
                    color = textSecondary
                )
            )

            // Media is checked first, so a message with media shows a media icon even if its type
            // is "voice_call". A text is shown only when neither case applies.
            if (relationship.latestMessage?.media != null) {
                // Only Audio and Video have their own icons. Any other aiMessageType, including
                // null, shows the image icon.
                val icon = when (relationship.latestMessage?.aiMessageType) {
                    MediaType.Audio -> R.drawable.ic_mic
                    MediaType.Video -> R.drawable.ic_videocam
                    else -> R.drawable.ic_image
                }
                Icon(
                    painter = painterResource(icon),
                    tint = textSecondary,
                    modifier = Modifier.size(16.dp),
                    contentDescription = ""
                )
            } else if (relationship.latestMessage?.type == "voice_call") {
                Icon(
                    painter = painterResource(R.drawable.ic_phone_outgoing),
                    tint = textSecondary,
                    modifier = Modifier.size(16.dp),
                    contentDescription = ""
                )
            } else {
                Text(
                    text = relationship.latestMessage?.text ?: "",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typography.titleMedium.copy(
                        color = textSecondary
                    )
                )
            }
        }

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(divider) {
                    top.linkTo(storyImgs.bottom, 10.dp)
                },
            color = darkDividerColor
        )


        // Placed the same way as the arrow in ChatRelationView, but this layout uses the
        // forward-arrow drawable instead of the caret.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_forward),
            contentDescription = "",
            modifier = Modifier.constrainAs(arrowImg) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            },
            tint = Color.Unspecified
        )
    }
}
