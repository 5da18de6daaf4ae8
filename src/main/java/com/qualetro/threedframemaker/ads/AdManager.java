/*
 * Wraps one Mobile Ads interstitial. The constructor starts the first load and registers a
 * listener that starts a new load after every close. Callers can therefore call showAd at any
 * time.
 */
package com.qualetro.threedframemaker.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.qualetro.threedframemaker.R;

/**
 * Keeps one interstitial loaded for the whole process. The next one is loaded when the shown one
 * is closed.
 */
public class AdManager {

    private InterstitialAd interstitialAd;

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // Does nothing while an ad is still loading or after a failed load. The request is not
        // queued to show later.
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }
}
