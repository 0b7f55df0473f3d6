/*
 * Holds the two drawable ids shown side by side in one ImageAdapter row.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.utils;

public class ImageItem {
    int imgLeftSRC, imgRightSRC;

    public ImageItem(int imgLeftSRC, int imgRightSRC){
        this.imgLeftSRC = imgLeftSRC;
        this.imgRightSRC = imgRightSRC;
    }
}
