/*
 * A no-argument callback, usable wherever a () -> Unit is expected, that asks the given
 * MainViewModel to navigate to the transaction history route.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.viewModels.MainViewModel

class TransactionHistoryAction(val mainViewModel: MainViewModel) : () -> Unit {
    override fun invoke() {
        mainViewModel.setRoute(RouteDetails(routeType = RouteType.TransactionHistory))
    }
}
