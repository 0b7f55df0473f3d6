/*
 * Builds the rating dialog from the dialog_rate layout. The OK button passes the bar's stars to
 * rate, which saves them through AppsPrefs and, from 4 stars up, opens the store page for this
 * package.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_ADDITIONAL_LINK;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.GP_MAIN_LINK;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.preferences.AppsPrefs;

/**
 * Asks for a rating in stars. OK stores it, and 4 or 5 stars also open the app's store page.
 * Cancel stores nothing.
 */
public class RateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.DialogTheme);

        // Inflated with no parent because the AlertDialog attaches the view itself through
        // setView.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_rate, null);
        final RatingBar ratingBar = view.findViewById(R.id.ratingBar);

        // Cancel has no listener, so it only closes the dialog and nothing is saved.
        builder.setTitle(R.string.rate_title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, (dialog, id) -> rate(ratingBar.getRating()))
                .setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }

    private void rate(float stars) {
        // Saved before the threshold check, so a low rating is still recorded even though it opens
        // nothing.
        AppsPrefs.setRating(requireActivity(), stars);
        // Example: 3.5 stars stop here, while 4.0 goes on to the store.
        if (stars < 4)
            return;
        // The store app first; the web page when no activity handles the market scheme.
        String packageName = requireActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GP_MAIN_LINK + packageName)));
        } catch (ActivityNotFoundException e) {
            // If this second address also finds no activity, its exception is not caught here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GP_ADDITIONAL_LINK + packageName)));
        }
    }
}
