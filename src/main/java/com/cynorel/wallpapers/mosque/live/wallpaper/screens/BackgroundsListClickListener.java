package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import android.widget.RadioButton;

/**
 * Receives the tapped radio button and an int for the chosen background.
 */
public interface BackgroundsListClickListener {
    void chooseBackgroundFromList(RadioButton radioButton, int i);
}
