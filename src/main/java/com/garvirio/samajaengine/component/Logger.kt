/*
 * Sends plain messages and exceptions to Timber, both at error level.
 */
package com.garvirio.samajaengine.component

import timber.log.Timber

object Logger {

    fun log(message: String) {
        Timber.e(message)
    }

    fun logException(cause: Exception) {
        Timber.e(cause)
    }

}
