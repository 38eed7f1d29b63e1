package com.garvirio.samajaengine.lib

object Config {

    // Application settings
    const val TAG = "SPS"
    const val PAID_VERSION_APP_PACKAGE = "com.garvirio.samypoleznisoveti.app.paid"
    const val OTHER_APP_PACKAGE = "com.garvirio.samajanuznajaknyga"
    var adsEnabled: Boolean = false
    fun isAdsEnabled(): Boolean = adsEnabled
    var inAppSetupFinished: Boolean = false

    const val FILE_PREFIX = "самые_полезные_советы_"
    const val IMAGE_DIR = "Советы"

    const val BASE64KEY = "YOUR_BASE64_PUBLIC_KEY"

    // Database
    const val TABLE_NAME = "items"

    // Ads
    const val INTERSTITAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
}
