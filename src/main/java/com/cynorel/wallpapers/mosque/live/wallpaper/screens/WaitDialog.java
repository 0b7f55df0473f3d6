/*
 * Shows a modal wait dialog with a custom layout; ShareImageTask shows it before decoding and
 * closes it afterwards.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;

public class WaitDialog extends DialogFragment {
    private AlertDialog dialog;

    public WaitDialog() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.WaitTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_wait, null);
        builder.setView(v);
        dialog = builder.create();
        // A touch outside does not close it, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
