/*
 * Checks that AppActivity's consent setters reach the privacy settings of each mediation SDK and
 * the extras of later AdMob requests. It also checks that the analytics helpers log Firebase
 * events with the right parameters, and that remote config values reach the native side only after
 * a fetch succeeds. SDK state is read from static fields that GameTest clears before each test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import java.util.List;

import org.junit.Test;

public class ConsentAnalyticsTest extends GameTest {
    /**
     * Initializes without ads, so only the rewarded ad loads, and idles until initialization is
     * done.
     */
    private void start() {
        launch();
        AppActivity.doInitialize(false);
        idle();
    }

    /** The network extras of the next ad request. */
    private Bundle nextRequestExtras() {
        // Forces a fresh request, so the last recorded request carries the current consent extras.
        // A null result means no AdMobAdapter extras were attached.
        AppActivity.loadRewardAd();
        idle();
        return MobileAds.requests.get(MobileAds.requests.size() - 1).getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void gdprConsentReachesEverySdkAndLaterRequests() {
        start();
        // Refusing GDPR consent adds npa "1" to requests and turns consent off in every SDK.
        // Granting it removes the AdMob extras entirely.
        AppActivity.setConsentForGDPR(false);
        assertEquals("1", nextRequestExtras().getString("npa"));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(context));
        assertFalse(IronSource.consent);
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        assertEquals("0", Tapjoy.getPrivacyPolicy().userConsent);

        AppActivity.setConsentForGDPR(true);
        assertNull(nextRequestExtras());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context));
        assertTrue(IronSource.consent);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        assertEquals("1", Tapjoy.getPrivacyPolicy().userConsent);
    }

    @Test
    public void ccpaConsentReachesEverySdkAndLaterRequests() {
        start();
        // Refusing CCPA consent sets rdp to 1 both in the request extras and as gad_rdp in the
        // default preferences. npa is absent because GDPR was never set.
        AppActivity.setConsentForCCPA(false);
        Bundle extras = nextRequestExtras();
        assertEquals(1, extras.getInt("rdp"));
        assertFalse(extras.containsKey("npa"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("gad_rdp", 0));
        assertArrayEquals(new String[] { "LDU" }, AdSettings.dataProcessingOptions);
        assertEquals(1, AdSettings.dataProcessingCountry);
        assertEquals(1000, AdSettings.dataProcessingState);
        assertTrue(AppLovinPrivacySettings.isDoNotSell(context));
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
        assertEquals(false, MetaData.committed.get("privacy.consent"));
        assertEquals("1YYN", Tapjoy.getPrivacyPolicy().usPrivacy);

        // With both refused, npa and rdp sit in the same Bundle, so neither setting replaces the
        // other.
        AppActivity.setConsentForGDPR(false);
        extras = nextRequestExtras();
        assertEquals("1", extras.getString("npa"));
        assertEquals(1, extras.getInt("rdp"));

        // Granting CCPA consent removes rdp and the gad_rdp key rather than storing 0.
        AppActivity.setConsentForCCPA(true);
        assertFalse(nextRequestExtras().containsKey("rdp"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("gad_rdp"));
        assertEquals(0, AdSettings.dataProcessingOptions.length);
        assertFalse(AppLovinPrivacySettings.isDoNotSell(context));
        assertEquals("false", IronSource.metaData.get("do_not_sell"));
        assertEquals(true, MetaData.committed.get("privacy.consent"));
        assertEquals("1YNN", Tapjoy.getPrivacyPolicy().usPrivacy);
    }

    @Test
    public void otherAndCoppaConsent() {
        start();
        AppActivity.setConsentForOther(false);
        // The consent flag reaches Firebase as the string "false" or "true".
        assertEquals("false", FirebaseAnalytics.getInstance(context).userProperties.get("allow_personalized_ads"));
        AppActivity.setConsentForOther(true);
        assertEquals("true", FirebaseAnalytics.getInstance(context).userProperties.get("allow_personalized_ads"));

        // The asserts show each SDK marking the user as not age-restricted and over the age limit.
        AppActivity.setConsentForCOPPATrue();
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(context));
        assertEquals("false", IronSource.metaData.get("is_child_directed"));
        assertEquals(true, MetaData.committed.get("privacy.useroveragelimit"));
        assertFalse(Tapjoy.getPrivacyPolicy().belowConsentAge);
    }

    @Test
    public void analyticsEventsCarryTheirParameters() {
        start();
        AppActivity.logEventLevelStart("1-1");
        AppActivity.logEventLevelEnd("1-1", 1);
        AppActivity.logEventEarnVirtualCurrency("coin", 30);
        AppActivity.logEventSpendVirtualCurrency("hint", "coin", 10);
        AppActivity.logEventSelectContent("stage", "s2");
        AppActivity.logEventCustom("bonus", 5);
        AppActivity.logEventCustom("opened");
        AppActivity.setUserProperty("player_type", "casual");

        // Events are recorded in call order, so index i is the i-th call above. Numbers arrive as
        // long for success and as double for value, and a custom event with no value has a null
        // Bundle.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(context).events;
        assertEquals("level_start", events.get(0).first);
        assertEquals("1-1", events.get(0).second.getString("level_name"));
        assertEquals("level_end", events.get(1).first);
        assertEquals(1L, events.get(1).second.getLong("success"));
        assertEquals("earn_virtual_currency", events.get(2).first);
        assertEquals("coin", events.get(2).second.getString("virtual_currency_name"));
        assertEquals(30.0, events.get(2).second.getDouble("value"), 0);
        assertEquals("spend_virtual_currency", events.get(3).first);
        assertEquals("hint", events.get(3).second.getString("item_name"));
        assertEquals(10.0, events.get(3).second.getDouble("value"), 0);
        assertEquals("select_content", events.get(4).first);
        assertEquals("stage", events.get(4).second.getString("content_type"));
        assertEquals("s2", events.get(4).second.getString("item_id"));
        assertEquals("bonus", events.get(5).first);
        assertEquals(5.0, events.get(5).second.getDouble("value"), 0);
        assertEquals("opened", events.get(6).first);
        assertNull(events.get(6).second);
        assertEquals("casual", FirebaseAnalytics.getInstance(context).userProperties.get("player_type"));
    }

    @Test
    public void remoteConfigReachesTheGameOnlyAfterASuccessfulFetch() {
        // Values are put in the backend before launch. The offline initialization fetch fails, so
        // nothing reaches AppActivityNatives.
        FirebaseRemoteConfig.backend.put("new_app_id", "com.example.next");
        FirebaseRemoteConfig.backend.put("new_app_name", "Next Game");
        launch();
        setOnline(false);
        AppActivity.doInitialize(false);
        idle();
        assertTrue(AppActivityNatives.remoteConfig.isEmpty());

        setOnline(true);
        AppActivity.getRemoteConfig();
        idle();
        // After a successful fetch the two values are stored under keys 1 and 2.
        assertEquals("com.example.next", AppActivityNatives.remoteConfig.get(1));
        assertEquals("Next Game", AppActivityNatives.remoteConfig.get(2));
    }
}
