/* Stand-in for Google Mobile Ads (not served by a registry): a rewarded ad that MobileAds loads and shows. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;
    private boolean shown = false;

    /**
     * The ad unit ID is ignored here, so every unit fills alike, whereas the SDK's fill depends on
     * the unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.load(context, request, new RewardedAd(), loadCallback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is drawn over the activity, where the SDK presents the ad, and a content callback
     * must be set first since it is called unchecked.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        MobileAds.show(shown, callback, listener);
        shown = true;
    }
}
