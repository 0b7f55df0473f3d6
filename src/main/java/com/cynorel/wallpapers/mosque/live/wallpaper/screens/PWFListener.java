/*
 * Callbacks the host activity implements so PWFragment's share and set-wallpaper buttons can reach
 * it.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

public interface PWFListener {
    void shareImage();
    void setWallpaperActivity();
}
