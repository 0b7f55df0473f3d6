package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

/**
 * Receives a click on an image, identified by its row and column (0 left, 1 right).
 */
public interface ImageClickListener {
    void imageClickListener(int row, int column);
}
