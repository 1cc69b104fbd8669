package com.brarefen.world.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The one preferences DataStore that UserDataStore and SessionData share.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "yari_datastore")
