package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

/**
 * Receives a click on an image, identified by page and position.
 */
public interface ImageClickListener {
    void imageClickListener(int page, int position);
}
