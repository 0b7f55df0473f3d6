/*
 * Shows the selectable backgrounds as a vertical RecyclerView inside an AlertDialog that a touch
 * outside can't close. The host activity must implement BackgroundsListClickListener; onAttach
 * captures it, and chooseBackgroundFromList forwards each choice to it unchanged.
 * closeBackgroundListDialog and the cancel button both close the AlertDialog stored by
 * onCreateDialog, so that method must run before any dismissal.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.utils.BackgroundsListAdapter;

public class BackgroundsListDialog extends DialogFragment implements BackgroundsListClickListener, BLR_CloseListener {

    /**
     * Host activity callback; it stays null when the fragment is attached to a context that isn't
     * an Activity.
     */
    private BackgroundsListClickListener listener;
    private AlertDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity)context;
            try {
                this.listener = (BackgroundsListClickListener)activity;
            }catch (final ClassCastException e) {
                // Rethrown with a message naming the host, so a missing interface shows up at
                // attach time.
                throw new ClassCastException(activity.toString() + " must implement BackgroundsListClickListener");
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This overload assigns the listener only below API 23; otherwise the assignment from the
        // Context overload stands.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                this.listener = (BackgroundsListClickListener)activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement BackgroundsListClickListener");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(requireActivity(), R.style.WaitTheme);

        // Inflate the backgrounds list layout to build the dialog.
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_backgrounds_list, null);

        // Get the widgets to associate with.
        final RecyclerView rv = view.findViewById(R.id.rv_backgrounds);

        // this setting improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView.
        rv.setHasFixedSize(true);
        // Vertical list, one background per row.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is built from the activity, not from this fragment.
        final BackgroundsListAdapter adapter = new BackgroundsListAdapter(getActivity());
        rv.setAdapter(adapter);

        builder.setTitle(R.string.prefs_background_title);
        // The only button is positive but labelled cancel; it just closes the dialog and sends no
        // choice.
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        BackgroundsListDialog.this.dismiss();
                    }
                });


        // Kept in the field because dismiss() below closes this exact object.
        dialog = builder.create();
        // forbid to cancel if touch outside this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Create the AlertDialog object and return it
        return dialog;
    }

    @Override
    public void chooseBackgroundFromList(RadioButton radioButton, int position) {
        this.listener.chooseBackgroundFromList(radioButton, position);
    }

    @Override
    public void closeBackgroundListDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Closes the AlertDialog itself instead of going through DialogFragment's own dismiss.
        // DialogFragment listens for the dialog's dismissal, so onDismiss below still runs.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both overrides only defer to DialogFragment and add no behaviour.
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
