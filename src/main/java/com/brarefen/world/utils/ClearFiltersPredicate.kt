/*
 * Keeps any string not starting with "filter_ids:", dropping filter-id entries when filtering.
 */
package com.brarefen.world.utils

data object ClearFiltersPredicate : (String) -> kotlin.Boolean {
    override fun invoke(it: kotlin.String): kotlin.Boolean {
        return !it.startsWith("filter_ids:")
    }
}
