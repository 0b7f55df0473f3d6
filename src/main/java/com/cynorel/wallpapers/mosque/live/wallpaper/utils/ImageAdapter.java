/*
 * Shows images two per row. Each ImageItem supplies a left and a right drawable id, and each is
 * loaded with Glide, center-cropped into a square half the screen width. A tap reports the row
 * position and the side, 0 for left and 1 for right, to the context, which must implement the
 * click listener.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;
import com.cynorel.wallpapers.mosque.live.wallpaper.screens.ImageClickListener;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ImageItem> listImgSRC;
    private ImageClickListener imgClickListener;
    /**
     * Static and set by the constructor from the screen width before any holder is created. Every
     * adapter instance shares it.
     */
    private static int width;

    public static class ImagesViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLeft;
        ImageView imgRight;

        ImagesViewHolder(View itemView) {
            super(itemView);
            imgLeft = itemView.findViewById(R.id.imgLeft);
            // Each image is a square half the screen width; a 1080 px wide screen gives 540 by
            // 540.
            imgLeft.getLayoutParams().width = width/2;
            imgLeft.getLayoutParams().height = width/2;
            imgRight = itemView.findViewById(R.id.imgRight);
            imgRight.getLayoutParams().width = width/2;
            imgRight.getLayoutParams().height = width/2;
        }
    }

    public ImageAdapter(Context context, List<ImageItem> listImgSRC) {
        this.mContext = context;
        this.listImgSRC = listImgSRC;
        width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Fails early with a clearer message when the context does not implement the listener.
        try {
            imgClickListener = (ImageClickListener) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ImageClickListener");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imgs_layout, parent, false);
        return new ImagesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setUpTypeImage(holder, position);
    }

    @Override
    public int getItemCount() {
        return listImgSRC.size();
    }

    private void setUpTypeImage(RecyclerView.ViewHolder holder, final int position) {
        final ImagesViewHolder viewHolder = (ImagesViewHolder) holder;
        // Both images and both listeners are reset on every bind, so a recycled holder does not
        // keep the previous row's images or positions.
        Glide.with(mContext).load(listImgSRC.get(position).imgLeftSRC).centerCrop().into(viewHolder.imgLeft);
        viewHolder.imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClickListener.imageClickListener(position, 0);
            }
        });
        Glide.with(mContext).load(listImgSRC.get(position).imgRightSRC).centerCrop().into(viewHolder.imgRight);
        viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClickListener.imageClickListener(position, 1);
            }
        });
    }
}
