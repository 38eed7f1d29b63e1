/*
 * Shows a titleless dialog offering a video and reports the user's choice through two callbacks
 * given at construction. Each button dismisses the dialog before running its callback, and a back
 * press or outside touch runs onCancel.
 */
package com.garvirio.samajaengine.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.rj.itemengine.R

@SuppressLint("ValidFragment")
class AdsDialog @SuppressLint("ValidFragment") constructor(val onWatchVideo: () -> Unit, val onCancel: () -> Unit): BaseDialogFragment() {

    companion object {
        fun newInstance(onWatchVideo: () -> Unit, onCancel: () -> Unit): AdsDialog {
            return AdsDialog(onWatchVideo, onCancel)
        }
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The no-title feature must be requested before the content view is set, so it is done
        // here before inflating.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_ads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.goBackButton).setOnClickListener {
            dismiss()
            onCancel()
        }


        view.findViewById<Button>(R.id.watchVideoButton).setOnClickListener {
            dismiss()
            onWatchVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause never runs either callback, because dismiss() does not trigger
        // onCancel.
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The no-argument call resolves to the onCancel property, not to this override, which
        // needs a DialogInterface.
        onCancel()
    }
}
