/*
 * Callback that asks the backgrounds list dialog to close; BackgroundsListDialog dismisses itself.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

public interface BLR_CloseListener {
    void closeBackgroundListDialog();
}
