/*
 * Shows an interstitial ad at launch and then opens Start. The ad is shown as soon as it loads,
 * and Start is launched when the ad is closed or fails to load. Splash finishes in both cases, so
 * back does not return to it.
 */
package com.qualetro.threedframemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public class Splash extends Activity {

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        interstitialAd = new InterstitialAd(Splash.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                startActivity(new Intent(getApplicationContext(), Start.class));
                finish();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(getApplicationContext(), Start.class));
                finish();
            }
        });
        // Loading begins only after the listener is set, so no load or failure event is missed.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
