package com.cynorel.wallpapers.mosque.live.wallpaper.utils;

import android.content.Context;

public class Image {

    /**
     * Resolves the drawable named "img_<index>", e.g. 3 gives img_3. Returns 0 when no such
     * drawable exists.
     */
    public static int getImageSRC(Context context, int index) {
        String SRC = "img_".concat(String.valueOf(index));
        return context.getResources().getIdentifier(SRC, "drawable", context.getPackageName());
    }

    public static int getDisplayHeight(Context context) {
        // Physical pixels, not dp.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
