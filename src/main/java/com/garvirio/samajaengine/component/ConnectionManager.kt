package com.garvirio.samajaengine.component

import android.content.Context
import android.net.ConnectivityManager

object ConnectionManager {

    /**
     * True when the active network is connected; false with no context or no network.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // Casting to the nullable type lets a null context flow through to false instead of
        // throwing.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
