/*
 * Reads the device class from the integer resource device_type and measures the screen through
 * display metrics. Resource lookups fall back to phone behaviour when they throw. isTablet treats
 * any positive value as a tablet, while getDeviceType maps only 0, 1 and 2 and sends everything
 * else to PHONE, so a value of 3 is a tablet to the first method and a phone to the second.
 */
package com.garvirio.samajaengine.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.rj.itemengine.R;

/**
 * Manages the device type and any other properties that determine the current layout.
 */
public class LayoutManager {

    public static boolean isTablet(final Context context) {
        try {
            return context.getResources().getInteger(R.integer.device_type) > 0;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static DeviceType getDeviceType(final Context context) {
        try {
            int deviceType = context.getResources().getInteger(R.integer.device_type);
            if (deviceType == 0)
                return DeviceType.PHONE;
            else if (deviceType == 1)
                return DeviceType.TABLET_7;
            else if (deviceType == 2)
                return DeviceType.TABLET_10;
        } catch (Exception e) {
            // ignore
        }

        return DeviceType.PHONE;
    }

    public static boolean isLandscape(Context context) {
        int[] screenSize = getScreenSize(context);
        // The comparison is strict, so a square screen counts as portrait.
        return screenSize[0] > screenSize[1];
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        return new int[]{width, height};
    }

    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by the horizontal dpi over DENSITY_DEFAULT (160) and rounds: 10 dp at an xdpi of
        // 320 gives 20 px.
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
