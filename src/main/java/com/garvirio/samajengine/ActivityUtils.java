/*
 * Returns ActivityFree as the app's main activity class.
 */
package com.garvirio.samajengine;

import com.garvirio.samypoleznisoveti.app.free.ui.ActivityFree;

public class ActivityUtils {

    public static Class getMainActivityClass() {
        return ActivityFree.class;
    }
}
