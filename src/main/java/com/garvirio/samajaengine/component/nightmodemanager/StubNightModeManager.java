/*
 * No-op NightModeManager: the setter and both listener methods do nothing, and isNightModeEnabled
 * returns false whatever was set before.
 */
package com.garvirio.samajaengine.component.nightmodemanager;

public class StubNightModeManager implements NightModeManager {

    @Override
    public void setNightModeEnabled(boolean enabled) {

    }

    @Override
    public boolean isNightModeEnabled() {
        return false;
    }

    @Override
    public void setNightModeChangeListener(OnNightModeChangeListener listener) {

    }

    @Override
    public void removeNightModeChangeListener(OnNightModeChangeListener listener) {

    }
}
