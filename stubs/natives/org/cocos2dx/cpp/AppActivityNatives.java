/*
 * Stand-in for the game's native library (the C++ side is not in this repository): under
 * Robolectric it takes AppActivity's six native methods and keeps what the game would receive.
 */
package org.cocos2dx.cpp;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class AppActivityNatives extends ShadowActivity {
    /** The letterbox band that the game draws above and below its content, in pixels. */
    public static float upDownBlackHeight = 0;
    public static boolean penalty = false;
    public static int rewards = 0;
    public static int interstitialsShown = 0;
    /** The remote config values handed to the game, by kind. */
    public static final Map<Integer, String> remoteConfig = new HashMap<>();

    @Implementation
    protected static float getUpDownBlackHeight() {
        return upDownBlackHeight;
    }

    @Implementation
    protected static void setPenaltyTime() {
        penalty = true;
    }

    @Implementation
    protected static void resetPenaltyTime() {
        penalty = false;
    }

    @Implementation
    protected static void finishMovieAd() {
        rewards++;
    }

    @Implementation
    protected static void processRemoteConfig(int kind, String value) {
        remoteConfig.put(kind, value);
    }

    @Implementation
    protected static void interstitialPrevent() {
        interstitialsShown++;
    }
}
