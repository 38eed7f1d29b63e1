/*
 * A key-value store for strings, booleans, ints and longs. Each getter takes the default the
 * caller wants back, and clearKey drops one key.
 */
package com.garvirio.samajaengine.component.storagemanager

/**
 * Key-value storage for the app's settings and saved positions.
 */
interface StorageManager {
    fun saveString(key: String, value: String)
    fun getString(key: String, defaultValue: String): String
    fun saveBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun saveInt(key: String, value: Int)
    fun getInt(key: String, defaultValue: Int): Int
    fun saveLong(key: String, value: Long)
    fun getLong(key: String, defaultValue: Long): Long
    fun clearKey(key: String)
}
