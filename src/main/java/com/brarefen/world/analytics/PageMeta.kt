/*
 * PageMeta pairs optional child and parent indices with a free-form payload map that is parcelled
 * as raw values. It can also return a copy of the payload without the three source-section keys.
 */
package com.brarefen.world.analytics

import android.os.Parcelable
import androidx.annotation.Keep
import com.brarefen.world.utils.toHashMap
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Keep
@Parcelize
data class PageMeta(
    var childIndex: Int? = null,
    var parentIndex: Int? = null,
    var payload: HashMap<String, @RawValue Any>? = HashMap()
) : Parcelable {
    fun filterWidgetData(): HashMap<String, Any>{
        val keysToRemove = setOf("source_section_nature", "source_section_type", "source_section_name")
        // filterKeys builds a new map, so payload itself is left unchanged, and a null payload
        // yields an empty map.
        val filteredMap = payload?.filterKeys { it !in keysToRemove }?.toHashMap()
        return filteredMap ?: hashMapOf()
    }
}
