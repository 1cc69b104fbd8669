/*
 * String constants naming app screens, used as page identifiers.
 */
package com.brarefen.world.analytics.mixpanel

object Page {
    const val WELCOME = "welcome"
    const val CHARACTER_LOADING = "character_loading"
    const val CHARACTER_PERSONA = "character_persona"
    const val CHARACTER_PROFILE = "character_profile"
    const val CHARACTER_STYLE = "character_style"
    const val CHARACTER_VOICE = "character_voice"
    const val CHARACTER_RESULT = "character_result"
    const val CHAT = "chat"
    /**
     * LOGIN's value is login_mobile and OTP's is login_mobile_otp, so these constant names and the
     * stored page names differ.
     */
    const val LOGIN = "login_mobile"
    const val OTP = "login_mobile_otp"
    /**
     * VIDEO's value is video_fullscreen, not video.
     */
    const val VIDEO = "video_fullscreen"
    const val IMAGE_ZOOM = "image_zoom"
    const val CHARACTER = "character"
    const val STORIES = "stories"
    const val COMING_STORY = "coming_story"
    const val RELATIONSHIPS = "relationships"
    /**
     * The manifest values differ from their names: MANIFEST_CATEGORY is manifest_select_category,
     * and MANIFEST_AFFIRMATIONS below is the singular manifest_affirmation.
     */
    const val MANIFEST_CATEGORY = "manifest_select_category"
    const val MANIFEST_SUBCATEGORY = "manifest_subcategory"
    const val MANIFEST_AFFIRMATIONS = "manifest_affirmation"
    const val COMPLETE_PROFILE = "complete_profile"
    const val EDIT_PROFILE = "edit_profile"
    const val MORE = "more"
    /**
     * TERMS and PRIVACY hold the longer values terms_conditions and privacy_policy.
     */
    const val TERMS = "terms_conditions"
    const val PRIVACY = "privacy_policy"
    const val NOTIFICATION_SETTINGS = "notification_settings"
    const val VOICE_CALL = "voice_call"
    const val PRODUCT_DETAIL = "product_detail"
    const val TRANSACTION_HISTORY = "transaction_history"
    const val WALLET = "wallet"
    const val CHARACTER_DETAILS = "character_details"
    const val REWARDS = "rewards"
    const val WEBVIEW = "webview"
}
