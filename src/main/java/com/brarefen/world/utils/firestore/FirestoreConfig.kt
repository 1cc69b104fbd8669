/*
 * Listens to the Yari/config document in Firestore and posts FORCE plus the update details as
 * LiveData events when its update_config map matches version 1934. The Firestore instance is
 * fetched when the object is first used. register() attaches the listener, replacing any earlier
 * one, and removeRegistrations() detaches it. Every later change to the document is checked again,
 * so the events can be posted more than once.
 */
package com.brarefen.world.utils.firestore

import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.brarefen.world.utils.Event

object FirestoreConfig {

    private var fs: FirebaseFirestore? = null
    private var appConfigRegistration: ListenerRegistration? = null

    @Volatile
    var forceUpdateConfigEvent =
        MutableLiveData<Event<UpdateVersionConfig>>()
    @Volatile
    var appUpdateConfigEvent =
        MutableLiveData<Event<UpdateType>>()

    init {
        initFireStore()
    }

    private fun initFireStore() {
        fs = FirebaseFirestore.getInstance()
    }

    fun register() {
        fs?.run {
            initConfig()
        }
    }

    private const val DOCUMENT_PATH_CONFIG = "config"
    private const val DOCUMENT_FIELD_UPDATE_CONFIG = "update_config"

    private fun initConfig() {
        fs?.run {
            // Removing the previous registration first keeps repeated register() calls from
            // stacking listeners that would each post the same events.
            appConfigRegistration?.remove()
            appConfigRegistration = collection("Yari")
                .document(DOCUMENT_PATH_CONFIG)
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        // Listener errors are ignored, and the last posted events stay as they
                        // were.
                        return@addSnapshotListener
                    }
                    if (snapshot != null && snapshot.contains(DOCUMENT_FIELD_UPDATE_CONFIG)) {
                        try {
                            val appUpdateConfig: AppUpdateConfig? =
                                snapshot.get(DOCUMENT_FIELD_UPDATE_CONFIG, AppUpdateConfig::class.java)
                            appUpdateConfig?.run {
                                forceUpdate?.run {
                                    // 1934 is this build's version code
                                    val versionSpecificEnabled = versionSpecific?.contains(1934)  == true
                                    // Example: versionSpecific [1934] or version 2000 posts the
                                    // events, while version 1900 with no list does not. A missing
                                    // version counts as 0.
                                    val isVersionOld = versionSpecificEnabled || (version ?: 0) >= 1934
                                    if(versionSpecificEnabled || isVersionOld){
                                        // Setting value requires the main thread, which is where
                                        // this listener overload delivers snapshots.
                                        appUpdateConfigEvent.value = Event(UpdateType.FORCE)
                                        forceUpdateConfigEvent.value = Event(this)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
        }
    }

    fun removeRegistrations() {
        appConfigRegistration?.remove()
    }
}
