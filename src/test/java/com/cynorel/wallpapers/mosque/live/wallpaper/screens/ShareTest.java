/*
 * Checks that the share menu item on four screens ends in a system chooser wrapping a SEND intent.
 * The static helpers prepare the share, trigger it and unwrap the chooser, and are static so other
 * classes in the package can call them. The tests check that the image is attached through the
 * FileProvider, that an undecodable image falls back to text, and that a storage failure shows a
 * toast. They share global state: the AsyncTask executor override, the FileProvider root cache,
 * and the latest dialog and toast.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Before
    public void prepare() {
        // Runs before every test, so each test starts with synchronous share tasks and an empty
        // root cache.
        prepareShare();
    }

    /**
     * Runs share tasks in place, and drops FileProvider's cached roots: each test has its own
     * external files folder, where a device keeps one.
     */
    static void prepareShare() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The cache is a private static field looked up by name through reflection, so this line
        // depends on FileProvider's private layout.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Share from the activity's menu; returns the SEND intent inside the chooser it ends in. */
    static Intent share(AppCompatActivity activity) {
        // The click only starts the share; sent() lets it finish and checks its result.
        shadowOf(activity).clickMenuItem(R.id.actionShare);
        return sent(activity);
    }

    /** Lets a share that has started run; returns the SEND intent inside the chooser it ends in. */
    static Intent sent(AppCompatActivity activity) {
        // Runs the work posted to the main thread, after which the wait dialog must be closed and
        // the chooser started.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the newest dialog is the wait dialog; if no dialog was ever shown this is null
        // and the next line throws.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse("the wait dialog is dismissed", wait.isShowing());
        // Takes the next started intent off the queue; if nothing was started it is null and the
        // assertion throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Both share paths must carry the share_text string, a space, and the store URL ending in
        // the running package name.
        assertEquals(activity.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id="
                + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    static File shareJpg(AppCompatActivity activity) {
        // The file the share must write and attach: share.jpg in the app's external Pictures
        // folder.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share.jpg");
    }

    @Test
    public void eachScreenSharesItsImageThroughTheFileProvider() {
        AppCompatActivity[] screens = {Robolectric.setupActivity(MainMenuActivity.class),
                Robolectric.setupActivity(MainGalleryActivity.class), Robolectric.setupActivity(ExitActivity.class),
                Robolectric.setupActivity(SuccessSettingActivity.class)};
        for (AppCompatActivity activity : screens) {
            Intent send = share(activity);
            assertEquals("image/*", send.getType());
            // getUriForFile throws if no provider root covers the file, so this also checks the
            // provider's paths.
            assertEquals(FileProvider.getUriForFile(activity,
                    "com.cynorel.wallpapers.mosque.live.wallpaper.provider", shareJpg(activity)),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void anImageThatCannotBeDecodedIsSharedAsTextOnly() {
        // An image code the screen cannot decode, so no picture is attached.
        Intent intent = new Intent().putExtra("ImageCode", 99);
        SuccessSettingActivity success = Robolectric.buildActivity(SuccessSettingActivity.class, intent).setup().get();
        Intent send = share(success);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The subject is checked only on the text-only path.
        assertEquals(success.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutExternalStorageEachScreenShowsItsMessageFromTheWorkerThread() {
        // As on a device, doInBackground runs on a thread of its own, with no Looper.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each task runs on a new thread that has no Looper, and is joined so the test still
            // waits for it; the toast must therefore be posted to the main thread.
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // An interrupted join fails the test instead of going on with the task unfinished.
                throw new AssertionError(e);
            }
        });
        // Any state but mounted means no external storage to write share.jpg to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        AppCompatActivity[] screens = {Robolectric.setupActivity(MainMenuActivity.class),
                Robolectric.setupActivity(MainGalleryActivity.class), Robolectric.setupActivity(ExitActivity.class),
                Robolectric.setupActivity(SuccessSettingActivity.class)};
        for (AppCompatActivity activity : screens) {
            // Clears earlier toasts so the one checked comes from this screen.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(R.id.actionShare);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getClass().getSimpleName(), "An error occured, please try later",
                    ShadowToast.getTextOfLatestToast());
            // Passes if no dialog was ever shown or the latest one is closed.
            assertTrue(activity.getClass().getSimpleName() + " waits no more",
                    ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // A failed share must start no chooser.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
