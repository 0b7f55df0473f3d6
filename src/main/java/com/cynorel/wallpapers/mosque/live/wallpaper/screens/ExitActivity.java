/*
 * Exit screen shown before leaving the app. It loads an adaptive banner, shows the interstitial
 * when a network is connected, and offers buttons that return to the main menu or finish. Its
 * options menu opens settings, a rating dialog or a share flow. Sharing runs on a background task
 * that decodes a bundled image, writes it as a JPEG into app-specific pictures storage and sends
 * it through a chooser with a store link. It falls back to a text-only share when the image can't
 * be decoded or written.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.BANNER_ID;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_ADDITIONAL_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.SHARE_JPG;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.ads.Ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        setUpBanner();
        setUpToolbar();

        // The obligatory variant ignores the skip counter in Ads, so a loaded ad always shows here
        // when connected.
        if (isNetworkAvailable()) {
            Ads.showObligatoryInterstitialAd();
        }

        RelativeLayout btnMainMenu = findViewById(R.id.btnMainMenu);
        // Reuses the back handling, so this button both opens the main menu and finishes this
        // screen.
        btnMainMenu.setOnClickListener(v -> onBackPressed());

        RelativeLayout btnExit = findViewById(R.id.btnExit);
        btnExit.setOnClickListener(v -> exit());
    }

    private void setUpBanner() {
        final RelativeLayout adContainer = findViewById(R.id.bannerExit);
        // The banner width comes from getAdSize, so the ad fits the screen width.
        AdView adView = new AdView(getApplicationContext());
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(BANNER_ID);

        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to a density-independent width. For example, 1080 px at density 3.0
        // gives 360 dp, the width requested for the anchored adaptive size.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Starts MainMenuActivity and then finishes this activity, rather than only finishing as
        // back normally would.
        openMainMenu();
        exit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handles the three menu actions and returns true to consume them; any other item goes to
        // the default handling.
        switch (id) {
            case R.id.actionShare:
                shareApp();
                return true;
            case R.id.actionSettings:
                openSettings();
                return true;
            case R.id.actionRate:
                startRate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_main_menu);
        // The toolbar is optional; without it, no action bar is set from the layout.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void openMainMenu() {
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
    }

    private void exit () {
        finish();
    }

    private void startRate() {
        new RateDialog().show(getSupportFragmentManager(), "RateDialog");
    }

    private void shareApp() {
        share();
    }

    private void share() {
        // Each share starts a fresh task with a new wait dialog, which stays up until the
        // background work ends.
        new ShareImageTask(this, new WaitDialog()).execute();
    }

    /**
     * Static, and holds the activity only through a WeakReference, so the task keeps no implicit
     * reference to the enclosing activity while it runs.
     */
    private static class ShareImageTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<ExitActivity> activityReference;
        private WeakReference<WaitDialog> waitDialogReference;

        /**
         * Read from the weak reference at construction, while the caller still holds the dialog,
         * so this strong field keeps the dialog reachable for onPreExecute and onPostExecute.
         */
        private WaitDialog swd;

        ShareImageTask (ExitActivity activity, WaitDialog swd){
            activityReference = new WeakReference<>(activity);
            waitDialogReference = new WeakReference<>(swd);
            this.swd = waitDialogReference.get();
        }

        @Override
        protected void onPreExecute() {
            ExitActivity activity = activityReference.get();
            // Runs on the main thread before doInBackground, so the wait dialog is up during
            // decoding and writing.
            swd.show(activity.getSupportFragmentManager(), "WaitDialog");
        }

        @Override
        protected Void doInBackground(Void... params) {
            shareImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result){
            swd.dismiss();
        }

        private void shareImage() {
            ExitActivity activity = activityReference.get();
            // Decodes the first bundled image as the shared picture; null here means every decode
            // attempt failed.
            Bitmap img = loadBitmapSafety(activity, R.drawable.img_0);
            if (img != null) {
                shareWithImg(activity, img);
            } else {
                shareWithoutImg(activity);
            }
        }

        private Bitmap loadBitmapSafety(Context context, int resId) {
            return loadBitmapSafety(context, resId, 1);
        }

        /**
         * After each OutOfMemoryError it retries with a larger sample size: 1, then 2, then 3,
         * then 4. An error at 4, or any other exception, returns null, which leads to the
         * text-only share. decodeResource can also return null by itself if the resource can't be
         * decoded.
         */
        private Bitmap loadBitmapSafety(Context context, int resId, int sampleSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try {
                return BitmapFactory.decodeResource(context.getResources(), resId, options);
            } catch (OutOfMemoryError ex){
                if (sampleSize == 4){
                    return null;
                }
                return loadBitmapSafety(context, resId, ++sampleSize);
            } catch (Exception ex) {
                return null;
            }
        }

        private void shareWithImg(Context context, Bitmap img) {
            String root;
            try {
                // getExternalFilesDir returns null when shared storage is unavailable. The share
                // then ends with a message, shown on the main thread.
                root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            } catch (NullPointerException ex) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, "An error occured, please try later", Toast.LENGTH_LONG).show());
                return;
            }

            File myDir = new File(root);
            boolean exist = false;
            // If the directory can't be created, the method returns without sharing anything and
            // without a message.
            if(!myDir.exists()){
                exist = myDir.mkdirs();
            } else {
                exist = true;
            }

            if (exist) {
                // Every share overwrites the same file.
                File file = new File(myDir, SHARE_JPG);
                // try-with-resources closes the stream on both success and failure.
                try (OutputStream out = new FileOutputStream(file)) {
                    // Full-quality JPEG. If it cannot be written, a text-only share is sent
                    // instead.
                    if (!img.compress(Bitmap.CompressFormat.JPEG, 100, out))
                        throw new IOException("share image not written");
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    shareWithoutImg(context);
                    return;
                }

                // getUriForFile turns the file into a content URI under this authority. It throws
                // IllegalArgumentException if the file lies outside that provider's configured
                // paths.
                Uri fileURI = FileProvider.getUriForFile(context,
                        "com.cynorel.wallpapers.mosque.live.wallpaper.provider",
                        file);

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileURI);

                final String appPackageName = context.getPackageName();
                // Store details link, built by appending this app's package name to the prefix.
                final String appLink = GP_ADDITIONAL_LINK + appPackageName;
                final String shareText = context.getResources().getString(R.string.share_text) + " " + appLink;
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
            }
        }

        /**
         * Text-only share used when no image is available: the app name goes in as the subject,
         * and the share text plus the store link as the body.
         */
        private void shareWithoutImg(Context context) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            final String appPackageName = context.getPackageName();
            final String appLink = GP_ADDITIONAL_LINK + appPackageName;
            final String shareText = context.getResources().getString(R.string.share_text) + " " + appLink;
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        }
    }

    /**
     * True only when there is an active network and it reports connected; getActiveNetworkInfo
     * returns null when no default network exists.
     */
    private boolean isNetworkAvailable() {
        Context cntx = getApplicationContext();
        ConnectivityManager conMgr = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
