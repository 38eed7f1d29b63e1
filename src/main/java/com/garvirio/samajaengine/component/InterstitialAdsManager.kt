/*
 * Contract for an ad manager that is set up with an activity and driven by a timer that can be
 * restarted or stopped.
 */
package com.garvirio.samajaengine.component

import android.app.Activity

interface InterstitialAdsManager {

    fun init(activity: Activity)


    fun restartTimer(activity: Activity)


    fun stopTimer()
}
