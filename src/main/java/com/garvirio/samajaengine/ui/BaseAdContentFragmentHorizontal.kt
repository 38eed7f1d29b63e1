/*
 * Hosts horizontal content with a banner ad. onCreateView inflates the layout, initializes the
 * application's interstitial ads manager with the host activity, and builds a connectivity
 * receiver. The receiver is registered in onResume and unregistered in onPause, so loadAd runs on
 * each resume and on each matching broadcast while the fragment is resumed. loadAd passes the ad
 * view and its container to AdUtils.adLoadingLogic, and subclasses can hide that container with
 * setAdVisibilityGone.
 */
package com.garvirio.samajaengine.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.tools.AdUtils
import com.google.android.gms.ads.AdView
import com.rj.itemengine.R

open class BaseAdContentFragmentHorizontal : BaseContentFragmentHorizontal() {
    /**
     * Assigned in initConnectivityDetector from onCreateView, which runs before onResume reads it
     * in registerReceiver.
     */
    private lateinit var networkStateIntentReceiver: BroadcastReceiver
    private lateinit var networkStateChangedFilter: IntentFilter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_content_horizontal, container, false)
        val interstitialAdsManager = SamajaApplication.getInterstitialAdsManager(context)
        interstitialAdsManager.init(activity as Activity)
        // Must run here, before onResume, because onResume registers these lateinit fields and
        // would throw if they were unset.
        initConnectivityDetector()
        return rootView
    }

    private fun initConnectivityDetector() {
        networkStateChangedFilter = IntentFilter()
        networkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkStateIntentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null && (action == ConnectivityManager.CONNECTIVITY_ACTION || action == "noConnectivity")) {
                    loadAd()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister call in onPause, so the receiver is live only while the
        // fragment is resumed.
        activity!!.registerReceiver(networkStateIntentReceiver, networkStateChangedFilter)
        loadAd()
    }

    override fun onPause() {
        activity!!.unregisterReceiver(networkStateIntentReceiver)
        super.onPause()
    }

    fun loadAd() {
        // Calling view!! requires the fragment view to exist, which holds between onResume and
        // onPause when both callers run.
        AdUtils.adLoadingLogic(activity as Activity, view!!.findViewById(R.id.adView) as AdView, view!!.findViewById(R.id.adLayout))
    }

    protected fun setAdVisibilityGone() {
        // Hides the whole ad container, not just the AdView inside it.
        view!!.findViewById<LinearLayout>(R.id.adLayout).visibility = View.GONE
    }
}
