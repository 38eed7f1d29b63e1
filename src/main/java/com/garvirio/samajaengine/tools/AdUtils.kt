package com.garvirio.samajaengine.tools

import android.app.Activity
import android.view.View

import com.garvirio.samajaengine.component.ConnectionManager
import com.garvirio.samajaengine.lib.Config
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

object AdUtils {

    /**
     * Loads the banner and shows its layout while ads are on and the network is up; hides it
     * otherwise.
     */
    fun adLoadingLogic(activity: Activity, adView: AdView, adLayout: View) {
        // Both conditions are read on every call, so callers run this again when the network
        // returns to show and reload the banner.
        if (Config.isAdsEnabled() && ConnectionManager.isNetworkAvailable(activity)) {
            adLayout.visibility = View.VISIBLE
            adView.loadAd(AdRequest.Builder().build())
        } else {
            // GONE also frees the banner's space.
            adLayout.visibility = View.GONE
        }
    }
}
