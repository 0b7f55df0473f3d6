/*
 * Host callback that GDPR_Dlg invokes when its OK button confirms consent withdrawal.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

public interface GDPR_DlgListener {
    void withdrawClickBtnOk();
}
