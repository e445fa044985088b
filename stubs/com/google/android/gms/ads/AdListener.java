// Stand-in for the ad service's AdListener, which can't be had here.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, while the library's listener has more callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
