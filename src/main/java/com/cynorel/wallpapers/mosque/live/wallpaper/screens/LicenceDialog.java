/*
 * Shows the credits and licence text in an AlertDialog with clickable links, which outside touches
 * can't close. Its single OK button hands the dialog to the fragment's onDismiss. Unlike the other
 * dialogs here, it needs no host interface.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;

public class LicenceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.DialogTheme);

        final LayoutInflater inflater = getActivity().getLayoutInflater();

        final Resources res = inflater.getContext().getResources();

        // Titled with the credentials string, while the layout supplies the licence body.
        builder.setTitle(res.getString(R.string.prefs_credentials));

        final View view = inflater.inflate(R.layout.dialog_licence, null);

        final TextView txtLicence = view.findViewById(R.id.txtLicence);
        // LinkMovementMethod lets taps on links in the text open them.
        txtLicence.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // call callback function onDismiss.
                        onDismiss(dialog);
                    }
                });

        // A local variable, since nothing else in the class needs the dialog after it is returned.
        final AlertDialog dialog = builder.create();

        // forbid to cancel if touch outside this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Create the AlertDialog object and return it
        return dialog;
    }

    /**
     * Both overrides only defer to DialogFragment; OK reaches onDismiss directly rather than
     * through a dismiss call.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
