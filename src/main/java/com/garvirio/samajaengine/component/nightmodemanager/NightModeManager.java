/*
 * Interface for reading and setting a night-mode flag and registering a change listener, with a
 * stored key name and a default of false.
 */
package com.garvirio.samajaengine.component.nightmodemanager;

public interface NightModeManager {
    String NIGHT_MODE = "nightMode";
    boolean DEFAULT_NIGHT_MODE = false;

    void setNightModeEnabled(boolean enabled);
    boolean isNightModeEnabled();

    void setNightModeChangeListener(OnNightModeChangeListener listener);
    void removeNightModeChangeListener(OnNightModeChangeListener listener);
}
