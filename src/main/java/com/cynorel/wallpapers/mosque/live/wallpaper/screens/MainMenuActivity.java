/*
 * Runs the app's main menu screen. onCreate sets up the toolbar and an adaptive banner, creates
 * the shared interstitial if none exists yet and shows it when a network is connected. It then
 * makes the icon and the continue button open MainGalleryActivity. Links in the privacy and terms
 * texts become tappable, and back opens ExitActivity. The options menu leads to sharing, a rate
 * dialog or settings. Sharing uses a static AsyncTask that decodes a bundled image off the main
 * thread, saves it as a JPEG and offers it through a chooser, or offers text alone when the image
 * is unavailable.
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
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class MainMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first, since setUpToolbar, setUpBanner and the lookups below find
        // their views in this layout.
        setContentView(R.layout.activity_main_menu);

        setUpToolbar();

        setUpBanner();

        // The interstitial is static: it is created once, and a main menu opened again keeps it.
        if (Ads.getInterstitialAd() == null)
            Ads.createInterstitialAd(getApplicationContext());

        // Runs after the creation check above, so an interstitial object exists before the show
        // call; offline, the call is skipped.
        if(isNetworkAvailable())
            Ads.showObligatoryInterstitialAd();

        TextView privacyPolicy = findViewById(R.id.privacyPolicy);
        // LinkMovementMethod makes links inside the TextView respond to taps; without it they
        // display but do nothing.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        TextView termsOfUse = findViewById(R.id.termsOfUse);
        termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView imageView = findViewById(R.id.icon);
        // Tapping the icon and tapping the continue button both open the gallery.
        imageView.setOnClickListener(v -> openGallery());

        RelativeLayout btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(v -> openGallery());
    }

    private void setUpBanner(){
        RelativeLayout bannerLayout = findViewById(R.id.bannerMainMenu);

        AdView banner = new AdView(getApplicationContext());
        banner.setAdSize(getAdSize());
        banner.setAdUnitId(BANNER_ID);

        bannerLayout.addView(banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        banner.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // 720 pixels at density 2.0 give an ad width of 360 dp; fractional results are truncated
        // by the cast.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private boolean isNetworkAvailable(){
        ConnectivityManager manager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Null means no active network at all; a network that exists but is not connected also
        // returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Opens the exit screen and closes this one without calling super.
        startActivity(new Intent(MainMenuActivity.this, ExitActivity.class));
        // finish removes this screen from the task, so leaving ExitActivity does not come back to
        // the menu.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; any other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.actionShare: {
                shareApp();
                return true;
            }
            case R.id.actionRate: {
                startRate();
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

    private void setUpToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar_main_menu);
        // The toolbar only becomes the action bar; no up arrow or navigation listener is set on
        // this screen.
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    private void openSettings() {
        Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    private void openGallery() {
        Intent intent = new Intent(MainMenuActivity.this, MainGalleryActivity.class);
        // The menu is not finished here, so it stays under the gallery and finishing the gallery
        // returns to it.
        startActivity(intent);
    }

    private void startRate(){
        RateDialog alert = new RateDialog();
        alert.show(getSupportFragmentManager(), "RateDialog");
    }

    private void shareApp(){
        share();
    }

    private void share(){
        ShareImageTask shareImageTask = new ShareImageTask(this, new WaitDialog());
        // Each share builds a new task and a new dialog, since an AsyncTask instance runs only
        // once.
        shareImageTask.execute();
    }

    /**
     * Static, with weak references to the activity and dialog, so the task does not by itself keep
     * this screen reachable.
     */
    private static class ShareImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Strong reference taken right after the weak one is made, keeping the dialog reachable
         * until onPostExecute dismisses it.
         */
        private WaitDialog swd;

        private WeakReference<MainMenuActivity> activityReference;
        private WeakReference<WaitDialog> waitDialogReference;

        ShareImageTask(MainMenuActivity context, WaitDialog dialog) {
            activityReference = new WeakReference<>(context);
            waitDialogReference = new WeakReference<>(dialog);
            swd = waitDialogReference.get();
        }

        @Override
        protected void onPreExecute() {
            //Waiting dlg
            MainMenuActivity activity = activityReference.get();
            // onPreExecute runs on the main thread, so the dialog is shown before the worker
            // thread starts decoding.
            swd.show(activity.getSupportFragmentManager(), "WaitDialog");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Worker thread: decoding, writing and the chooser launch all happen here.
            shareImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Main thread, after shareImage returns by any path, including the early returns in
            // shareWithImg.
            swd.dismiss();
        }

        private void shareImage() {
            MainMenuActivity activity = activityReference.get();

            // The bundled img_0 drawable is the only image this screen shares.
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
            // With inSampleSize 4, a 4000 by 2000 image decodes to about 1000 by 500, one
            // sixteenth of the pixels of the first attempt.
            options.inSampleSize = divider;
            try {
                return BitmapFactory.decodeResource(context.getResources(), wallpaperId, options);
            } catch (OutOfMemoryError e) {
                // Out-of-memory at sample size 4 ends the retries with null after at most four
                // decode attempts; the caller then shares text only.
                if (divider == 4)
                    return null;
                else
                    return loadBitmapSafety(context, wallpaperId, divider + 1);
            } catch (Exception ex){
                // Any other exception also returns null, and decodeResource itself returns null
                // for data it cannot decode, so both cases reach the text-only share.
                return null;
            }
        }

        private void shareWithImg(Context context, Bitmap bmImg){
            File folder;

            try {
                // A null directory makes toString() throw. The catch shows a toast on the main
                // thread and ends the share.
                File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                folder = new File(storageDir.toString());
            } catch (NullPointerException e){
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, "An error occured, please try later", Toast.LENGTH_LONG).show());
                return;
            }

            boolean success = true;

            if (!folder.exists()) {
                // A failed mkdirs leaves success false, and the method returns with nothing
                // shared; this branch sends no text fallback.
                success = folder.mkdirs();
            }
            if (success) {
                // SHARE_JPG is a fixed name, so every share reuses and overwrites one file.
                File imageFile = new File(folder, SHARE_JPG);

                try (OutputStream fout = new FileOutputStream(imageFile)) {
                    // Quality 100 is the highest JPEG setting. A false return is turned into an
                    // IOException, so it reaches the catch below along with stream errors.
                    if (!bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fout))
                        throw new IOException("share image not written");

                    fout.flush();
                } catch (Exception e) {
                    // A write failure is logged and the text-only share is sent instead.
                    e.printStackTrace();
                    shareWithoutImg(context);
                    return;
                }

                // The authority must match the app's declared FileProvider, and its paths must
                // include this pictures directory, otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context,
                        "com.cynorel.wallpapers.mosque.live.wallpaper.provider",
                        imageFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                String packageName = context.getPackageName();
                String link = GP_ADDITIONAL_LINK + packageName;
                // Message text: share_text, a space, then GP_ADDITIONAL_LINK immediately followed
                // by the package name.
                String shareBody = context.getResources().getString(R.string.share_text) + " " + link;

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
            }
        }

        private void shareWithoutImg(Context context){
            // Fallback share with no attachment; it also sets EXTRA_SUBJECT to the app name, which
            // the image share does not.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            String packageName = context.getPackageName();
            String link = GP_ADDITIONAL_LINK + packageName;
            String shareBody = context.getResources().getString(R.string.share_text) + " " + link;

            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // createChooser shows the picker, titled with the share string, each time, even if the
            // user picked a default app before.
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share)));
        }
    }
}
