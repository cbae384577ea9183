/*
 * Stand-in for the Google Mobile Ads interstitial: the ad service is not rebuilt here.
 * loadAd leaves an ad loaded; show uses it up and, there being no ad to show, reports it closed at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once, with no request, unlike the library, which loads over the network.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            // Called synchronously inside show, whereas a real ad closes only when dismissed.
            adListener.onAdClosed();
        }
    }
}
