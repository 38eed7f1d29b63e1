/*
 * Listener interface for reporting a status change, identified by an integer id.
 */
package com.garvirio.samajaengine.ui

interface onStatusChangeListener {

    fun onStatusChange(id: Int)
}
