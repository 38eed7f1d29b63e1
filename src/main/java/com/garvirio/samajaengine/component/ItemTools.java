/*
 * Static helpers for fact screens: padding a fact view by device class and orientation, sizing
 * images once from the screen, cancelling pending reading callbacks, finding an item's index by id
 * and choosing a reading delay by content length. The public static fields hold state that every
 * caller shares.
 */
package com.garvirio.samajaengine.component;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.garvirio.samajaengine.Consts;
import com.garvirio.samajaengine.PaddingType;
import com.garvirio.samajaengine.Utils;
import com.garvirio.samajaengine.datastructure.Item;

public class ItemTools {

    /**
     * -1 means not yet computed; once set, it is never recomputed, so a later rotation keeps the
     * first value.
     */
    public static int maxImagedSize = -1;

    public static boolean isReadyForBack;
    public static boolean navigationButtonPushed;
    public static boolean backPressed;
    /**
     * Assigned by callers; removeReadingCallbacks clears whatever it holds.
     */
    public static Handler readingHandler;

    /**
     * Pads the fact view according to the device type and orientation.
     */
    public static void setFactPadding(Context context, PaddingType paddingType, View factView) {
        // Tablets choose between 10-inch and 7-inch constants, each split by orientation, while
        // phones use a single padding whatever the orientation.
        if (LayoutManager.isTablet(context)) {
            if (LayoutManager.getDeviceType(context) == DeviceType.TABLET_10) {
                if (LayoutManager.isLandscape(context))
                    Utils.setViewPadding(context, factView, paddingType, Consts.DP_10_LANDSCAPE_PADDING);
                else
                    Utils.setViewPadding(context, factView, paddingType, Consts.DP_10_PORTRAIT_PADDING);
            } else {
                if (LayoutManager.isLandscape(context))
                    Utils.setViewPadding(context, factView, paddingType, Consts.DP_7_LANDSCAPE_PADDING);
                else
                    Utils.setViewPadding(context, factView, paddingType, Consts.DP_7_PORTRAIT_PADDING);
            }
        } else {
            Utils.setViewPadding(context, factView, paddingType, Consts.DP_PHONE_PADDING);
        }
    }

    public static void setFactImageSize(Context context) {
        if (maxImagedSize == -1) {
            int[] size = LayoutManager.getScreenSize(context);
            // Images are limited to half of the smallest screen dimension
            int smallDimension = size[0] > size[1] ? size[1] : size[0];
            maxImagedSize = (int) (smallDimension * Consts.IMAGE_SIZE_RATIO);
        }
    }

    public static void removeReadingCallbacks() {
        if (readingHandler == null)
            return;
        // A null token removes every pending callback and message on the handler.
        readingHandler.removeCallbacksAndMessages(null);
    }

    public static int findFactPosition(ItemsHolder itemsHolder, int id) {
        // Linear scan that returns the first index whose id matches, or -1 when none does.
        for (int i = 0; i < itemsHolder.size(); i++) {
            Item item = itemsHolder.get(i);
            if (item.id == id) {
                return i;
            }
        }
        return -1;
    }

    public static long getFactReadTime(Item item) {
        long length = item.content.length();
        // The bound is inclusive: content exactly SHORT_FACT_LENGTH characters long still gets the
        // short delay.
        if (length <= Consts.SHORT_FACT_LENGTH)
            return Consts.FACT_READ_DELAY_SHORT;
        return Consts.FACT_READ_DELAY_LONG;
    }
}
