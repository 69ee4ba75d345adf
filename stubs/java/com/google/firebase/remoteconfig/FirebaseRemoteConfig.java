/*
 * Stand-in for Firebase Remote Config (not served by a registry). Its backend is the map below;
 * a fetch needs a connected network and activates the backend's values.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** The values the backend holds. */
    public static final Map<String, String> backend = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activated = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The result is whether the activated values changed. */
    public Task<Boolean> fetchAndActivate() {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("The fetch failed: no network."));
        }
        // Every call fetches here; Firebase serves cached values within its minimum fetch
        // interval.
        boolean changed = !activated.equals(backend);
        activated.clear();
        activated.putAll(backend);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = activated.get(key);
        return value == null ? "" : value;
    }
}
