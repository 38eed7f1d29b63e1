/*
 * Sends every Timber log to Logcat as an error, appending the throwable's text.
 */
package com.garvirio.samajaengine.component;

import android.util.Log;

import timber.log.Timber;

public class LogcatTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.e(tag, message + " " + t);
    }
}
