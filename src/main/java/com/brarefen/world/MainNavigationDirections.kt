/*
 * Builds the NavDirections objects that fragments hand to navigation, one per action ID. Each
 * companion factory passes its arguments to a private data class. That class reports the action ID
 * and, whenever `arguments` is read, packs its fields into a new Bundle under fixed keys. The
 * receiving screen reads those keys back, so a key here must not be renamed unless the reader
 * changes with it. Actions that take no arguments use ActionOnlyNavDirections instead.
 */
package com.brarefen.world

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarefen.world.models.Character
import com.brarefen.world.models.Media
import com.brarefen.world.models.Story
import com.brarefen.world.models.VideoType
import java.io.Serializable

/**
 * The constructor is private and the class has no instance members, so callers reach every action
 * through the companion factories.
 */
class MainNavigationDirections private constructor() {
  /**
   * As a data class, two directions with equal fields compare equal, so equal navigation requests
   * are interchangeable.
   */
  private data class ActionStoryFragmentToChatFragment(
    public val relationshipId: String = "",
    public val story: Story? = null,
    public val initVoiceCall: Boolean = false,
    public val fromCreateCharacter: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_storyFragment_to_chatFragment

    /**
     * A new Bundle is built on each read, so a caller that edits the returned Bundle does not
     * change later reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // relationshipId is non-null here and defaults to "", so the key always holds a string.
        result.putString("relationshipId", this.relationshipId)
        // The check runs on Story's class, not on the value, so it picks the same branch on every
        // call. If Story is neither Parcelable nor Serializable, the "story" key is left out
        // entirely.
        if (Parcelable::class.java.isAssignableFrom(Story::class.java)) {
          // The cast is to a nullable type, so a null story is stored as an explicit null under
          // the key rather than throwing.
          result.putParcelable("story", this.story as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Story::class.java)) {
          result.putSerializable("story", this.story as Serializable?)
        }
        result.putBoolean("initVoiceCall", this.initVoiceCall)
        result.putBoolean("fromCreateCharacter", this.fromCreateCharacter)
        return result
      }
  }

  private data class ActionStoryFragmentToComingStoryFragment(
    public val story: Story? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_storyFragment_to_comingStoryFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The "story" key is put the same way as in the chat action above, so the two targets read
        // it alike.
        if (Parcelable::class.java.isAssignableFrom(Story::class.java)) {
          result.putParcelable("story", this.story as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Story::class.java)) {
          result.putSerializable("story", this.story as Serializable?)
        }
        return result
      }
  }

  private data class ActionChatFragmentToProfileDescriptionFragment(
    public val character: Character? = null,
    public val relationshipId: String? = "",
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_chatFragment_to_profileDescriptionFragment

    /**
     * relationshipId is nullable here, and putString stores null as given, so the reader may see
     * null or the "" default.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Character::class.java)) {
          result.putParcelable("character", this.character as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Character::class.java)) {
          result.putSerializable("character", this.character as Serializable?)
        }
        result.putString("relationshipId", this.relationshipId)
        return result
      }
  }

  private data class ActionProfileDescriptionFragmentToImageZoomFragment(
    public val imageUrl: String? = "",
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_profileDescriptionFragment_to_imageZoomFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null imageUrl is stored as null, not replaced with the "" default.
        result.putString("imageUrl", this.imageUrl)
        return result
      }
  }

  private data class ActionChatFragmentToVideoFragment(
    public val media: Media? = null,
    public val videoType: VideoType = VideoType.INTRO,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_chatFragment_to_videoFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Media::class.java)) {
          result.putParcelable("media", this.media as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Media::class.java)) {
          result.putSerializable("media", this.media as Serializable?)
        }
        // Kotlin enums are Serializable through java.lang.Enum, so the second branch applies
        // unless VideoType also implements Parcelable.
        if (Parcelable::class.java.isAssignableFrom(VideoType::class.java)) {
          // The cast is non-nullable because videoType cannot be null; it defaults to
          // VideoType.INTRO.
          result.putParcelable("videoType", this.videoType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(VideoType::class.java)) {
          result.putSerializable("videoType", this.videoType as Serializable)
        }
        return result
      }
  }

  private data class ActionToVoiceFragment(
    public val relationshipId: String? = "",
    public val character: Character? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_voiceFragment

    /**
     * Key order does not matter to a Bundle; the keys and value types must match what the voice
     * screen reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("relationshipId", this.relationshipId)
        if (Parcelable::class.java.isAssignableFrom(Character::class.java)) {
          result.putParcelable("character", this.character as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Character::class.java)) {
          result.putSerializable("character", this.character as Serializable?)
        }
        return result
      }
  }

  /**
   * The factories return the NavDirections interface, so callers never name the private classes.
   * Their default values repeat those of the classes.
   */
  public companion object {
    public fun actionStoryFragmentToChatFragment(
      relationshipId: String = "",
      story: Story? = null,
      initVoiceCall: Boolean = false,
      fromCreateCharacter: Boolean = false,
    ): NavDirections = ActionStoryFragmentToChatFragment(relationshipId, story, initVoiceCall,
        fromCreateCharacter)

    public fun actionStoryFragmentToComingStoryFragment(story: Story? = null): NavDirections =
        ActionStoryFragmentToComingStoryFragment(story)

    public fun actionChatFragmentToProfileDescriptionFragment(character: Character? = null,
        relationshipId: String? = ""): NavDirections =
        ActionChatFragmentToProfileDescriptionFragment(character, relationshipId)

    public fun actionProfileDescriptionFragmentToImageZoomFragment(imageUrl: String? = ""):
        NavDirections = ActionProfileDescriptionFragmentToImageZoomFragment(imageUrl)

    public fun actionChatFragmentToVideoFragment(media: Media? = null,
        videoType: VideoType = VideoType.INTRO): NavDirections =
        ActionChatFragmentToVideoFragment(media, videoType)

    /**
     * ActionOnlyNavDirections carries only the action ID and an empty argument Bundle.
     */
    public fun actionToWalletFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_walletFragment)

    public fun actionToVoiceFragment(relationshipId: String? = "", character: Character? = null):
        NavDirections = ActionToVoiceFragment(relationshipId, character)

    /**
     * Like the wallet action, this passes no arguments, so the target screen must not need any.
     */
    public fun actionToCreateCharacterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_createCharacterFragment)

    public fun actionToTransactionHistoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_transactionHistoryFragment)

    /**
     * The rewards action carries no arguments either; it is the last of the factory methods.
     */
    public fun actionToRewardsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_rewardsFragment)
  }
}
