/* Stand-in for the IronSource SDK (not served by a registry): keeps the resumed activity, consent and metadata as given. */
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public static Activity resumedActivity;
    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();

    public static void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        resumedActivity = null;
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
