/*
 * Wraps Google Play Billing to sell, restore and consume one in-app item that turns ads off.
 * initInAppPurchase must run first: it builds the shared client through getBillingClient,
 * connects, and on success marks setup finished and restores the ad flag from any owned purchase.
 * The remove-ads list item then queries the "item_remove_ads" SKU and launches the purchase flow,
 * and the client's purchase listener turns ads off when a purchased item arrives.
 * Config.adsEnabled and Config.inAppSetupFinished hold the state shared with the rest of the app.
 */
package com.garvirio.samajaengine.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.preference.PreferenceManager
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.Utils
import com.garvirio.samajaengine.component.ConnectionManager
import com.garvirio.samajaengine.component.Logger
import com.garvirio.samajaengine.datastructure.ListItem
import com.garvirio.samajaengine.lib.Config
import com.garvirio.samajaengine.ui.BaseActivity
import com.garvirio.samajaengine.ui.WaitingForInternetAdDialog
import com.rj.itemengine.R

import timber.log.Timber

class BillingUtils : BillingUtilsInterface {

    /**
     * Created lazily by getBillingClient and reused; the other methods dereference it with !!, so
     * they need initInAppPurchase to have run first.
     */
    private var billingClient: BillingClient? = null

    /**
     * Receives every purchase update before this class handles it; the default ignores them and
     * nothing in this class reassigns it.
     */
    private var onPurchasesUpdatedListener: (BillingResult, List<Purchase>?) -> Unit = { _, _ -> }

    /**
     * Builds the client only on the first call, bound to that activity; later calls return the
     * same client, so the listener keeps redrawing the first activity's list.
     */
    private fun getBillingClient(activity: BaseActivity): BillingClient {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
                        onPurchasesUpdatedListener(billingResult, list)

                        // Only an OK result with at least one PURCHASED entry disables ads;
                        // pending purchases, cancellations and errors just log the response code.
                        when {
                            billingResult.responseCode == BillingResponseCode.OK
                                    && list != null
                                    && list.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } -> {
                                // Turns ads off for this session, persists false under "ads" in
                                // the default shared preferences, and redraws the activity's list.
                                Config.adsEnabled = false
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("ads", false)
                                        .apply()
                                activity.invalidateList()
                            }
                            billingResult.responseCode == BillingResponseCode.USER_CANCELED -> {
                                Timber.d("Error purchasing: %s", billingResult.responseCode)
                            }
                            else -> {
                                Timber.d("Error purchasing: %s", billingResult.responseCode)
                            }
                        }
                    }
                    .enablePendingPurchases()
                    .build()
        }
        return billingClient!!
    }

    /**
     * The entry's action checks state at tap time: ads already off shows a toast, finished setup
     * starts the purchase, anything else shows an error toast.
     */
    override fun getRemoveAdsItem(context: Context, baseActivity: BaseActivity) : ListItem {
        val text = context.getString(R.string.remove_ads)
        return ListItem(text, Runnable {
            (Runnable {
                when {
                    Config.adsEnabled.not() -> Utils.toast(context, R.string.already_bought_no_ads)
                    Config.inAppSetupFinished -> {
                        val skuList = ArrayList<String>()
                        skuList.add("item_remove_ads")
                        val params = SkuDetailsParams.newBuilder()
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
                        // When details arrive, the first entry launches the Play purchase screen;
                        // the result code is discarded here, and the outcome reaches the client's
                        // purchase listener instead.
                        billingClient!!.querySkuDetailsAsync(params.build()) { billingResult: BillingResult?, skuDetailsList: List<SkuDetails>? ->
                            skuDetailsList?.first()?.let {
                                val flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(it)
                                        .build()
                                billingClient?.launchBillingFlow(baseActivity, flowParams)?.responseCode
                            }
                        }
                    }
                    else -> Utils.toast(context, R.string.error)
                }
            }).let {
                // Without a connection, wait in a dialog and run the purchase once online
                if (ConnectionManager.isNetworkAvailable(context)) {
                    it.run()
                } else {
                    WaitingForInternetAdDialog.newInstance(it).also { dialog ->
                        baseActivity.showDialog(dialog)
                    }
                }
            }
        }, false, R.drawable.ic_remove_ads)
    }

    /**
     * Consumes the first owned purchase so the item can be bought again; if none is owned, only
     * the toast appears. Ads are stored as on only after Play answers OK.
     */
    override fun consumePurchase(activity: Activity) {
        Toast.makeText(activity, "Consuming", Toast.LENGTH_SHORT).show()
        getPurchase()?.let { purchase ->
            val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            billingClient!!.consumeAsync(consumeParams) { result, outToken ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchaseConsumed(activity)
                }
            }
        }
    }

    /**
     * Reads cached in-app purchases synchronously; returns the first PURCHASED one, or null on
     * ERROR or when none is owned.
     */
    private fun getPurchase(): Purchase? {
        val result = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
        var purchase: Purchase? = null
        when {
            result.responseCode == BillingClient.BillingResponseCode.ERROR -> Logger.log("Failed to query inventory: " + result + ".responseCode")
            else -> purchase = result.purchasesList?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        }
        return purchase
    }

    private fun purchaseConsumed(activity: Activity) {
        // Only the stored flag changes; Config.adsEnabled stays as it is until initInAppPurchase
        // reads the flag again.
        SamajaApplication.getStorageManager(activity).saveBoolean("ads", true)
        Toast.makeText(activity, "Purchase consumed", Toast.LENGTH_SHORT).show()

    }

    override fun initInAppPurchase(
        context: Context,
        refreshCurrentWindow: () -> Unit
    ) {
        // With no Looper given, the Handler uses the calling thread's, so the delayed refresh runs
        // back on that thread.
        val handler = Handler()
        // The context must be a BaseActivity, since the cast throws otherwise.
        getBillingClient(context as BaseActivity)
                .startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {
                                Config.inAppSetupFinished = true
                                val purchase = getPurchase()
                                // Example: an owned purchase stores "ads"=false and sets
                                // adsEnabled false; with none, true is stored and then read back,
                                // so adsEnabled becomes true.
                                val purchaseRestored = purchase != null
                                SamajaApplication.getStorageManager(context)
                                    .saveBoolean("ads", !purchaseRestored)
                                Config.adsEnabled =
                                    if (purchaseRestored) false else SamajaApplication.getStorageManager(
                                        context
                                    ).getBoolean("ads", true)
                                // Waits 100 ms before refreshing so the window shows the new ad
                                // state; non-OK setup results leave setup unfinished and skip the
                                // refresh.
                                handler.postDelayed({
                                    refreshCurrentWindow()
                                }, 100)
                            }
                        }
                    }

                    // After a disconnect, the remove-ads entry shows an error and ads stay on
                    // until setup succeeds again.
                    override fun onBillingServiceDisconnected() {
                        Config.inAppSetupFinished = false
                        Config.adsEnabled = true
                    }
                })
    }
}
