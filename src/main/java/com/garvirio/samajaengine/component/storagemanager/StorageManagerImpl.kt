/*
 * Backs StorageManager with one SharedPreferences. Each save opens an editor, puts one value and
 * applies it. Each read hands the caller's default to the preferences.
 */
package com.garvirio.samajaengine.component.storagemanager

import android.content.SharedPreferences

/**
 * Keeps every value in the given SharedPreferences.
 */
class StorageManagerImpl(private val preferences: SharedPreferences) : StorageManager {
    override fun saveString(key: String, value: String) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    override fun getString(key: String, defaultValue: String): String {
        // The platform getString result is nullable, and the elvis returns the default in that
        // case to keep this method non-null.
        return preferences.getString(key, defaultValue) ?: defaultValue
    }

    override fun saveBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // so each key must keep one type.
        return preferences.getBoolean(key, defaultValue)
    }

    override fun saveInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    override fun saveLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    override fun clearKey(key: String) {
        preferences.edit().remove(key).apply()
    }
}
