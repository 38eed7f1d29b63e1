/*
 * Contract for billing support: set up and restore purchases, supply the remove-ads menu entry,
 * and consume the owned purchase.
 */
package com.garvirio.samajaengine.billing

import android.app.Activity
import android.content.Context

import com.garvirio.samajaengine.datastructure.ListItem
import com.garvirio.samajaengine.ui.BaseActivity

interface BillingUtilsInterface {

    fun initInAppPurchase(
        context: Context,
        refreshCurrentWindow: () -> Unit
    )

    fun getRemoveAdsItem(context: Context, baseActivity: BaseActivity) : ListItem

    fun consumePurchase(activity: Activity)
}
