package com.brarefen.world.activities

import com.brarefen.world.BuildConfig

/**
 * Pages the backend serves under the API base URL setting.
 */
object Urls {
    val TermsUrl = BuildConfig.API_BASE_URL + "tetris/tnc"
    val PrivacyUrl = BuildConfig.API_BASE_URL + "tetris/privacy"
}
