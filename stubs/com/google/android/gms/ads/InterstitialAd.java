// Stand-in for Google Play services' ads: an interstitial that loads at once, counts each show
// and closes at once, as a player closing it would.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener mAdListener;
    private boolean mLoaded;
    private int mShownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mShownCount++;
        if (mAdListener != null) {
            mAdListener.onAdClosed();
        }
    }

    public int getShownCount() {
        return mShownCount;
    }
}
