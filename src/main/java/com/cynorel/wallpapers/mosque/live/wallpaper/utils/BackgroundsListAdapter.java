/*
 * Lists the background names from the backgrounds string array as rows, each with a radio button.
 * The row whose index is stored in shared preferences is the one checked. The context must
 * implement the click listener. A tap on a row or on its radio button passes that radio button and
 * the row position to it.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.utils;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.LIVE_WALLPAPER_PREFS;
import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.PREFS_BACKGROUND;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.screens.BackgroundsListClickListener;

public class BackgroundsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String[] backgroundsList;
    private BackgroundsListClickListener backgroundsListAdapterClickListener;

    public static class BackgroundsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rLayBLR;
        RadioButton radioButtonBLR;
        TextView txtNameBLR;

        BackgroundsViewHolder(View itemView) {
            super(itemView);
            rLayBLR = itemView.findViewById(R.id.rLayBLR);
            radioButtonBLR = itemView.findViewById(R.id.radioBtnBLR);
            txtNameBLR = itemView.findViewById(R.id.txtNameBLR);
        }
    }

    public BackgroundsListAdapter(Context context) {
        this.mContext = context;
        // The row count comes from this array's length.
        backgroundsList = mContext.getResources().getStringArray(R.array.backgrounds);

        // Fails early with a clearer message when the context does not implement the listener.
        try {
            backgroundsListAdapterClickListener = (BackgroundsListClickListener) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement BackgroundsListClickListener");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.backgrounds_list_row, parent, false);
        return new BackgroundsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVH(holder, position);
    }

    @Override
    public int getItemCount() {
        return backgroundsList.length;
    }

    private void bindVH(final RecyclerView.ViewHolder holder, final int position) {
        final BackgroundsViewHolder backgroundsHolder = (BackgroundsViewHolder) holder;
        backgroundsHolder.txtNameBLR.setText(backgroundsList[position]);
        // Preferences are read on every bind, so rebinding after the stored index changes moves
        // the check.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LIVE_WALLPAPER_PREFS, Context.MODE_PRIVATE);
        // The stored value must be a decimal string. It defaults to "0", so the first row is
        // checked when nothing is stored. A non-numeric value throws NumberFormatException here.
        Integer number = Integer.valueOf(sharedPreferences.getString(PREFS_BACKGROUND, "0"));
        // Set either way: a recycled row keeps the checked state of the row it showed before.
        backgroundsHolder.radioButtonBLR.setChecked(number == position);

        // The row and its radio button call the listener the same way, so a tap anywhere on the
        // row acts alike. The position is the one captured at bind time.
        backgroundsHolder.rLayBLR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundsListAdapterClickListener
                        .chooseBackgroundFromList(backgroundsHolder.radioButtonBLR, position);
            }
        });

        backgroundsHolder.radioButtonBLR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundsListAdapterClickListener
                        .chooseBackgroundFromList(backgroundsHolder.radioButtonBLR, position);
            }
        });
    }
}
