/*
 * A no-argument callback that starts payment for its stored product by passing it to
 * MainViewModel.initPayment.
 */
package com.brarefen.world.composables.screens

import com.brarefen.world.models.Product
import com.brarefen.world.viewModels.MainViewModel

private class ProductItemBuyAction(
    private val mainViewModel: MainViewModel,
    private val product: Product,
) : () -> Unit {
    override fun invoke() {
        mainViewModel.initPayment(product)
    }
}
