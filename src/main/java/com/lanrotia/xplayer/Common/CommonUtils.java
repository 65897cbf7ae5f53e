/*
 * Small Android helpers: screen width, height and status-bar height in pixels from the context's
 * resources, dp-to-pixel rounding, and clock-style text for a millisecond duration.
 */
package com.lanrotia.xplayer.Common;

import android.content.Context;

import java.util.Locale;

public class CommonUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusHeight(Context context) {
        // getIdentifier gives 0 when the platform has no such dimen, and the method then returns
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    // 65000 -> "01:05", 3725000 -> "1:02:05"
    public static String generateTime(long ms) {
        // Leftover milliseconds are dropped, so 999 gives "00:00". Hours are not wrapped, so 25
        // hours shows as 25:00:00.
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
