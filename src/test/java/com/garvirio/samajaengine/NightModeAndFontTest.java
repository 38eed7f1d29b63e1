/*
 * Toggles night mode from the toolbar icon and back from the drawer item, and switches the font
 * through the drawer. Each check reads the same TextView on the current page, so every change must
 * apply to the page already shown without rebuilding it. Colour is checked through the text colour
 * and the icon's drawable resource, and size through getTextSize in pixels.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NightModeAndFontTest extends AppTest {

    @Test
    public void theToolbarIconAndTheDrawerItemSwitchNightModeAtOnce() {
        FragmentActivity activity = launch().get();
        ImageView icon = activity.findViewById(R.id.nightModeImageView);
        TextView text = page(activity, holder().getCurrentItem().id).findViewById(R.id.textView);
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        icon.performClick();
        settle();
        assertEquals(string(R.string.night_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // In night mode the icon shows the day-mode drawable, offering the switch back.
        assertEquals(R.drawable.ic_day_mode, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // While night mode is on, the drawer item reads day_mode, and tapping it restores black
        // text and the night icon.
        tapDrawerItem(activity, R.string.day_mode);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertEquals(R.drawable.ic_night_mode, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDrawerFontItemSwitchesThePagesBetween20And25Sp() {
        FragmentActivity activity = launch().get();
        TextView text = page(activity, holder().getCurrentItem().id).findViewById(R.id.textView);
        // scaledDensity converts sp to pixels; at 1.5, for example, 20 sp is 30 px and 25 sp is
        // 37.5 px.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * sp, text.getTextSize(), 0.01);

        tapDrawerItem(activity, R.string.big_font);
        assertEquals(25 * sp, text.getTextSize(), 0.01);

        tapDrawerItem(activity, R.string.normal_font);
        assertEquals(20 * sp, text.getTextSize(), 0.01);
    }
}
