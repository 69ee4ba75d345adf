/* Stand-in for Google Mobile Ads (not served by a registry): a mediation adapter's state. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
