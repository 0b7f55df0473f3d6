/*
 * Reads and writes two values in the private "Prefs" preferences file: a float rating and a
 * first-time-use flag. Writes go through apply, which commits asynchronously.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.preferences;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.IS_FTUE_KEY;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.KEY_RATING;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.PREFS;

import android.content.Context;
import android.content.SharedPreferences;

public class AppsPrefs {

    public static void setRating(Context context, float rat) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putFloat(KEY_RATING, rat);
        editor.apply();
    }

    public static float getRating(Context context) {
        // Returns 0 until a rating has been stored.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat(KEY_RATING,0f);
    }

    public static void setFTUE(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // The flag only goes from its default of true to false, and nothing here sets it back.
        editor.putBoolean(IS_FTUE_KEY, false);
        editor.apply();
    }

    public static boolean isFTUE(Context context) {
        // True until setFTUE has run.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(IS_FTUE_KEY, true);
    }
}
