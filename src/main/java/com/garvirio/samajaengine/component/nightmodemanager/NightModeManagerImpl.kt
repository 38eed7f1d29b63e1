/*
 * Stores the night-mode flag through StorageManager and notifies registered listeners when it
 * changes. Writes are skipped when the value is already stored, so listeners fire only on a real
 * change.
 */
package com.garvirio.samajaengine.component.nightmodemanager

import com.garvirio.samajaengine.component.storagemanager.StorageManager

class NightModeManagerImpl(private val storageManager: StorageManager) : NightModeManager {

    /**
     * Duplicates are allowed: a listener added twice is called twice, and each remove drops only
     * one entry.
     */
    private val nightModeChangeListeners = mutableListOf<OnNightModeChangeListener>()

    override fun isNightModeEnabled(): Boolean {
        return storageManager.getBoolean(NightModeManager.NIGHT_MODE, NightModeManager.DEFAULT_NIGHT_MODE)
    }

    override fun setNightModeEnabled(enabled: Boolean) {
        // Comparing with the stored value avoids a redundant save and spurious notifications.
        if (isNightModeEnabled() == enabled) return

        storageManager.saveBoolean(NightModeManager.NIGHT_MODE, enabled)
        // Listeners are called after the save, so they read the new value from isNightModeEnabled.
        nightModeChangeListeners
            .forEach { it.onNightModeChange(enabled) }
    }

    override fun setNightModeChangeListener(listener: OnNightModeChangeListener) {
        nightModeChangeListeners.add(listener)
    }

    override fun removeNightModeChangeListener(listener: OnNightModeChangeListener) {
        nightModeChangeListeners.remove(listener)
    }

}
