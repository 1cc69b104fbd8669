/*
 * PageData describes one page for analytics: id, name, type, URL and an optional PageMeta whose
 * payload map carries the entry source, session id and session count. Gson accepts either the
 * prefixed or the short JSON key for each field. Writers put values under fixed payload keys and
 * readers convert them back. Once removePageMeta sets pageMeta to null, every writer does nothing
 * and every reader returns null.
 */
package com.brarefen.world.analytics

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.brarefen.world.analytics.mixpanel.Source
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PageData(
    @SerializedName(value = "page_id", alternate = ["id"])
    var id: String? = null,

    @SerializedName(value = "page_name", alternate = ["name"])
    var name: String? = null,

    @SerializedName(value = "page_type", alternate = ["type"])
    var type: String?,

    @SerializedName(value = "page_url", alternate = ["pageUrl"])
    var pageUrl: String? = null,

    var pageMeta: PageMeta? = PageMeta(),
) : Parcelable {
    init {
        // Missing name or id falls back to the page type
        if (name.isNullOrEmpty()) {
            name = type
        }
        if (id.isNullOrEmpty()) {
            id = type
        }
    }

    fun removePageMeta() {
        pageMeta = null
    }

    /**
     * Null source and null session id are skipped, but the session count is always written,
     * defaulting to 1.
     */
    fun addEntryPageMeta(source: Source?, sessionId: String?, sessionCount: Int?) {
        addEntrySource(source)
        addSessionId(sessionId)
        addSessionCount(sessionCount)
    }

    fun addEntrySource(source: Source?) {
        if (source == null) return
        pageMeta?.payload?.put("entry_source", source.name)
    }

    fun getEntrySource(): Source? {
        // Reading back the constant name that addEntrySource stored gives the same Source, while a
        // string matching no constant makes valueOf throw.
        return pageMeta?.payload?.get("entry_source")?.let {
            if (it is String) {
                Source.valueOf(it)
            } else null
        }
    }

    fun addSessionId(sessionId: String?) {
        if (sessionId == null) return
        pageMeta?.payload?.put("session_id", sessionId)
    }

    fun getSessionId(): String? {
        return pageMeta?.payload?.get("session_id")?.let {
            it as String
        }
    }

    fun addSessionCount(sessionCount: Int?) {
        // A null count is stored as 1, so getSessionCount returns 1 rather than null after this
        // call.
        pageMeta?.payload?.put("session_count", sessionCount ?: 1)
    }

    fun getSessionCount(): Int? {
        // Stored as Int locally, but deserialized JSON yields Double
        return pageMeta?.payload?.get("session_count")?.let {
            (it as Number).toInt()
        }
    }
}
