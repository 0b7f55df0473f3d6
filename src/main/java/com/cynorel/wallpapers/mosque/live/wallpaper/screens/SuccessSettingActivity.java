/*
 * Shows the screen reached after a wallpaper is set. It has a preview of the chosen image at half
 * the display height, a fragment holding a banner, a more-apps button and a toolbar menu for
 * settings, rating and sharing. onCreate reads the image code from the launching intent before
 * loadImage uses it, and later shares use it too. Each resume schedules a runnable that lowers the
 * ad counter and, once per activity instance, offers the rate dialog when no rating is stored.
 * Sharing runs in ShareImageTask, which decodes the image off the main thread and then opens a
 * share chooser.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_ADDITIONAL_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_MORE_APPS_ADDITIONAL_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_MORE_APPS_MAIN_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.SHARE_JPG;

import android.content.ActivityNotFoundException;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.ads.Ads;
import com.cynorel.wallpapers.mosque.live.wallpaper.preferences.AppsPrefs;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SuccessSettingActivity extends AppCompatActivity {

    /**
     * Set by the first run of the delayed runnable whether or not the dialog was shown, so later
     * resumes of this instance never offer it again.
     */
    private boolean isRateDlgShown;
    /**
     * Created in onCreate; onResume and onPause both use it, so it must exist before either runs.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Wait between onResume and the runnable. A pause sooner than this cancels it, so neither the
     * counter drop nor the rate dialog happens for that visit.
     */
    private static final int DELAY_IN_MILLIS = 300;
    private int imgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_setting_activity);
        // The obligatory interstitial is requested only while an active network connection exists.
        if (isNetworkAvailable()) {Ads.showObligatoryInterstitialAd();}
        setUpToolbar();
        // Must run before loadImage, which resolves the drawable from imgCode.
        getCodeFromIntent();
        setUpMoreAppsButton();
        loadImage();
        loadFragment();
        mHandler = new Handler();
        // The ad counter is lowered on every run, before the once-only check for the rate dialog.
        runnable = () -> {
            Ads.decrementAdCounter();
            if (isRateDlgShown)
                return;
            // A stored rating of zero or less counts as not rated yet; any higher value skips the
            // dialog but still sets the flag.
            if (AppsPrefs.getRating(getApplicationContext()) <= 0)
                rate();
            isRateDlgShown = true;
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on each resume, so every return to this screen lowers the ad counter again.
        mHandler.postDelayed(runnable, DELAY_IN_MILLIS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending runnable from firing while the activity is not in front.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSettings:
                openSettings();
                return true;

            case R.id.actionRate:
                rate();
                return true;

            // Shares the chosen image itself together with the store link, not only a link; see
            // ShareImageTask.
            case R.id.actionShare:
                shareApp();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment sits on the back stack, so super pops it first. finish then closes the
        // activity anyway, so one press leaves the screen.
        super.onBackPressed();
        // The counter is lowered before the interstitial is requested, and the interstitial is
        // requested only with a network.
        Ads.decrementAdCounter();
        if (isNetworkAvailable())
            Ads.showInterstitialAd();
        finish();
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarSWS);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The up arrow goes through onBackPressed, so it takes the same ad path as the back
            // key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void setUpMoreAppsButton() {
        RelativeLayout btnMoreApps = findViewById(R.id.btnMoreAppsSuccessSettingActivity);
        btnMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The main store link is tried first. When no activity can handle it, the
                    // additional link is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(GP_MORE_APPS_MAIN_LINK)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(GP_MORE_APPS_ADDITIONAL_LINK)));
                }
            }
        });
    }

    /**
     * Reached from the menu regardless of any stored rating, and from the delayed runnable only
     * when no rating is stored.
     */
    private void rate() {
        RateDialog rateDialog = new RateDialog();
        rateDialog.show(getSupportFragmentManager(), "RateDialog");
    }

    private void openSettings() {
        startActivity(new Intent(SuccessSettingActivity.this, SettingsActivity.class));
    }

    private void getCodeFromIntent() {
        // get chosen Image
        Intent intent = getIntent();
        // Defaults to 0 when the launching intent has no ImageCode extra.
        imgCode = intent.getIntExtra("ImageCode", 0);
    }

    private void loadImage() {
        ImageView imgPreview = findViewById(R.id.imgPreviewSWS);
        if (imgPreview != null) {
            // Half the screen height in pixels. For example, a 1920 px tall display gives a 960 px
            // tall preview. It is set before Glide loads, so the center crop fills that box.
            imgPreview.getLayoutParams().height = Image.getDisplayHeight(getApplicationContext()) / 2;
            Glide.with(this).load(Image.getImageSRC(getApplicationContext(), imgCode)).centerCrop().into(imgPreview);
        }
    }

    private void loadFragment() {
        setUpSuccessSettingFragment();
    }

    private void setUpSuccessSettingFragment() {
        SuccessSettingFragment fragment = new SuccessSettingFragment();
        // Added to the back stack under "Success", which is why the back key pops it before finish
        // runs.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.containerSWS, fragment)
                .addToBackStack("Success")
                .commit();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void shareApp() {
        share();
    }

    private void share() {
        // A new task is built per share, since an AsyncTask instance can execute only once.
        new ShareImageTask(SuccessSettingActivity.this, new WaitDialog(), imgCode).execute();
    }

    /**
     * Decodes the chosen image and opens a share chooser off the main thread, with a wait dialog
     * shown meanwhile. The activity is held through a WeakReference. The preview and settings
     * screens share through it too.
     */
    static class ShareImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Weak, so the running task does not keep the activity reachable. The wait dialog is also
         * held directly through the waitDialog field.
         */
        private WeakReference<AppCompatActivity> activityReference;
        private WeakReference<WaitDialog> waitDialogReference;
        private WaitDialog waitDialog;
        private int imgCode;

        ShareImageTask(AppCompatActivity activity, WaitDialog waitDialog, int imgCode) {
            this.activityReference = new WeakReference<>(activity);
            this.waitDialogReference = new WeakReference<>(waitDialog);
            // Read back at once, so waitDialog holds the same dialog that was passed in.
            this.waitDialog = waitDialogReference.get();
            this.imgCode = imgCode;
        }

        @Override
        protected void onPreExecute() {
            AppCompatActivity activity = activityReference.get();
            // Runs on the main thread before doInBackground starts.
            waitDialog.show(activity.getSupportFragmentManager(), "WaitDialog");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread, so the decode and file write stay off the main thread.
            shareImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Runs on the main thread after shareImage returns, whichever share path it took.
            waitDialog.dismiss();
        }

        private void shareImage() {
            AppCompatActivity activity = activityReference.get();
            // Resolves the drawable id from imgCode and decodes it. A null bitmap falls back to a
            // text-only share.
            Bitmap bitmap = loadBitmapSafety(activity, Image.getImageSRC(activity, imgCode));
            if (bitmap != null)
                shareWithImg(activity, bitmap);
            else
                shareWithoutImg(activity);
        }

        private Bitmap loadBitmapSafety (Context context, int imgSRC) {
            return loadBitmapSafety(context, imgSRC, 1);
        }

        /**
         * Retries after an OutOfMemoryError with inSampleSize raised by one each time: 1, 2, 3,
         * then 4. An error at 4 gives null. Any other exception also gives null, as does a decode
         * that fails without throwing.
         */
        private Bitmap loadBitmapSafety (Context context, int imgSRC, int inSampleSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            try {
                return BitmapFactory.decodeResource(context.getResources(), imgSRC, options);
            } catch (OutOfMemoryError e) {
                if (inSampleSize == 4)
                    return null;
                return loadBitmapSafety(context, imgSRC, ++inSampleSize);
            } catch (Exception e) {
                return null;
            }
        }

        private void shareWithImg(Context context, Bitmap bitmap) {
            String root;
            try {
                // getExternalFilesDir returns null when storage is unavailable. The resulting
                // NullPointerException shows a toast on the main thread and shares nothing.
                root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            } catch (NullPointerException e) {
                // This code runs on the worker thread, so the toast is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, "An error occured, please try later", Toast.LENGTH_LONG)
                                .show());
                return;
            }
            File myDir = new File(root);
            // If the folder is missing and cannot be created, nothing is shared and no message is
            // shown.
            if (!myDir.exists() && !myDir.mkdirs())
                return;
            // The same file name is reused, so each share overwrites the previous image.
            File file = new File(myDir, SHARE_JPG);
            // A file that cannot be written falls back to a text-only share.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes a quality-100 JPEG. A false result from compress is turned into an
                // exception, so it takes the text-only fallback.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                    throw new IOException("share image not written");
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                shareWithoutImg(context);
                return;
            }
            // The authority must match a FileProvider declared for the app, and the file must lie
            // in a path that provider exposes, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(context, "com.cynorel.wallpapers.mosque.live.wallpaper.provider", file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The store link is GP_ADDITIONAL_LINK followed by the package name, appended to
            // share_text after a space.
            String storeLink = GP_ADDITIONAL_LINK + context.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text)
                    + " " + storeLink);
            context.startActivity(Intent.createChooser(share,
                    context.getResources().getString(R.string.share)));
        }

        /**
         * Text-only share with the app name as subject and the same text and store link as the
         * image share.
         */
        private void shareWithoutImg(Context context) {
            String storeLink = GP_ADDITIONAL_LINK + context.getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String shareBody = context.getResources().getString(R.string.share_text) + " " + storeLink;
            String shareSub = context.getResources().getString(R.string.app_name);
            share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            share.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(share,
                    context.getResources().getString(R.string.share)));
        }
    }
}
