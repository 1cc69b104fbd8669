/*
 * Builds lazy grid content for the wallet screen. It adds a balance row spanning two columns, then
 * subscription products taken from the paywall state, with an optional two-column rewards banner
 * placed after the first two products. showPaywallState.value is read each time the builder runs,
 * so the products shown are whichever list is current at that moment. When the Pair is null, or
 * its product list is null or empty, only the balance row appears.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarefen.world.composables.views.EarnBonusCoinsView
import com.brarefen.world.models.Product
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.viewModels.MainViewModel

class WalletGridContent(val balanceState:  MutableState<Int>, val showPaywallState: State<Pair<Boolean, List<Product>?>>, val mainViewModel: MainViewModel) : (LazyGridScope) -> Unit {
    override fun invoke(gridScope: LazyGridScope) {
        gridScope.item(
            span = {
                GridItemSpan(2)
            }
        ) {
            WalletBalanceContent(balanceState)
        }

        // Only the product list in second is used here; the Boolean in first is never checked, so
        // products appear whenever the list is non-empty.
        val paywall = showPaywallState.value

        val twoAsAWindow = 2

        paywall?.second?.let { products->
            val products = products.ifEmpty { null }
            if(products != null) {
                // first two products, side by side; even columns pad at the start, odd ones at the end
                gridScope.items(count = products.size.coerceAtMost(2), itemContent = { index ->
                    SubscriptionProductItem(
                        Modifier
                            .fillMaxSize()
                            .padding(start = if (index.mod(2) == 0) 16.dp else 0.dp, end = if (index.mod(2) == 0) 0.dp else 16.dp),
                        mainViewModel = mainViewModel,
                        products[index])
                })

                // The banner is emitted after the first products and before the rest, so it
                // separates the two product blocks.
                if(mainViewModel.enableRewardsBanner)
                gridScope.item (
                    span = { GridItemSpan(2) }
                ) {
                    EarnBonusCoinsView(horizontalPadding = 16.dp, viewRewards = {
                        mainViewModel.setRoute(RouteDetails(RouteType.Rewards))
                    })
                }

                if(products.size > twoAsAWindow) { // remaining products below the banner
                    // This block's index starts at zero, so products are read at index + 2. With
                    // five products, indices 0..2 map to products[2..4]. The padding parity uses
                    // index + 2, so products[2] gets a 16dp start pad just like products[0].
                    gridScope.items(
                        products.size - twoAsAWindow,
                        itemContent = { index ->
                            SubscriptionProductItem(
                                Modifier
                                    .fillMaxSize()
                                    .padding(start = if ((index+2).mod(2) == 0) 16.dp else 0.dp, end = if ((index+2).mod(2) == 0) 0.dp else 16.dp),
                                mainViewModel = mainViewModel,
                                products[(index + twoAsAWindow)])
                        })

                }
            }

        }
    }
}
