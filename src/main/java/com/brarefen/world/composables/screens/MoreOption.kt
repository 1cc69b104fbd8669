/*
 * Defines a closed set of menu entries, each pairing a drawable resource id with a hardcoded
 * display label. Being sealed, these eight objects are the only options, so a when over MoreOption
 * can be exhaustive.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.R

sealed class MoreOption(val iconId: Int, val label: String) {
    object Share : MoreOption(R.drawable.ic_share, "Tell A Friend")
    object Account : MoreOption(R.drawable.ic_account, "Your Account")
    object Rewards : MoreOption(R.drawable.ic_reward, "Rewards")
    object RateUs : MoreOption(R.drawable.ic_star, "Rate Us")
    object NotificationSettings : MoreOption(R.drawable.ic_notification, "Notification Settings")
    object Terms : MoreOption(R.drawable.ic_note, "Terms & Conditions")
    object Privacy : MoreOption(R.drawable.ic_privacy, "Privacy Policy")
    object Support : MoreOption(R.drawable.ic_support, "Contact Support")
}
