/*
 * Shows or hides a screen's banner area from the activity's shouldShowAds answer. No ad content is
 * fetched, and the requested size has no effect on the result.
 */
package com.mivorio.dev672710.app688121;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner loader: no ad is fetched. The banner area is shown when the
 * screen shows ads and collapsed when it does not.
 */
public final class AdBannerLoader {

    private AdBannerLoader() {
    }

    public static void load(MivorioActivity activity, LinearLayout adLayout) {
        // Defaults the size to BANNER.
        load(activity, adLayout, AdConfig.AdSize.BANNER);
    }

    public static void load(MivorioActivity activity, LinearLayout adLayout, AdConfig.AdSize size) {
        // A null layout is skipped. GONE rather than INVISIBLE means a hidden banner takes no
        // space in the layout.
        if (adLayout != null) {
            adLayout.setVisibility(activity.shouldShowAds() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called once per dashboard creation; the stand-in has nothing to track.
     */
    public static void onActivityCreated() {
    }
}
