/*
 * A dialog fragment with no title bar and two buttons. Cancel dismisses it. Submit dismisses it
 * and then opens the store listing for this app's own package name.
 */
package com.garvirio.samajaengine.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import com.garvirio.samajaengine.Utils
import com.rj.itemengine.R

/**
 * Tells that a newer version is in the store; submit opens the app's store page, cancel closes.
 */
class UpdateAppDialog : BaseDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): UpdateAppDialog {
            return UpdateAppDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window.requestFeature must be called before content is added to the window, so it cannot
        // move after the inflate. The !! assume the fragment is shown as a dialog.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_update_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.bt_cancel).setOnClickListener { dismiss() }
        view.findViewById<Button>(R.id.bt_submit).setOnClickListener {
            dismiss()
            // activity is null once the fragment is detached, and then the store is not opened.
            activity?.let { Utils.launchPlayStore(it, it.packageName) }
        }
    }
}
