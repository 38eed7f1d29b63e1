package com.garvirio.samajaengine.component.storagemanager

class StubStorageManager: StorageManager {
    override fun saveString(key: String, value: String) {
        // Do nothing
    }

    override fun getString(key: String, defaultValue: String): String {
        return ""
    }

    override fun saveBoolean(key: String, value: Boolean) {
        // Do nothing
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return false
    }

    override fun saveInt(key: String, value: Int) {
        // Do nothing
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return 0
    }

    override fun saveLong(key: String, value: Long) {
        // Do nothing
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return 0
    }

    override fun clearKey(key: String) {
        // Do nothing
    }
}
