/*
 * Billing implementation that does nothing: setup and consume are empty, and the remove-ads entry
 * has empty text, an action that does nothing, and icon 0.
 */
package com.garvirio.samajaengine.billing

import android.app.Activity
import android.content.Context

import com.garvirio.samajaengine.datastructure.ListItem
import com.garvirio.samajaengine.ui.BaseActivity

open class StubBillingUtils : BillingUtilsInterface {

    override fun initInAppPurchase(
        context: Context,
        refreshCurrentWindow: () -> Unit
    ) {
    }

    override fun getRemoveAdsItem(context: Context, baseActivity: BaseActivity): ListItem {
        return ListItem("", Runnable { }, false, 0)
    }

    override fun consumePurchase(activity: Activity) {
    }
}
