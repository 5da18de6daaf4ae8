/*
 * Creates ad views on demand for one activity. Both public methods build a fresh AdView, add it to
 * the given container and start its load. They differ only in the ad size and the ad unit string
 * resource.
 */
package com.qualetro.threedframemaker.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.qualetro.threedframemaker.R;

/**
 * Puts an ad view into the given container and loads it.
 */
public class NativeAdLoader {

    private Activity activity;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadAd(RelativeLayout container) {
        loadAd(container, AdSize.BANNER, R.string.admob_banner_id);
    }

    /**
     * Builds a MEDIUM_RECTANGLE AdView with the unit id from admob_native_id.
     */
    public void loadNativeAd(RelativeLayout container) {
        loadAd(container, AdSize.MEDIUM_RECTANGLE, R.string.admob_native_id);
    }

    private void loadAd(RelativeLayout container, AdSize adSize, int adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(activity.getString(adUnitId));
        // Every call adds another view. Calling twice on one container leaves two ad views in it.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
