/*
 * Preview screen for one gallery image. onCreate works out the image number from the gallery's row
 * and side extras, loads that image into the view with Glide and adds PWFragment. The fragment's
 * buttons call back through PWFListener. Sharing hands imgCode to SuccessSettingActivity's share
 * task. Setting saves imgCode as the background and asks the system to switch to
 * LiveWallpaperService; when the system answers OK, it opens SuccessSettingActivity with the same
 * number.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.LIVE_WALLPAPER_PREFS;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.PREFS_BACKGROUND;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.cynorel.wallpapers.mosque.live.wallpaper.LiveWallpaperService;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.Image;

/**
 * Shows the image tapped in the gallery and hosts PWFragment, whose buttons share it or set it as
 * the live wallpaper's background.
 */
public class PreviewActivity extends AppCompatActivity implements PWFListener {

    /**
     * Request code that onActivityResult matches, so only the answer from the live wallpaper
     * chooser opens the success screen.
     */
    private static final int SET_WALLPAPER_REQUEST = 1;
    /**
     * Index of the shown image. It is fixed in onCreate and used alike by loading, sharing and
     * setting.
     */
    private int imgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setUpToolbar();
        getCodeFromIntent();
        loadImage();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.containerPreview, new PWFragment())
                .commit();
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarPreview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow behaves exactly like back.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void getCodeFromIntent() {
        // Gallery row i holds images 2i (left, 0) and 2i+1 (right, 1).
        Intent intent = getIntent();
        // Example: row 2, left gives 2*2+0 = 4. Missing extras default to 0, so image 0 is shown.
        imgCode = intent.getIntExtra("ImagePosition", 0) * 2 + intent.getIntExtra("ImageRightOrLeft", 0);
    }

    private void loadImage() {
        ImageView imgPreview = findViewById(R.id.imgPreview);
        // Centre-cropped to fill the view, so the image's edges may not show.
        Glide.with(this).load(Image.getImageSRC(getApplicationContext(), imgCode)).centerCrop().into(imgPreview);
    }

    @Override
    public void shareImage() {
        // The task gets a fresh WaitDialog on each call and shares image imgCode.
        new SuccessSettingActivity.ShareImageTask(this, new WaitDialog(), imgCode).execute();
    }

    /**
     * Makes the shown image the live wallpaper's background and asks the system to set this app's
     * live wallpaper.
     */
    @Override
    public void setWallpaperActivity() {
        // Stored as a string, the form LiveWallpaperService reads back and parses. apply writes in
        // the background, and the service picks the value up on its next draw.
        getSharedPreferences(LIVE_WALLPAPER_PREFS, MODE_PRIVATE).edit()
                .putString(PREFS_BACKGROUND, String.valueOf(imgCode))
                .apply();
        // Naming this app's service makes the system open the preview of this particular
        // wallpaper.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, LiveWallpaperService.class));
        startActivityForResult(intent, SET_WALLPAPER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled set stays on the preview.
        if (requestCode == SET_WALLPAPER_REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, SuccessSettingActivity.class);
            intent.putExtra("ImageCode", imgCode);
            startActivity(intent);
        }
    }
}
