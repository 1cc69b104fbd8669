package com.brarefen.world.models

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.File

data class Message(
    var id:String="",
    @SerializedName("body")
    val text:String? ="",
    val subText:String?="",
    @SerializedName("media_url")
    val imageUrl:String?=null,
    val imageUri:Uri?=null,
    @SerializedName("sender_type")
    val type:String?=null,
    @SerializedName("created_at")
    var createdAt: String?=null,
    @SerializedName("moderator_reason")
    val moderatorReason:String?=null,
    @SerializedName("moderator_result")
    val moderatorResult:String?=null,
    var state:MessageState= MessageState.Unknown,
    var relationshipId:String?=null,
    var media: Media?=null,
    @SerializedName("media_thumbnail")
    val thumbnail:Media?=null,

    @SerializedName("overridden_profile_pic")
    val overriddenProfilePic:Media?=null,

    @SerializedName("transition_type")
    val transitionType:String?=null,

    @SerializedName("scene_id")
    val sceneId : String? = null,

    @SerializedName("is_paywalled")
    var isPaywalled:Boolean?=false,

    @SerializedName("is_purchased")
    var isPurchased:Boolean?=false,

    @SerializedName("price")
    val price:Int?=0,

    @SerializedName("is_voice")
    val isUserVoiceMsg:Boolean?=false,

    val file: File?=null
)
{

    val aiMessageType
        get() =
            when {
                // First match wins, so a media type naming both audio and video counts as Audio.
                // Matching ignores case, and no media or no match gives Text.
                media?.type?.contains("audio",true) == true -> MediaType.Audio
                media?.type?.contains("video",true) == true -> MediaType.Video
                media?.type?.contains("image",true) == true -> MediaType.Image
                else -> {
                    MediaType.Text
                }
            }

    /**
     * Needs both a video attachment and the sender type "scene_transition"; a video from any other
     * sender is not a transition.
     */
    val isTransitionVideo get() = aiMessageType == MediaType.Video && type == "scene_transition"


    /// Aspect ratio (width / height) of the media content, used to size it while keeping its proportions.
    ///
    /// Only images and videos are measured; for any other message type the ratio is 1.0.
    /// A missing width or height counts as 1.0.
    ///
    /// If the computed ratio is 0 or negative, 1.0 is returned instead.

    val mediaRatio get() : Float {
        val ratio =
            when (aiMessageType) {
                // Example: 1920 wide by 1080 high gives about 1.78, and width 2 with no height
                // gives 2.0.
                MediaType.Image, MediaType.Video -> (media?.width ?: 1F) / (media?.height ?: 1F)
                else -> return 1F
            }
        return if (ratio <= 0) 1F else ratio
    }
}
