// Stand-in for Google Mobile Ads, an ad service that is not served here: it serves no ads. A load
// tells the listener that it failed, on the main looper; no ad is ever loaded, so show() has
// nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Here every load reports failure on the main looper, while the library requests an ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
