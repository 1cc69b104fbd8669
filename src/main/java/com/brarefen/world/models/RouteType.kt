/*
 * Lists navigation targets for RouteDetails, which parcels them by name, so renaming a constant
 * changes what valueOf accepts.
 */
package com.brarefen.world.models

enum class RouteType {
    None, Stories, ComingStory, Relations,
    ManifestGoals,
    ManifestList, MyProfile, ProfileDetails, Chat, NotificationSettings,
    ZoomImage, Web, Deeplink, Video, Affirmations,
    Wallet, TransactionHistory, CreateCharacter,
    VoiceCall, Rewards, ChatV2
}
