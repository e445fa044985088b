/*
 * Launch screen that starts loading an interstitial and, after 3.5 seconds, shows it if it has
 * loaded or else opens MainActivity. Closing the ad also opens MainActivity. Both paths finish the
 * splash, so Back does not return to it.
 */
package com.valvolia.talking.battery.status.alerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.valvolia.talking.battery.status.alerts.Helper.AdsManager;

public class Splash extends Activity {

    AdsManager adsManager;
    /**
     * Kept so that onDestroy can cancel the pending delayed run.
     */
    Handler handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        adsManager = new AdsManager(this);


        adsManager.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
            }
        });

        handle = new Handler();
        // The 3500 ms delay gives the interstitial time to load. An ad that has not loaded by then
        // is skipped.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adsManager.mInterstitialAd.isLoaded()) {
                    adsManager.mInterstitialAd.show();
                } else {
                    startActivity(new Intent(Splash.this, MainActivity.class));
                    finish();
                }
            }
        }, 3500);
    }

    @Override
    protected void onDestroy() {
        // A splash left before 3.5 s opens nothing.
        handle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
