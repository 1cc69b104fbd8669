/*
 * Lists the favourite, collection and cart actions a user can take on posts, brands, products,
 * collections and influencers.
 */
package com.brarefen.world.analytics

enum class Action {
    FAV_POST,
    UN_FAV_POST,
    FAV_BRAND,
    UN_FAV_BRAND,
    FAV_PROD,
    UN_FAV_PROD,
    FAV_COLLECTION,
    UN_FAV_COLLECTION,
    ADD_TO_COLLECTION,
    REMOVE_FROM_COLLECTION,
    FAV_INFLUENCER,
    UN_FAV_INFLUENCER,
    ADD_TO_CART,
    REMOVE_FROM_CART,
    UPDATE_CART,
    MOVE_TO_CART,
}
