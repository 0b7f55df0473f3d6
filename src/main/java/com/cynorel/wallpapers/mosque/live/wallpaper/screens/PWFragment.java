/*
 * Shows the wallpaper preview controls: a share button and a set-wallpaper button that forward to
 * the host activity through PWFListener, plus a banner ad. onAttach casts the host to PWFListener
 * and fails with ClassCastException if the host does not implement it, so the button handlers call
 * the listener without checks. The banner takes its size from resource integers when the width
 * resource is 500; otherwise it uses a standard large banner.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.BANNER_ID;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;

public class PWFragment extends Fragment {
    /**
     * Set during attach; both click handlers call it without a null check.
     */
    private PWFListener pwfListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is cast; a failed cast is rethrown with a message naming the
        // activity.
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                pwfListener = (PWFListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()  + " must implement PWFListener");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The SDK check lets this overload set the listener only on versions below M; from M on,
        // the Context overload above sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                pwfListener = (PWFListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement PWFListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout parameters are not applied against container
        // here.
        View view = inflater.inflate(R.layout.preview_fragment, null);

        ImageButton btnShareImg = view.findViewById(R.id.btnShareImgPF);
        btnShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwfListener.shareImage();
            }
        });

        ImageButton btnSetImg = view.findViewById(R.id.btnSetPF);
        btnSetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwfListener.setWallpaperActivity();
            }
        });

        setUpBanner(view);

        return view;
    }

    private void setUpBanner(View view){
        RelativeLayout bannerLayout = view.findViewById(R.id.bannerPreview);

        // requireActivity succeeds here because onCreateView runs while the fragment is attached.
        AdView banner = new AdView(requireActivity());
        banner.setAdUnitId(BANNER_ID);

        int bannerWidth = requireActivity().getResources().getInteger(R.integer.banner_2_width);
        // A custom size is built only when the width resource equals exactly 500, paired with the
        // height resource; any other width gives AdSize.LARGE_BANNER.
        if(bannerWidth == 500){
            int bannerHeight = requireActivity().getResources().getInteger(R.integer.banner_2_height);
            AdSize adSize = new AdSize(bannerWidth, bannerHeight);
            banner.setAdSize(adSize);
        } else {
            banner.setAdSize(AdSize.LARGE_BANNER);
        }

        bannerLayout.addView(banner);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        banner.loadAd(adRequest);
    }
}
