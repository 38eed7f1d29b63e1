/*
 * Callback that MainActivity passes to initToolbar to open the about dialog.
 */
package com.garvirio.samajaengine.ui

interface OnAboutClickListener {
    fun onAboutClick()
}
