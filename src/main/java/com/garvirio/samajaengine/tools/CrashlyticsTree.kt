package com.garvirio.samajaengine.tools

import com.google.firebase.crashlytics.FirebaseCrashlytics

import timber.log.Timber

/**
 * Hands every log line to Crashlytics, and records the throwable when there is one.
 */
class CrashlyticsTree : Timber.Tree() {

    /**
     * Priority and tag are dropped, so every level, verbose and debug included, reaches the
     * Crashlytics log.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(message)
        if (t != null) {
            crashlytics.recordException(t)
        }
    }
}
