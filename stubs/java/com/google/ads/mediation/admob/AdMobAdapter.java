/* Stand-in for Google Mobile Ads' AdMob adapter: only the key of an ad request's network extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
