/*
 * Checks the main gallery: five rows, each showing images 2*row and 2*row+1, and a tap that sends
 * the row and side to PreviewActivity. colourOf and shownColour are shared with the other tests,
 * to compare what a view shows against the image file.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /** The colour of img_index, as its file holds it. */
    public static int colourOf(int index) {
        Context context = RuntimeEnvironment.getApplication();
        // Decoded straight from the resource that Image.getImageSRC names, and read at its
        // top-left pixel.
        return BitmapFactory.decodeResource(context.getResources(), Image.getImageSRC(context, index)).getPixel(0, 0);
    }

    /** The centre colour of what Glide put into the view, once it has. */
    static int shownColour(ImageView view) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds. Each round idles the main looper so that
        // Glide's result, which is delivered there, gets set on the view.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing arrived in time, getDrawable is still null and this line fails the test.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The centre is read because centerCrop can cut the edges.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsFiveRowsOfTwoImagesAndATapOpensThePreview() throws Exception {
        MainGalleryActivity gallery = Robolectric.buildActivity(MainGalleryActivity.class).setup().get();
        RecyclerView rv = gallery.findViewById(R.id.rv_images);
        assertEquals(5, rv.getAdapter().getItemCount());
        for (int row = 0; row < 5; row++) {
            // Scrolling and then idling lays the row out, so its holder exists.
            rv.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
            assertEquals(colourOf(2 * row), shownColour(holder.itemView.findViewById(R.id.imgLeft)));
            assertEquals(colourOf(2 * row + 1), shownColour(holder.itemView.findViewById(R.id.imgRight)));
        }
        rv.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2's right image is image 5; the preview receives 2 and 1 and computes 5 itself.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgRight).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("ImagePosition", -1));
        assertEquals(1, intent.getIntExtra("ImageRightOrLeft", -1));
    }
}
