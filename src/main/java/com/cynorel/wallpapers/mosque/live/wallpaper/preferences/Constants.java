/*
 * Shared constants: ad unit ids, a permission request code, store link prefixes, the gallery size,
 * preference file names and keys, and file name parts.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.preferences;

public class Constants {

    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";

    public static final int WRITE_PERMISSION_CODE = 7;

    public static final String GP_MAIN_LINK = "market://details?id=";
    public static final String GP_MORE_APPS_MAIN_LINK = "market://dev?id=0000000000000000000";
    public static final String GP_ADDITIONAL_LINK = "https://play.google.com/store/apps/details?id=";
    public static final String GP_MORE_APPS_ADDITIONAL_LINK = "https://play.google.com/store/apps/dev?id=0000000000000000000";

    /**
     * Number of gallery rows. Each row holds two images, so 5 rows cover image indexes 0 to 9.
     */
    public static final int NUM_LINES = 5;

    /**
     * The live wallpaper's preferences: the chosen background's index, stored as a string.
     */
    public static final String LIVE_WALLPAPER_PREFS = "LiveWallpaperPrefs";
    public static final String PREFS_BACKGROUND = "prefs_background";

    public static final String IMG_PREFIX = "img_";
    /**
     * Name of the file that the exit screen's share overwrites each time in app-specific pictures
     * storage.
     */
    public static final String SHARE_JPG = "share.jpg";

    /**
     * Package-private; AppsPrefs uses these three.
     */
    static final String PREFS = "Prefs";
    static final String KEY_RATING = "KeyRating";
    static final String IS_FTUE_KEY = "NEW_IS_FTUE_KEY";

}
