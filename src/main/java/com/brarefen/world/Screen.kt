/*
 * Lists app navigation destinations as a sealed set of singletons, each carrying its route string,
 * so route names live in one place and a `when` over Screen can be exhaustive.
 */
package com.brarefen.world

sealed class Screen(val route: String) {
    object MobileScreen : Screen("mobile")
    object OtpScreen : Screen("otp")
    object CharacterAlmostReady : Screen("character_almost_ready")
    object ChooseCharacterSound : Screen("choose_character_sound")
    object CharacterDescription : Screen("character_description")
    object ProfileDetails : Screen("profile_details")
    object WelcomeScreen : Screen("welcome_screen")
    object CharacterStyle : Screen("character_style")
    object CharacterProfile : Screen("character_profile")
    object Stories : Screen("stories")
    object Profiles : Screen("profiles")
    object Account : Screen("account")

    object More : Screen("more")
    object NotificationSettings : Screen("notification_settings")
    object Privacy : Screen("privacy")
    object Terms : Screen("terms")
    object ProfileGraph : Screen("profile_graph")
    object StoriesGraph : Screen("story_graph")
    object MoreGraph : Screen("more_graph")

    object UserDetails : Screen("user_details")

    object ImageZoom : Screen("image_zoom")

    /**
     * The route is a template with a {relationshipId} placeholder; navigate using createRoute, so
     * createRoute("42") gives "chat/42", which fills it.
     */
    object Chat : Screen("chat/{relationshipId}") {
        fun createRoute(relationshipId: String) = "chat/$relationshipId"
    }
}
