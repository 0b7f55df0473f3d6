/*
 * Builds the gallery as a vertical list of NUM_LINES rows and hands them to ImageAdapter. Each row
 * pairs two image resources found by Image.getImageSRC. Row i gets images 2i and 2i+1, so the rows
 * cover consecutive indexes with no gaps or repeats.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.NUM_LINES;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.Image;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.ImageAdapter;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the RecyclerView is set up on this view before it is
        // returned.
        View v = inflater.inflate(R.layout.gallery, null);

        setUpListThemes(v);

        return v;
    }

    private void setUpListThemes(View v) {
        FragmentActivity activity = requireActivity();

        final RecyclerView rv = v.findViewById(R.id.rv_images);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(activity));

        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < NUM_LINES; ++i) {
            // For example, row 2 takes indexes 4 and 5; with NUM_LINES at 5, the last row takes 8
            // and 9.
            int img1 = Image.getImageSRC(activity, i * 2);
            int img2 = Image.getImageSRC(activity, i * 2 + 1);

            images.add(new ImageItem(img1, img2));
        }
        final ImageAdapter adapter = new ImageAdapter(activity, images);
        rv.setAdapter(adapter);
    }
}
