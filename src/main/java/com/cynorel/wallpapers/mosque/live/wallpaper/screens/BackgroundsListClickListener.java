package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import android.widget.RadioButton;

/**
 * Receives the tapped radio button and the chosen background's position in the list.
 */
public interface BackgroundsListClickListener {
    void chooseBackgroundFromList(RadioButton radioButton, int position);
}
