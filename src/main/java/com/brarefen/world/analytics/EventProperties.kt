package com.brarefen.world.analytics

/**
 * Event property keys used in analytics payloads.
 */
object EventProperties {

    // ====== Common Properties ======

    /** Event name */
    const val EVENT_NAME = "event_name"

    /** Session ID */
    const val SESSION_ID = "oker_session_id"

    /**
     * Unique ID of the character involved in the interaction.
     */
    const val CHARACTER_ID = "character_id"

    /** Name of the character involved in the interaction */
    const val CHARACTER_NAME = "character_name"

    /** Unique ID of the story */
    const val STORY_ID = "story_id"

    /** Name of the story */
    const val STORY_NAME = "story_name"

    /** Source identifier */
    const val SOURCE = "source"

    /** Media type */
    const val MEDIA_TYPE = "media_type"

    /**
     * Length of a timer shown to the user.
     */
    const val TIMER_DURATION = "timer_duration"

    // ====== Page & Navigation Properties ======

    const val PAGE_NAME = "page_name"
    const val PAGE_TYPE = "page_type"
    const val PAGE_ID = "page_id"
    const val PAGE_URL = "page_url"
    /**
     * The previous_* keys mirror the current-page keys but describe the page navigated from.
     */
    const val PREVIOUS_PAGE_URL = "previous_page_url"
    const val PREVIOUS_PAGE_NAME = "previous_page_name"
    const val PREVIOUS_PAGE_TYPE = "previous_page_type"
    const val PREVIOUS_PAGE_ID = "previous_page_id"

    // Click position properties
    const val PARENT_CLICK_POSITION = "parent_click_position"
    /**
     * Click positions are split into parent and child, each with a previous-page counterpart.
     */
    const val PREVIOUS_PARENT_CLICK_POSITION = "previous_parent_click_position"
    const val CHILD_CLICK_POSITION = "child_click_position"
    const val PREVIOUS_CHILD_CLICK_POSITION = "previous_child_click_position"

    // ====== Session Properties ======

    const val SESSION_NO = "oker_session_number"

    // ====== Entry Point Properties ======

    const val ENTRY_PAGE_TYPE = "entry_page_type"
    /**
     * Entry keys mirror the page keys for the page where the user entered the app.
     */
    const val ENTRY_PAGE_ID = "entry_page_id"
    const val ENTRY_PAGE_NAME = "entry_page_name"
    const val ENTRY_SOURCE = "entry_source"

    // ====== Timer & Retry Properties ======

    const val WAIT_DURATION = "wait_duration"

    // ====== Payment Properties ======

    const val PRODUCT_SKU = "product_sku"
    /**
     * These constant names differ from the keys sent: product name and price go out as plan_name
     * and plan_price.
     */
    const val PRODUCT_NAME = "plan_name"
    const val PRODUCT_PRICE = "plan_price"
    const val PAYMENT_FAILURE_REASON = "failure_reason"

    // ====== User Properties ======

    const val BALANCE = "balance"

    // ====== Manifest Properties ======

    const val MANIFEST_CAT_NAME = "manifest_cat_name"
    /**
     * Subcategory name and description sit alongside the category name for manifest events.
     */
    const val MANIFEST_SUBCAT_NAME = "manifest_subcat_name"
    const val MANIFEST_DESCRIPTION = "manifest_description"
    const val AFFIRMATION_DESCRIPTION = "affirmation_description"

    // ====== Reward Properties ======

    const val REWARD_TITLE = "reward_title"
    const val REWARD_TYPE = "reward_type"
    const val REWARD_SLUG = "reward_slug"

    // ====== Rating Properties ======

    const val RATING = "RATING"

    // ====== Location & Permission Properties ======

    const val LOCATION = "location"
    const val PERMISSION = "permission"

    // ====== Login Properties ======

    const val LOGIN_TYPE = "login_type"

    // ====== Event Tracking Properties ======

    const val EVENT_TIMESTAMP = "event_timestamp"
    /**
     * This key is sent as "trigger_by", not "event_trigger_source".
     */
    const val EVENT_TRIGGER_SOURCE = "trigger_by"
    /**
     * A generic key, separate from PAGE_TYPE and REWARD_TYPE.
     */
    const val TYPE = "type"
}
