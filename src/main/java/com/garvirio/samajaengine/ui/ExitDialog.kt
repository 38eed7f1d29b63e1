/*
 * Shows an exit confirmation dialog without a title bar. Submit finishes the host activity. Cancel
 * dismisses the dialog, and if MainFragment is showing, it opens shuffled unread content. The
 * dialog also dismisses itself on pause.
 */
package com.garvirio.samajaengine.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.datastructure.Category
import com.rj.itemengine.R

class ExitDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(): ExitDialog {
            return ExitDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs in onCreateView because requestFeature must be called before the dialog window gets
        // its content; dialog!! assumes the fragment is shown as a dialog.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_exit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.bt_cancel).setOnClickListener { v -> onCancelButtonClick() }
        view.findViewById<Button>(R.id.bt_submit).setOnClickListener { v -> exit() }
    }

    fun onCancelButtonClick() {
        dismiss()
        val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.content_frame)
        if (fragment is MainFragment) {
            // Assumes the host is a BaseActivity and throws ClassCastException otherwise.
            val activity = activity as BaseActivity
            SamajaApplication.saveCurrentCategory(activity, Category.UNREAD)
            SamajaApplication.saveIsShuffled(activity, true)
            // Category and shuffle are saved before the new fragment opens, so it starts on unread
            // items in shuffled order.
            activity.openFragment(ContentFragmentHorizontal.newInstance())
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause means the dialog does not come back when the activity resumes.
        dismiss()
    }

    fun exit() {
        // Ends the host activity, or does nothing when the fragment is detached.
        activity?.finish()
    }
}
