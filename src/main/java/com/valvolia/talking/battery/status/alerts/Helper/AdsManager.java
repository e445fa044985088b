/*
 * Builds and loads one interstitial ad for a given context. setInterstitialAd creates the ad,
 * attaches the caller's listener and requests an ad at once.
 */
package com.valvolia.talking.battery.status.alerts.Helper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valvolia.talking.battery.status.alerts.R;

public class AdsManager {

    /**
     * Null until setInterstitialAd runs. Callers read isLoaded and call show on it directly, so
     * they must call setInterstitialAd first.
     */
    public InterstitialAd mInterstitialAd;
    Context context;

    public AdsManager(Context context) {
        this.context = context;
    }

    public void setInterstitialAd(AdListener adListener) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        // Set the AdListener.
        mInterstitialAd.setAdListener(adListener);
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }


}
