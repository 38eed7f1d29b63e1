package com.garvirio.samajaengine.views

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * The page leaving to the left slides away; the page coming from the right rises from behind it,
 * fading in and growing from 75% to full size.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        when {
            // Pages a full width or more from the centre are only hidden; their other properties
            // keep whatever was last set.
            position <= -1f || position >= 1f -> page.alpha = 0f
            // The page leaving to the left keeps the default slide, with no fade or shrink.
            position <= 0f -> {
                page.alpha = 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            else -> {
                page.alpha = 1f - position
                // Cancels the default slide so the page stays in place behind the one leaving.
                page.translationX = page.width * -position
                // The scale grows linearly: position 1 gives 0.75, 0.5 gives 0.875, 0 gives 1.
                val scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position)
                page.scaleX = scale
                page.scaleY = scale
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
