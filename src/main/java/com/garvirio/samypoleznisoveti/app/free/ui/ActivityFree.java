/*
 * MainActivity subclass that adds nothing; all behaviour is inherited unchanged.
 */
package com.garvirio.samypoleznisoveti.app.free.ui;

import com.garvirio.samajaengine.ui.MainActivity;

public class ActivityFree extends MainActivity {

}
