/*
 * Stand-in for Google Mobile Ads (not served by a registry). Callbacks come later on the main
 * thread, as the SDK's do. An ad fills only while the device has a connected network, else the
 * load fails with a network error. A full-screen ad shows once: it reports shown, grants its
 * reward, then is dismissed; a second show fails to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileAds {
    /** Every ad request sent, in order. */
    public static final List<AdRequest> requests = new ArrayList<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // No mediation adapter is present, so the status map is empty.
        post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    /** The stand-in's own load, shared by every ad format. */
    public static <AdT> void load(Context context, AdRequest request, AdT ad, AdLoadCallback<AdT> callback) {
        requests.add(request);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        post(() -> {
            if (connected) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error.", "com.google.android.gms.ads"));
            }
        });
    }

    /** The stand-in's own show of a full-screen ad. */
    public static void show(boolean shown, FullScreenContentCallback callback, OnUserEarnedRewardListener reward) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        post(() -> {
            if (reward != null) {
                reward.onUserEarnedReward(new RewardItem() { });
            }
            callback.onAdDismissedFullScreenContent();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
