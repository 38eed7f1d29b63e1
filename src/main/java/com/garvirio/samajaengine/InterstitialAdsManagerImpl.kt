/*
 * Shows an interstitial ad each time a five-minute timer runs out, and keeps the countdown in
 * StorageManager so it survives pauses. restartTimer posts a delayed display. stopTimer saves how
 * much time was left and cancels the post, and the next restartTimer resumes from that remainder.
 * If the timer fires with no ad loaded, a load starts and the ad appears when it arrives. Music is
 * muted while an ad shows; a dismissal or a failed show restores it, resets the delay, restarts
 * the timer and loads the next ad.
 */
package com.garvirio.samajaengine

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import com.garvirio.samajaengine.component.InterstitialAdsManager
import com.garvirio.samajaengine.component.storagemanager.StorageManager
import com.garvirio.samajaengine.lib.Config
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdsManagerImpl(
        context: Context,
        private val storageManager: StorageManager
) : InterstitialAdsManager {
    /**
     * Only the application context is kept, so the manager holds no reference to the context
     * passed in.
     */
    private val context = context.applicationContext
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * manager; delayed displays run there.
     */
    private val handler = Handler()
    private var interstitial: InterstitialAd? = null
    /**
     * Set when the timer fires before an ad is loaded, so that onAdLoaded shows the ad at once;
     * cleared when an ad is shown.
     */
    private var shouldShow = false
    /**
     * Music volume saved by muteSound before an ad plays and written back by restoreSound.
     */
    private var streamVolume = 0

    override fun init(activity: Activity) {
        loadAd(activity)
    }

    override fun restartTimer(activity: Activity) {
        // Drops any pending display so repeated calls never stack several posts.
        handler.removeCallbacksAndMessages(null)
        // The default of 0 makes the first call count as a long absence and record a start time.
        val lastStartTime = storageManager.getLong(KEY_LAST_START_TIME, 0L)
        if (System.currentTimeMillis() - lastStartTime > TIMER_DELAY) {//has been closed for more than 5 min
            storageManager.saveLong(KEY_LAST_START_TIME, System.currentTimeMillis())
        }
        // Uses the remainder saved by stopTimer, or else the full delay. For example, if the timer
        // is paused 2 minutes into a cycle and resumed a minute later, the start time is kept and
        // the ad comes after 3 more minutes.
        val timerDelay = storageManager.getLong(KEY_TIMER_DELAY, TIMER_DELAY)
        handler.postDelayed(
                { displayInterstitial(activity, interstitial) },
                timerDelay
        )
    }

    override fun stopTimer() {
        val lastStartTime = storageManager.getLong(KEY_LAST_START_TIME, 0L)
        if (lastStartTime != 0L) {
            // For a start 2 minutes ago this saves 3 minutes. Past five minutes the value turns
            // negative, and postDelayed then runs the display at once.
            val remaining = TIMER_DELAY - (System.currentTimeMillis() - lastStartTime)
            storageManager.saveLong(KEY_TIMER_DELAY, remaining)
        }
        handler.removeCallbacksAndMessages(null)
    }

    internal fun loadAd(activity: Activity) {
        if (!Config.isAdsEnabled()) return

        val adRequest = AdRequest.Builder()
                .build()
        InterstitialAd.load(
                context,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                restoreSound(context)
                                // The next cycle starts from a full delay before the new ad is
                                // requested.
                                storageManager.saveLong(KEY_TIMER_DELAY, TIMER_DELAY)
                                restartTimer(activity)
                                loadAd(activity)
                            }

                            override fun onAdShowedFullScreenContent() {
                                // The shown ad cannot be shown again, so the reference is dropped
                                // until the next load stores a fresh one.
                                interstitial = null
                            }

                            // A failed show is closed like a dismissed one: the sound comes
                            // back and the timer starts again.
                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                onAdDismissedFullScreenContent()
                            }
                        }
                        interstitial = interstitialAd
                        if (shouldShow) {
                            displayInterstitial(activity, interstitialAd)
                        }
                    }
                }
        )
    }

    private fun displayInterstitial(activity: Activity, interstitialAd: InterstitialAd?) {
        if (!Config.isAdsEnabled()) return

        if (interstitialAd != null) {
            muteSound(context)
            interstitialAd.show(activity)
            shouldShow = false
            // Clearing both keys makes the next restartTimer record a fresh start time.
            storageManager.clearKey(KEY_TIMER_DELAY)
            storageManager.clearKey(KEY_LAST_START_TIME)
        } else {
            // With no ad ready, a load starts and shouldShow lets the load callback display the
            // ad.
            loadAd(activity)
            shouldShow = true
        }
    }

    private fun muteSound(context: Context) {
        val audioManager = getAudioManager(context)
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    internal fun restoreSound(context: Context) {
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0)
    }

    private fun getAudioManager(context: Context): AudioManager {
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    companion object {
        private const val TIMER_DELAY = 5 * 60 * 1000L
        private const val KEY_TIMER_DELAY = "key.timerDelay"
        private const val KEY_LAST_START_TIME = "key.lastStartTime"
    }
}
