/*
 * Callback that sets the main view model's route to profile details for the given relationship id,
 * along with the chat view model's character. The character is read when the callback runs, not
 * when it is built, so it reflects the value at click time.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel

internal class OpenProfileAction(private val mainViewModel: MainViewModel,
                                 private val chatViewModel: ChatViewModel,
                                 private val relationshipId: String
) : () -> Unit {

    override fun invoke() {
        mainViewModel.setRoute(RouteDetails(
            routeType = RouteType.ProfileDetails,
            relationShipId = relationshipId,
            character = chatViewModel.character
        ))


    }

}
