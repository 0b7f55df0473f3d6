/*
 * Helpers that map an image index to a drawable resource id and read the screen height in pixels.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.utils;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.IMG_PREFIX;

import android.content.Context;

public class Image {

    /**
     * Looks up the drawable named IMG_PREFIX followed by the index, so index 7 gives the prefix
     * plus "7". getIdentifier returns 0 when no such drawable exists.
     */
    public static int getImageSRC(Context context, int index) {
        String SRC = IMG_PREFIX.concat(String.valueOf(index));
        return context.getResources().getIdentifier(SRC, "drawable", context.getPackageName());
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
