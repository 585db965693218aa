/*
 * Stand-in for the ad service's full-screen (interstitial) ad. The ad service is not rebuilt here: it never loads, so it is never shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        // Fixed in this stub; the real class returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
