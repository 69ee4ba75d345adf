/* Stand-in for Google Mobile Ads (not served by a registry): a banner's events. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(LoadAdError adError) { }

    public void onAdLoaded() { }

    public void onAdOpened() { }

    public void onAdClicked() { }
}
