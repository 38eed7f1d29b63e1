package com.garvirio.samajaengine.ui

import androidx.fragment.app.Fragment

import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.component.ItemsHolder

/**
 * Base of the pager fragment; gives it the application's items holder, or null once detached.
 */
open class BaseContentFragmentHorizontal : Fragment() {

    fun getItemsHolder(): ItemsHolder? {
        // activity is read on each call, so the result follows the fragment's current attachment.
        return SamajaApplication.getItemsHolder(activity)
    }
}
