/*
 * Hosts the wallpaper gallery screen. onCreate shows an interstitial when a network is connected,
 * sets up the toolbar and an adaptive banner, then adds a GalleryFragment that reports taps back
 * through imageClickListener. Each tap opens PreviewActivity with the tapped row and column as
 * extras. The options menu leads to sharing, a rate dialog or settings. Sharing runs in a static
 * AsyncTask that shows a wait dialog on the main thread, decodes a bundled image on a worker
 * thread, writes it as a JPEG under the app's external pictures directory and offers it through a
 * chooser. If the image cannot be decoded or written, it shares text only.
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
import android.view.View;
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

public class MainGalleryActivity extends AppCompatActivity implements ImageClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_gallery_activity);

        // The interstitial is requested only when isNetworkAvailable reports a connected active
        // network; offline, the screen opens without it.
        if(isNetworkAvailable())
            Ads.showInterstitialAd();

        setUpToolbar();

        setUpBanner();

        // The fragment is added last, after setContentView has created the container it goes into.
        createGalleryFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event consumed; any other id falls through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.actionShare: {
                shareApp();
                return true;
            }
            case R.id.actionRate: {
                rate();
                return true;
            }
             case R.id.actionSettings: {
                   openSettings();
                    return true;
             }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops the back-stack entry added in createGalleryFragment, and finish
        // then closes the activity in the same press, so one back press leaves the gallery.
        super.onBackPressed();
        finish();

        // The interstitial is requested after finish, again only when a network is connected.
        if(isNetworkAvailable())
            Ads.showInterstitialAd();
    }

    @Override
    public void imageClickListener(int row, int column) {
        // Called by the gallery when an image is tapped; the row and column pass unchanged to the
        // preview.
        createPreviewWallpaperActivity(row, column);
    }

    private void setUpBanner(){
        RelativeLayout bannerLayout = findViewById(R.id.bannerGallery);

        // The banner is created in code rather than in the layout, so its size can be computed
        // from the screen width before it is added and loaded.
        AdView banner = new AdView(getApplicationContext());
        banner.setAdSize(getAdSize());
        banner.setAdUnitId(BANNER_ID);

        bannerLayout.addView(banner);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        banner.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density, truncated by the cast: 1080 pixels at density
        // 2.75 gives 392.7, so 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void createGalleryFragment() {
        GalleryFragment galleryFragment = new GalleryFragment();

        // addToBackStack records the add under the name "Gallery", which is the entry
        // super.onBackPressed pops; commit schedules the transaction rather than running it at
        // once.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, galleryFragment).addToBackStack("Gallery").commit();
    }

    private void createPreviewWallpaperActivity(int row, int column) {
        Intent intent = new Intent(MainGalleryActivity.this, PreviewActivity.class);
        // The row travels under "ImagePosition" and the column under "ImageRightOrLeft"; whatever
        // reads them must use the same keys.
        intent.putExtra("ImagePosition", row);
        intent.putExtra("ImageRightOrLeft", column);
        startActivity(intent);
    }

    private void setUpToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbarMA);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns
            // it here; the up arrow it shows is wired below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing the up arrow through onBackPressed gives it the same effect as back:
                    // pop, finish and, when online, the interstitial.
                    MainGalleryActivity.this.onBackPressed();
                }
            });
        }
    }

    private boolean isNetworkAvailable(){
        ConnectivityManager manager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable, as does a network that
        // exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void openSettings() {
        Intent intent = new Intent(MainGalleryActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    private void rate(){
        RateDialog alert = new RateDialog();
        alert.show(getSupportFragmentManager(), "RateDialog");
    }

    private void shareApp(){
        share();
    }

    private void share(){
        // A new WaitDialog and a new task are made for every share, since an AsyncTask instance
        // can be executed only once.
        ShareImageTask shareImageTask = new ShareImageTask(this, new WaitDialog());
        shareImageTask.execute();
    }

    /**
     * Declared static and holding the activity and dialog through weak references, so a running
     * task does not by itself keep the activity reachable.
     */
    private static class ShareImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Strong reference to the dialog, taken from the weak one as soon as it is built, so the
         * dialog stays reachable while the task runs and can be dismissed in onPostExecute.
         */
        private WaitDialog swd;

        private WeakReference<MainGalleryActivity> activityReference;
        private WeakReference<WaitDialog> waitDialogReference;

        ShareImageTask(MainGalleryActivity context, WaitDialog dialog) {
            activityReference = new WeakReference<>(context);
            waitDialogReference = new WeakReference<>(dialog);
            swd = waitDialogReference.get();
        }

        @Override
        protected void onPreExecute() {
            //Waiting dlg
            MainGalleryActivity activity = activityReference.get();

            // Runs on the main thread before doInBackground, so the wait dialog is visible while
            // the bitmap is decoded and written.
            swd.show(activity.getSupportFragmentManager(), "WaitDialog");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; decoding, file writing and starting the chooser all happen
            // from this thread.
            shareImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread once shareImage returns, whichever share path was taken.
            swd.dismiss();
        }

        private void shareImage() {
            MainGalleryActivity activity = activityReference.get();

            // R.drawable.img_0 is the image attached to every share from this screen.
            Bitmap bmImg = loadBitmapSafety(activity, R.drawable.img_0);

            if(bmImg != null)
                shareWithImg(activity, bmImg);
            else
                shareWithoutImg(activity);
        }

        private Bitmap loadBitmapSafety(Context context, int wallpaperId) {
            return loadBitmapSafety(context, wallpaperId, 1);
        }

        // Retries with a larger sample size on out-of-memory, up to 4
        private Bitmap loadBitmapSafety(Context context, int wallpaperId, int divider) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize n asks the decoder for about one nth of the width and height: with 2, a
            // 2000 by 1000 image decodes to about 1000 by 500, a quarter of the pixels.
            options.inSampleSize = divider;
            try {
                return BitmapFactory.decodeResource(context.getResources(), wallpaperId, options);
            } catch (OutOfMemoryError e) {
                // divider runs 1, 2, 3, 4, so there are at most four decode attempts;
                // out-of-memory at 4 gives null, and shareImage then shares text only.
                if (divider == 4)
                    return null;
                else
                    return loadBitmapSafety(context, wallpaperId, divider + 1);
            } catch (Exception ex){
                // Any other exception also yields null, which shareImage treats the same as no
                // image.
                return null;
            }
        }

        private void shareWithImg(Context context, Bitmap bmImg){
            File folder;

            try {
                // getExternalFilesDir returns null when shared storage is unavailable. toString()
                // then throws, and the catch below shows a toast on the main thread and shares
                // nothing.
                File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                folder = new File(storageDir.toString());
            } catch (NullPointerException e){
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, "An error occured, please try later", Toast.LENGTH_LONG).show());
                return;
            }

            boolean success = true;

            if (!folder.exists()) {
                // If the directory cannot be created, success stays false and the method returns
                // without sharing anything, neither image nor text; the wait dialog is still
                // dismissed in onPostExecute.
                success = folder.mkdirs();
            }
            if (success) {
                // The file name is the fixed SHARE_JPG, so each share overwrites the file written
                // by the previous one.
                File imageFile = new File(folder, SHARE_JPG);

                // try-with-resources closes the stream on both success and failure, so the file is
                // complete before a URI to it is built below.
                try (OutputStream fout = new FileOutputStream(imageFile)) {
                    if (!bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fout))
                        throw new IOException("share image not written");

                    fout.flush();
                } catch (Exception e) {
                    // A write failure is logged and the text-only share is sent instead.
                    e.printStackTrace();
                    shareWithoutImg(context);
                    return;
                }

                // FileProvider turns the file into a content URI for the receiving app; the
                // authority must match a provider the app declares, with paths covering this
                // directory, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, "com.cynorel.wallpapers.mosque.live.wallpaper.provider", imageFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                String packageName = context.getPackageName();
                String link = GP_ADDITIONAL_LINK + packageName;
                // The message is the share_text string, a space, then GP_ADDITIONAL_LINK with the
                // package name appended directly.
                String shareBody = context.getResources().getString(R.string.share_text) + " " + link;

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
            }
        }

        private void shareWithoutImg(Context context){
            // Text-only share, used when no image is available or its file could not be written;
            // unlike the image share, it also sets a subject, the app name.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            String packageName = context.getPackageName();
            String link = GP_ADDITIONAL_LINK + packageName;
            String shareBody = context.getResources().getString(R.string.share_text) + " " + link;

            // text/plain lets any text-accepting app appear in the chooser.
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share)));
        }
    }
}
