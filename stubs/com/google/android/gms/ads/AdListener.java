// Stand-in for Google Play services' ads: the listener an interstitial tells when it closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
