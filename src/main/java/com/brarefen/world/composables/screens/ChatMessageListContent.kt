/*
 * Builds the body of a lazy chat list. For each message index it picks a composable by the
 * message's type string, and for character and user messages also by media type. A
 * scene_transition message draws nothing; while composed, it either opens the intro video route or
 * switches the view model to the message's scene. A type that no branch matches gives an empty
 * item, and every view gets the same zero border width.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.models.MessageState
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.VideoType
import com.brarefen.world.ui.theme.YRGrey
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel

/**
 * Serves as a LazyListScope content lambda, so an instance can be passed wherever a list builder
 * block is expected. The snapshot list is read during composition, so edits to it recompose the
 * list.
 */
internal class ChatMessageListContent(
    private val messages: SnapshotStateList<Message>,
    private val chatViewModel: ChatViewModel,
    private val mainViewModel: MainViewModel,
    private val relationshipId: String,
    private val chatScreenConfig: ChatScreenConfig,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Items are keyed by position only, so state remembered inside an item follows its index
        // rather than its message when messages are inserted.
        scope.items(messages.size) {
            val message = messages[it]

            /**
             * Types of message
             * - warning     -> Warning text
             * - system      -> Story completion view
             * - character   -> AI's message, can be text, image, video and audio
             * - user        -> User messages, can be text and audio
             */

            val dimensions = 0.dp

            // A story whose image URL is null or blank, such as "  ", is shown as scene text. The
            // next branch takes a story only when the URL has non-blank content.
            if (message.type == "story" && (message.imageUrl == null || message.imageUrl.isBlank())) {
                SceneTextMessageView(
                    modifier = Modifier,
                    message = message,
                    borderWidth = dimensions,
                )
            } else if (message.type == "story" && (message.imageUrl != null && message.imageUrl.isNotBlank())) {
                SceneImageMessageView(modifier = Modifier, message = message, dimensions)
            } else if (message.type == "ai_loader") {
                // The loader bubble takes 80% of the row width and shows the current character.
                AiLoadingState(
                    Modifier.fillMaxWidth(0.8f),
                    message = message,
                    character = chatViewModel.character,
                )
            } else if (message.type == "character") {
                // Image and video share one media view that receives the media type, and audio has
                // its own view. Any other or missing media type falls back to plain text with the
                // typing effect off.
                when (message.aiMessageType) {
                    MediaType.Image, MediaType.Video -> {
                        AiMediaMessageView(
                            Modifier.fillMaxWidth(),
                            message,
                            message.aiMessageType,
                            mainViewModel,
                            chatViewModel = chatViewModel,
                        )
                    }

                    MediaType.Audio -> {
                        AudioMessageView(
                            Modifier.fillMaxWidth(),
                            message,
                            chatViewModel,
                            dimensions,
                            mainViewModel,
                        )
                    }

                    else -> {
                        AiTextMessageView(
                            modifier = Modifier.fillMaxWidth(),
                            message = message,
                            showTypingEffect = false,
                            dimensions = dimensions,
                            mainViewModel = mainViewModel,
                            chatViewModel = chatViewModel,
                        )
                    }
                }
            } else if (message.type == "system") {
                // The completion view gets 16dp of padding above, a half-transparent grey outline
                // in the theme's small shape, and inner padding inside that outline.
                StoryCompleteView(
                    modifier =
                        Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                            .border(
                                border = BorderStroke(1.dp, color = YRGrey.copy(alpha = 0.5f)),
                                shape = MaterialTheme.shapes.small,
                            ).padding(horizontal = 16.dp, vertical = 32.dp),
                    character = chatViewModel.character,
                    mainViewModel = mainViewModel,
                    borderWidth = dimensions,
                )
            } else if (message.type == "user" && message.file != null) {
                // This branch must stay ahead of the general user branch, so any user message that
                // carries a file shows the processing view instead of text or audio.
                FileUploadProcessingView(
                    modifier = Modifier.fillMaxWidth(),
                )
            } else if (message.type == "user") {
                when (message.aiMessageType) {
                    MediaType.Audio -> {
                        UserAudioMessageView(
                            Modifier.fillMaxWidth(),
                            message,
                            chatViewModel,
                            dimensions,
                            mainViewModel,
                        )
                    }

                    else -> {
                        // True only for the item at index 0 whose state is Unknown. For example,
                        // index 0 with Unknown gives true, while index 2 with Unknown gives false.
                        val isLastMessageAndUnknown =
                            it == 0 && message.state == MessageState.Unknown
                        UserTextMessageView(
                            modifier = Modifier.fillMaxWidth(),
                            relationshipId = relationshipId,
                            message = message,
                            index = it,
                            isLastMessage = isLastMessageAndUnknown,
                            chatViewModel = chatViewModel,
                            chatScreenConfig = chatScreenConfig,
                        )
                    }
                }
            } else if (message.type == "warning") {
                // Both warning and soft_warning render the same view from the message text alone.
                WarningMessageView(message = message.text, borderStroke = dimensions)
            } else if (message.type == "soft_warning") {
                WarningMessageView(message = message.text, borderStroke = dimensions)
            } else if (message.type == "scene_transition") {
                // Intro playback needs all three conditions: the message belongs to the current
                // scene, it is a video, and its media still has autoPlay set.
                val canVideoIntroPlay =
                    chatViewModel.isCurrentScene(message.sceneId) &&
                        message.aiMessageType == MediaType.Video &&
                        message.media?.autoPlay == true
                if (canVideoIntroPlay) {
                    // Clearing autoPlay before routing makes the check above fail on any later
                    // composition of this item, so the intro is requested once per media object.
                    // The transition type is copied onto the media so the video route receives it.
                    message.media?.autoPlay = false
                    message.media?.transitionType = message.transitionType
                    mainViewModel.setRoute(
                        RouteDetails(
                            routeType = RouteType.Video,
                            videoType = VideoType.INTRO,
                            media = message.media,
                        ),
                    )
                } else if (!chatViewModel.isCurrentScene(message.sceneId)) {
                    // Switch to the scene this message belongs to
                    chatViewModel.changeScene(message)
                }
            } else if (message.type == "voice_call") {
                VoiceCallView(
                    modifier = Modifier.fillMaxWidth(),
                    message,
                )
            }
        }
    }
}
