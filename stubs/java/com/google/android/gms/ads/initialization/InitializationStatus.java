/* Stand-in for Google Mobile Ads (not served by a registry): each adapter's state after initialisation. */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
