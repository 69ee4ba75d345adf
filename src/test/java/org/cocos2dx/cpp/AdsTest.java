/*
 * Drives the ad code of AppActivity through its static entry points and checks banner placement,
 * the requests recorded in MobileAds.requests, the interstitial and rewarded flows, and the
 * callbacks counted in AppActivityNatives. Each test launches through GameTest. prepareInitialize
 * builds the footer and rectangle containers, and doInitialize starts the SDKs and loads ads. SDK
 * results only arrive after idle runs the main looper. Comparing the request count before and
 * after a call is how the tests tell whether something reloaded.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.selvonia.rotate3d.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * At xxhdpi the density is 3, so the 360dp width is 1080 pixels and every dp size below is tripled
 * in pixels.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsTest extends GameTest {
    /**
     * Launches, builds the containers, initializes with or without ads, then idles so
     * initialization and load callbacks have run.
     */
    private void start(boolean initializeAds) {
        launch();
        AppActivity.prepareInitialize();
        AppActivity.doInitialize(initializeAds);
        idle();
    }

    /** The footer (0) or rectangle (1) container that prepareInitialize adds over the game view. */
    private ViewGroup container(int which) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content view is taken as the game view and child 1 as the layout holding
        // both containers, so this helper breaks if prepareInitialize adds views in another order.
        return (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(which);
    }

    @Test
    public void prepareInitializePlacesFooterInTheBandAndRectangleAboveTheSafeArea() {
        launch();
        // A 500-pixel black band below the game. The footer is expected to fill it exactly: top at
        // height - 500, 500 tall and the full 1080 wide.
        AppActivityNatives.upDownBlackHeight = 500;
        AppActivity.prepareInitialize();
        int height = activity.getGLSurfaceView().getHeight();
        assertEquals(1080, activity.getGLSurfaceView().getWidth());
        // 270 pixels is the footer ad's 90dp height times density 3.
        assertEquals(270, AppActivity.getFooterAdHeight(), 0);

        ViewGroup footer = container(0);
        RelativeLayout.LayoutParams footerParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
        assertEquals(height - 500, footerParams.topMargin);
        assertEquals(500, footerParams.height);
        assertEquals(1080, footerParams.width);
        assertEquals(View.VISIBLE, footer.getVisibility());
        AdView footerAd = (AdView) footer.getChildAt(0);
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", footerAd.getAdUnitId());
        // AdView sizes are in dp: 360 wide is 1080 pixels / 3.
        assertEquals(360, footerAd.getAdSize().getWidth());
        assertEquals(90, footerAd.getAdSize().getHeight());

        ViewGroup rectangle = container(1);
        RelativeLayout.LayoutParams rectangleParams = (RelativeLayout.LayoutParams) rectangle.getLayoutParams();
        // 750 is the medium rectangle's 250dp height at density 3. The 90-pixel left margin
        // centres its 900-pixel (300dp) width: (1080 - 900) / 2 = 90.
        assertEquals(height - 750, rectangleParams.topMargin);
        assertEquals(90, rectangleParams.leftMargin);
        assertEquals(900, rectangleParams.width);
        // The rectangle starts hidden while the footer starts shown.
        assertEquals(View.INVISIBLE, rectangle.getVisibility());
        assertSame(AdSize.MEDIUM_RECTANGLE, ((AdView) rectangle.getChildAt(0)).getAdSize());
    }

    @Test
    public void prepareInitializePlacesFooterAboveTheSafeAreaWithoutABand() {
        launch();
        AppActivity.prepareInitialize();
        int height = activity.getGLSurfaceView().getHeight();
        // With no band, since GameTest resets upDownBlackHeight to 0, the footer's top is its
        // 270-pixel height above the bottom.
        assertEquals(height - 270, ((ViewGroup.MarginLayoutParams) container(0).getLayoutParams()).topMargin);
    }

    @Test
    public void doInitializeTurnsOnMessagingAndAnalyticsAndLoadsEveryAdOnce() {
        // Both are switched off first, so the checks after start prove that doInitialize turned
        // them on. The single logged event shows analytics collection is running.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
        start(true);
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        AppActivity.logEventCustom("opened");
        assertEquals(1, FirebaseAnalytics.getInstance(context).events.size());
        assertEquals(4, MobileAds.requests.size()); // footer, rectangle, interstitial, rewarded
        assertTrue(AppActivity.canShowInterstitialAd());

        // A second doInitialize sends no further requests, so the loads happen once.
        AppActivity.doInitialize(true);
        idle();
        assertEquals(4, MobileAds.requests.size());
    }

    @Test
    public void doInitializeWithoutAdsLoadsOnlyTheRewardedAd() {
        start(false);
        // Only the rewarded ad is requested, and no interstitial is available.
        assertEquals(1, MobileAds.requests.size());
        assertFalse(AppActivity.canShowInterstitialAd());
    }

    @Test
    public void bannersLoadOnlyAfterInitializationAndRetryOnlyAfterAFailure() {
        launch();
        AppActivity.prepareInitialize();
        // Loads asked for before doInitialize send nothing.
        AppActivity.loadFooterAd();
        AppActivity.loadRectangleAd();
        assertEquals(0, MobileAds.requests.size());

        // Offline, the banner loads sent during initialization fail. sent counts whatever was
        // requested.
        setOnline(false);
        AppActivity.doInitialize(true);
        idle();
        int sent = MobileAds.requests.size();
        setOnline(true);
        // Back online, a retry after a failed load sends one request. The second retry finds no
        // failure and sends nothing.
        AppActivity.retryLoadFooterAd();
        idle();
        assertEquals(sent + 1, MobileAds.requests.size());
        AppActivity.retryLoadFooterAd();
        idle();
        assertEquals(sent + 1, MobileAds.requests.size());
    }

    @Test
    public void bannersShowAndHide() {
        start(true);
        AppActivity.hideFooterAd();
        assertEquals(View.INVISIBLE, container(0).getVisibility());
        AppActivity.showFooterAd();
        assertEquals(View.VISIBLE, container(0).getVisibility());

        int sent = MobileAds.requests.size();
        AppActivity.hideAndLoadRectangleAd(true);
        assertEquals("a hidden rectangle is not reloaded", sent, MobileAds.requests.size());
        AppActivity.showRectangleAd();
        assertEquals(View.VISIBLE, container(1).getVisibility());
        // Hiding without asking to load gives no new request.
        AppActivity.hideAndLoadRectangleAd(false);
        assertEquals(View.INVISIBLE, container(1).getVisibility());
        assertEquals(sent, MobileAds.requests.size());
        AppActivity.showRectangleAd();
        // A shown rectangle hidden with true is both hidden and reloaded, one request.
        AppActivity.hideAndLoadRectangleAd(true);
        assertEquals(View.INVISIBLE, container(1).getVisibility());
        assertEquals(sent + 1, MobileAds.requests.size());
    }

    @Test
    public void interstitialShowsWithPenaltyAndTheNextLoadsAfterDismissal() {
        launch();
        assertFalse(AppActivity.canShowInterstitialAd());
        AppActivity.doInitialize(true);
        idle();
        assertTrue(AppActivity.canShowInterstitialAd());
        // Showing with true sets the penalty flag and counts one shown interstitial. The dismissal
        // is only delivered by the idle below, which clears the flag and requests the next ad.
        AppActivity.showInterstitialAd(true);
        assertTrue(AppActivityNatives.penalty);
        assertEquals(1, AppActivityNatives.interstitialsShown);
        int sent = MobileAds.requests.size();
        idle();
        assertFalse("dismissal resets the penalty", AppActivityNatives.penalty);
        assertEquals(sent + 1, MobileAds.requests.size());
        assertTrue(AppActivity.canShowInterstitialAd());
    }

    @Test
    public void interstitialReloadsAfterAFailedShowOrAFailedLoad() {
        start(true);
        AppActivityNatives.penalty = true;
        // Showing with false clears a penalty that was already set.
        AppActivity.showInterstitialAd(false);
        assertFalse(AppActivityNatives.penalty);
        int sent = MobileAds.requests.size();
        AppActivity.showInterstitialAd(true); // the same ad again, before it is dismissed
        assertEquals(1, AppActivityNatives.interstitialsShown);
        // Showing an ad a second time fails: it is not counted as shown, it sends one reload, and
        // until that load ends no interstitial is available.
        assertEquals(sent + 1, MobileAds.requests.size());
        assertFalse(AppActivity.canShowInterstitialAd());

        // Offline, the pending reload fails, so the show below finds no ad. It leaves the penalty
        // off and sends one new request.
        setOnline(false);
        idle();
        assertFalse(AppActivity.canShowInterstitialAd());
        AppActivityNatives.penalty = false;
        sent = MobileAds.requests.size();
        AppActivity.showInterstitialAd(true);
        assertFalse(AppActivityNatives.penalty);
        assertEquals(sent + 1, MobileAds.requests.size());
    }

    @Test
    public void rewardIsGrantedOnlyWhenEarnedAndTheNextAdLoads() {
        start(false);
        // The rewarded show counts in interstitialsShown. The reward itself comes only when idle
        // delivers the earned-reward callback.
        AppActivity.showRewardAd();
        assertEquals(1, AppActivityNatives.interstitialsShown);
        assertEquals(0, AppActivityNatives.rewards);
        idle();
        assertEquals(1, AppActivityNatives.rewards);
        // One request at initialization plus one after the rewarded ad is dismissed.
        assertEquals(2, MobileAds.requests.size());
    }

    @Test
    public void rewardWithoutAnAdShowsTheFailAlertAndReloadsOnlyAfterAFailedLoad() {
        launch();
        setOnline(false);
        AppActivity.doInitialize(false);
        // Running a single task completes initialization and sends the rewarded load, but its
        // failure is not yet delivered. So this show finds no ad, shows the alert and sends
        // nothing new.
        shadowOf(Looper.getMainLooper()).runOneTask(); // initialisation completes; the load is on its way
        AppActivity.showRewardAd();
        assertFailAlert();
        assertEquals(1, MobileAds.requests.size());

        // Once the failed load is delivered, a show with no ad sends a reload, the second request.
        idle();
        AppActivity.showRewardAd();
        assertFailAlert();
        assertEquals(2, MobileAds.requests.size());
        assertEquals(0, AppActivityNatives.rewards);
    }

    @Test
    public void rewardThatFailsToShowReloadsAndShowsTheFailAlert() {
        start(false);
        AppActivity.showRewardAd();
        AppActivity.showRewardAd(); // the same ad again, before it is dismissed
        // A failed show of the same ad reloads once, on top of the request sent at initialization.
        assertEquals(2, MobileAds.requests.size());
        assertFailAlert();
    }

    /**
     * Checks that the fail alert shows the rewardfail text, cannot be cancelled and has only an OK
     * button, then closes it with OK. Because the dialog must be closed afterwards, a later call
     * in the same test only passes if a new dialog was shown.
     */
    private void assertFailAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.rewardfail), shadowOf(alert).getMessage().toString());
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // AlertDialog hides a button that was given no text, so GONE shows that no negative button
        // was set.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
    }
}
