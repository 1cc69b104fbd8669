/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served). There is no
 * database server here: a document's fields are the JSON object in the app's asset
 * firestore/<collection>/<document>.json (no such file: the document does not exist). A snapshot
 * listener gets the document on the main thread when added, and again each time a test replaces
 * the document through FirebaseFirestore.setTestDocument.
 */
package com.google.firebase.firestore

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.FileNotFoundException

class FirebaseFirestore private constructor(private val context: Context) {

    private val documents = HashMap<String, JsonObject?>()
    private val listeners = HashMap<String, MutableList<EventListener<DocumentSnapshot>>>()
    private val mainThread = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    internal fun addListener(path: String, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        synchronized(this) { listeners.getOrPut(path) { mutableListOf() }.add(listener) }
        post(path, listener)
        return ListenerRegistration { synchronized(this) { listeners[path]?.remove(listener) } }
    }

    private fun fields(path: String): JsonObject? = synchronized(this) {
        documents.getOrPut(path) {
            try {
                context.assets.open("firestore/$path.json").bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
            } catch (e: FileNotFoundException) {
                null
            }
        }
    }

    /** A listener removed before the post runs gets nothing, as with the real SDK. */
    private fun post(path: String, listener: EventListener<DocumentSnapshot>) {
        mainThread.post {
            val registered = synchronized(this) { listeners[path]?.contains(listener) == true }
            if (registered) listener.onEvent(DocumentSnapshot(fields(path)), null)
        }
    }

    private fun replace(path: String, json: String?) {
        val current = synchronized(this) {
            if (json == null) documents.remove(path) else documents[path] = JsonParser.parseString(json).asJsonObject
            listeners[path].orEmpty().toList()
        }
        current.forEach { post(path, it) }
    }

    companion object {
        @Volatile
        private var instance: FirebaseFirestore? = null

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance ?: synchronized(this) {
            instance ?: FirebaseFirestore(applicationContext()).also { instance = it }
        }

        /**
         * Test hook: replaces the document at path ("Yari/config") with the JSON object json, or
         * with null puts back the one from the assets, and notifies its snapshot listeners. The
         * instance is one per process, so a test that changes a document puts it back.
         */
        @JvmStatic
        fun setTestDocument(path: String, json: String?) = getInstance().replace(path, json)

        private fun applicationContext(): Context =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
    }
}

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.addListener(path, listener)
}

class DocumentSnapshot internal constructor(private val fields: JsonObject?) {
    fun contains(field: String): Boolean = fields?.has(field) == true

    /** Maps the field onto valueType by its property names. */
    fun <T> get(field: String, valueType: Class<T>): T? = fields?.get(field)?.let { Gson().fromJson(it, valueType) }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : FirebaseException(message)
