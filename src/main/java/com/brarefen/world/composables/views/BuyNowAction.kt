/*
 * Records a buy-now analytics event for the chat's character, current story and product, then
 * starts payment for that product through the chat view model, as a no-argument callback.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.models.Product
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.ChatViewModel

internal class BuyNowAction(
    chatViewModel: ChatViewModel,
    product: Product
) : () -> Unit {
    private val chatViewModel: ChatViewModel = chatViewModel
    private val product: Product = product

    override fun invoke() {
        val char = chatViewModel.character
        // A null story value stays null here and reaches the analytics call as null.
        val story = chatViewModel.story.value as Story?
        AnalyticsHelper.trackBuyNow(char, story, product)
        chatViewModel.initPayment(product)
    }


}
