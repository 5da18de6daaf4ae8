/*
 * Starts the shared services for the app process. It initializes the mobile ads SDK with an empty
 * completion listener and creates the one AdManager that activities reach by casting
 * getApplication() to App. It also logs an app_open analytics event each time the process is
 * created.
 */
package com.qualetro.threedframemaker;

import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.qualetro.threedframemaker.ads.AdManager;

public class App extends MultiDexApplication {

    public AdManager adManager;
    FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adManager = new AdManager(this);
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // The event carries a single string parameter, status set to opened.
        Bundle bundle = new Bundle();
        bundle.putString("status", "opened");
        analytics.logEvent("app_open", bundle);
    }
}
