package com.google.android.gms.ads.interstitial;

import android.app.Activity;

/**
 * Stand-in for the ad service's full-screen ad. There is no ad network here, so none is ever
 * loaded and the app never holds one to show.
 */
public abstract class InterstitialAd {
    public abstract void show(Activity activity);
}
