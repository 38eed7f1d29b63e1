/*
 * An activity that only inflates the privacy policy layout. AboutTest finds the policy text among
 * that window's views.
 */
package com.garvirio.samajaengine.screen.privacypolicy

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.rj.itemengine.R

/**
 * Shows the app's privacy policy text.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
    }
}
