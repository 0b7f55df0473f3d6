/*
 * Builds the view shown inside the success screen and places an AdMob banner into its
 * bannerSuccess container, requesting an ad at once.
 */
package com.cynorel.wallpapers.mosque.live.wallpaper.screens;

import static com.cynorel.wallpapers.mosque.live.wallpaper.preferences.Constants.BANNER_ID;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cynorel.wallpapers.mosque.live.wallpaper.R;

public class SuccessSettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root view gets no parent layout params here.
        View view = inflater.inflate(R.layout.success_setting_fragment, null);
        setUpBanner(view);
        return view;
    }

    private void setUpBanner(View view) {
        RelativeLayout bannerContainer = view.findViewById(R.id.bannerSuccess);
        AdView adView = new AdView(requireActivity());
        // The banner_2 integers give a custom size only when the width resource equals 500, for
        // example 500 by banner_2_height. Any other width gives the standard 300x250 medium
        // rectangle.
        if (requireActivity().getResources().getInteger(R.integer.banner_2_width) == 500) {
            AdSize adSize =
                    new AdSize(requireActivity().getResources().getInteger(R.integer.banner_2_width),
                            requireActivity().getResources().getInteger(R.integer.banner_2_height));
            adView.setAdSize(adSize);
        } else {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(BANNER_ID);
        bannerContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
