/*
 * Base class for the AppActivity tests. Before each test it uses reflection to reset the static
 * state of the activity, the natives and the SDK classes. Helpers launch the activity from the
 * launcher intent, switch the network on or off, and drain the main looper. Subclasses call launch
 * first, then the static AppActivity methods, and call idle wherever the code posts work.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launches AppActivity as the launcher does, each test in what stands for a new process. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by launch and null until then.
     */
    protected AppActivity activity;

    /** Robolectric keeps static fields between tests; a new process would start them afresh. */
    @Before
    public void newProcess() throws Exception {
        // Only these classes are reset, so a class that keeps static state must be listed here or
        // its values carry over between tests.
        Class<?>[] classes = { AppActivity.class, AppActivityNatives.class, Cocos2dxActivity.class, MobileAds.class,
                FirebaseAnalytics.class, FirebaseMessaging.class, FirebaseRemoteConfig.class, ReviewManager.class,
                AppLovinPrivacySettings.class, AdSettings.class, IronSource.class, Tapjoy.class, MetaData.class };
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                // Collections and maps are emptied in place, including final ones, so every holder
                // of the same instance sees the clear. Other final fields are left as they are.
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    Class<?> kind = field.getType();
                    // A one-element array of a primitive type holds that type's default, 0 or
                    // false, which resets primitives. References become null.
                    field.set(null, kind.isPrimitive() ? Array.get(Array.newInstance(kind, 1), 0) : null);
                }
            }
        }
    }

    /** Starts the activity that the launcher intent resolves to. */
    protected AppActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the package's launcher intent no longer resolves to AppActivity.
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        return activity;
    }

    /** A connected Wi-Fi network, or none. */
    protected void setOnline(boolean online) {
        // A null active network is how offline is modelled.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs what is posted to the main thread, as the SDKs' callbacks are. */
    protected static void idle() {
        // Runs every task due now on the main looper, including tasks posted while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
