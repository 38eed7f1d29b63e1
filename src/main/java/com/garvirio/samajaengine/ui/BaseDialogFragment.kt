/*
 * Base dialog fragment that writes an error-level Timber log each time a dialog is created.
 */
package com.garvirio.samajaengine.ui

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import timber.log.Timber

open class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.e("Dialog created")
    }
}
