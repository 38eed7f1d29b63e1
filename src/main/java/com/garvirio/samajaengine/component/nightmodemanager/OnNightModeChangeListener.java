/*
 * Callback interface whose single method receives a night-mode flag.
 */
package com.garvirio.samajaengine.component.nightmodemanager;

public interface OnNightModeChangeListener {
    void onNightModeChange(boolean isNightMode);
}
