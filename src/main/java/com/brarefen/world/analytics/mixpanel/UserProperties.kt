/*
 * User profile property keys, each a lowercase snake_case string matching its constant name.
 */
package com.brarefen.world.analytics.mixpanel

object UserProperties {
    // USER PROPERTIES //
    const val GENDER ="gender"
    const val EMAIL ="email"
    const val DOB ="dob"
    const val FIRST_NAME ="first_name"
    const val LAST_NAME ="last_name"
    const val NAME ="name"
    const val MOBILE ="mobile"
    const val USER_BUCKET ="user_bucket"
    const val INTERESTED_IN ="interested_in"
    const val LANGUAGE ="language"
    const val CHAT_MODEL ="chat_model"
    /**
     * Same login_type key that trackLogin sends to Firebase.
     */
    const val LOGIN_TYPE ="login_type"
}
