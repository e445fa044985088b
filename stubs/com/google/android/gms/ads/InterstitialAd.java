// Stand-in for the ad service's interstitial, which can't be had or reached here. There is no ad
// to fetch, so loadAd leaves it loaded at once; show has nothing to show, so it reports the ad
// closed at once and leaves it not loaded, as a shown interstitial is.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls onAdClosed even when nothing is loaded, while the library's show then shows nothing
     * and calls no listener.
     */
    public void show() {
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}
