package com.garvirio.samajaengine.component.nightmodemanager

import com.garvirio.samajaengine.component.storagemanager.StorageManager

/**
 * Stores the night mode flag under the key "nightMode"; it is off when unset.
 */
class NightModeManagerImpl(private val storageManager: StorageManager) : NightModeManager {

    private val nightModeChangeListeners = mutableListOf<OnNightModeChangeListener>()

    override fun isNightModeEnabled(): Boolean {
        return storageManager.getBoolean("nightMode", false)
    }

    override fun setNightModeEnabled(enabled: Boolean) {
        // Setting the current value neither writes nor notifies.
        if (isNightModeEnabled() == enabled) return

        storageManager.saveBoolean("nightMode", enabled)
        // Listeners hear only after the new value is saved.
        nightModeChangeListeners
            .forEach { it.onNightModeChange(enabled) }
    }

    /**
     * Despite the name, this adds a listener; duplicates are notified twice.
     */
    override fun setNightModeChangeListener(listener: OnNightModeChangeListener) {
        nightModeChangeListeners.add(listener)
    }

    override fun removeNightModeChangeListener(listener: OnNightModeChangeListener) {
        nightModeChangeListeners.remove(listener)
    }

}
