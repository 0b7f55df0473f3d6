/*
 * Non-cancelable dialog for withdrawing consent. The host activity must implement
 * GDPR_DlgListener, which onAttach captures. Tapping the checkbox row toggles the checkbox and
 * enables the OK button only while it is checked. OK notifies the host through withdrawClickBtnOk
 * and then runs onDismiss. Neither outside touches nor back presses close the dialog.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;

public class GDPR_Dlg extends DialogFragment {

    /**
     * Stays null if the fragment is attached to a context that isn't an Activity.
     */
    private GDPR_DlgListener gdpr_dlgListener;
    /**
     * Set in onCreateDialog; both the OK click and onStart use it, so it must exist before either
     * of them runs.
     */
    private AlertDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity)context;
            try {
                this.gdpr_dlgListener = (GDPR_DlgListener)activity;
            }catch (final ClassCastException e) {
                // Rethrown carrying only the host's description.
                throw new ClassCastException(activity.toString());
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This overload also assigns the listener, but only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                this.gdpr_dlgListener = (GDPR_DlgListener)activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

        final LayoutInflater inflater = getActivity().getLayoutInflater();

        final Resources res = inflater.getContext().getResources();

        // The title is the app name, a space and the GDPR title string.
        builder.setTitle(res.getString(R.string.app_name) + " " + res.getString(R.string.text_dialog_gdpr_title));

        final View view = inflater.inflate(R.layout.dialog_gdpr, null);

        final TextView txtGDPR = view.findViewById(R.id.txtGDPR);
        // Makes links in the consent text clickable.
        txtGDPR.setMovementMethod(LinkMovementMethod.getInstance());

        final Button btnOk = view.findViewById(R.id.button_ok_withdraw_consent);

        // create ok button
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is told first, and then the fragment's onDismiss receives the stored
                // dialog.
                gdpr_dlgListener.withdrawClickBtnOk();
                onDismiss(dialog);
            }
        });

        // create checkbox
        final AppCompatCheckBox gdprCheckBox = view.findViewById(R.id.view_check_box_withdraw_consent);

        // create container with checkbox and checkbox text
        final View containerView = view.findViewById(R.id.container_check_box_withdraw_consent);
        // The whole row toggles, not just the box: checked becomes unchecked with OK disabled, and
        // the reverse. After each tap, OK's enabled state follows the checkbox.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gdprCheckBox.isChecked()) {
                    btnOk.setEnabled(false);
                    gdprCheckBox.setChecked(false);
                } else {
                    btnOk.setEnabled(true);
                    gdprCheckBox.setChecked(true);
                }
            }
        });

        builder.setView(view);

        dialog = builder.create();
        // forbid to cancel if touch outside this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Create the AlertDialog object and return it
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Back presses can't close the dialog. With outside touches also off, OK is the only way
        // to close it in this code.
        dialog.setCancelable(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both overrides only defer to DialogFragment.
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
