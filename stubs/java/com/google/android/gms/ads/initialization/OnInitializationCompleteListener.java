/* Stand-in for Google Mobile Ads (not served by a registry): told when initialisation completes. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
