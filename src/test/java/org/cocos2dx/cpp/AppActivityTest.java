/*
 * Checks AppActivity's static device queries, outgoing intents, review flow, local notifications
 * and lifecycle forwarding against Robolectric shadows of the system services involved. Tests
 * launch through GameTest and then change the shadowed device state: build fields, network,
 * notification setting, installed packages and resolvable intents. They read back the returned
 * value or the next started activity. A local notification is followed from its AlarmManager alarm
 * to the Notification posted once the alarm fires and the looper idles.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import com.google.android.play.core.review.ReviewManager;
import com.ironsource.mediationsdk.IronSource;
import com.selvonia.rotate3d.R;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;

public class AppActivityTest extends GameTest {
    @Test
    @Config(qualifiers = "xxhdpi")
    public void launchReadsVersionAndDensityAndCreatesSilentChannel() {
        launch();
        assertEquals("1.0", AppActivity.getAppVersion());
        assertEquals(3.0f, AppActivity.getScaleFactor(), 0);
        NotificationChannel channel = context.getSystemService(NotificationManager.class).getNotificationChannel("default");
        assertNotNull(channel);
        assertNull(channel.getSound());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void queriesReadTheDevice() {
        // Build fields and the time zone are set before launch, so values read at launch see them
        // too.
        ShadowBuild.setVersionRelease("11.0.3");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 7");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            launch();
            // The three-part release 11.0.3 reads as 11.0, while getOsVersionStr keeps the full
            // string.
            assertEquals(11.0f, AppActivity.getOsVersion(), 0);
            assertEquals("11.0.3", AppActivity.getOsVersionStr());
            assertEquals("Acme Phone 7", AppActivity.getDeviceName());
            // JP comes from the ja-rJP locale qualifier.
            assertEquals("JP", AppActivity.getUserCountry());
            assertEquals("Asia/Tokyo", AppActivity.getUserTimeZone());
        } finally {
            // The JVM default time zone is shared by every later test in the process, so it is
            // restored even if an assertion fails.
            TimeZone.setDefault(zone);
        }
        assertEquals(0f, AppActivity.getSafeareaTopY(), 0);
        assertEquals(0f, AppActivity.getSafeareaBottomY(), 0);
        // getOsVersion reads the release on each call rather than at launch, and the one-part 12
        // still parses as 12.0.
        ShadowBuild.setVersionRelease("12");
        assertEquals(12.0f, AppActivity.getOsVersion(), 0);
    }

    @Test
    public void internetNotificationsAndInstalledPackagesFollowTheDevice() {
        launch();
        // Online by default. A network in the DISCONNECTED state counts as offline, and so does
        // having no active network at all.
        assertTrue(AppActivity.isInternetAbailable());
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppActivity.isInternetAbailable());
        setOnline(false);
        assertFalse(AppActivity.isInternetAbailable());

        assertTrue(AppActivity.isNotificationEnable());
        // The result follows NotificationManager's enabled setting.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(AppActivity.isNotificationEnable());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // A package registered with the shadow PackageManager counts as installed, and any other
        // name does not.
        shadowOf(context.getPackageManager()).installPackage(other);
        assertTrue(AppActivity.isAlreadyInstalled("com.example.other"));
        assertFalse(AppActivity.isAlreadyInstalled("com.example.unknown"));
    }

    @Test
    public void linksOutStartTheirIntents() {
        launch();
        AppActivity.toWebsite("https://example.com/news");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.com/news"), web.getData());

        AppActivity.toStore("com.example.other");
        // The store link carries a referrer whose value is URL-encoded, so its = appears as %3D.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other&referrer=utm_source%3Dcom.example.rotate3d",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Opening the app's own package starts its launcher activity, AppActivity.
        AppActivity.toApp(context.getPackageName());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppActivity.toApp("com.example.unknown");
        assertNull("nothing launches an app that is not installed", shadowOf(activity).getNextStartedActivity());

        // With no share handler nothing starts. Once handlers resolve, a chooser wraps the share
        // intent in EXTRA_INTENT: text/plain with EXTRA_TEXT for a null path, image/jpeg with
        // EXTRA_STREAM for a path.
        AppActivity.commonShare("Look", null);
        assertNull("nothing handles a share", shadowOf(activity).getNextStartedActivity());
        installHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        installHandler(new Intent(Intent.ACTION_SEND).setType("image/jpeg"));
        AppActivity.commonShare("Look", null);
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("Look", text.getStringExtra(Intent.EXTRA_TEXT));
        AppActivity.commonShare("Look", "file:///shot.jpg");
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        assertEquals(Uri.parse("file:///shot.jpg"), image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void composeMailOpensAChooserOnlyWhenAMailAppResolves() {
        launch();
        // With no mail app nothing starts. After a mailto: SENDTO handler resolves, a chooser
        // wraps the mail with its recipient, subject and body.
        AppActivity.composeMail("team@example.com", "Feedback", "Hello");
        assertNull(shadowOf(activity).getNextStartedActivity());

        installHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        AppActivity.composeMail("team@example.com", "Feedback", "Hello");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("team@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registers a resolvable activity for exactly this intent, so code that checks for a handler
     * before starting finds one.
     */
    private void installHandler(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.handler";
        handler.activityInfo.name = "com.example.handler.Main";
        handler.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void requestReviewLaunchesTheFlowWithTheRequestedInfo() {
        launch();
        AppActivity.requestReview();
        assertNotNull(ReviewManager.lastRequested);
        // The ReviewInfo obtained by the request is the one the flow is launched with.
        assertSame(ReviewManager.lastRequested, ReviewManager.lastLaunched);
    }

    @Test
    public void scheduledNotificationIsPostedWhenTheAlarmFires() {
        launch();
        long now = ShadowSystem.currentTimeMillis();
        // The alarm is checked only to within a second of now + 60 s, which covers both the 0.9 s
        // fraction and the time spent in the call. The last argument, 2, becomes both the
        // PendingIntent request code and the notification id read below.
        AppActivity.scheduleLocalNotification("Come back", 60.9f, true, 7, 2);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(now + 60_000, alarm.triggerAtTime, 1000);
        assertEquals(2, shadowOf(alarm.operation).getRequestCode());

        // Firing the alarm delivers its broadcast, and idle lets the receiver post notification 2.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("default", notification.getChannelId());
        assertEquals("Rotate3D", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.notification_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(context, AppActivity.class), tap.getComponent());
        // Tapping reopens AppActivity with only FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an
        // existing instance forward.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, tap.getFlags());
    }

    @Test
    public void unscheduleCancelsRequestCodesZeroToThree() {
        launch();
        // Schedules request codes 0 to 4. Unscheduling cancels 0 to 3, so only code 4 is left.
        for (int index = 0; index <= 4; index++) {
            AppActivity.scheduleLocalNotification("Come back", 60, false, 0, index);
        }
        AppActivity.unscheduleAllLocalNotification();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(4, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void lifecycleReachesIronSourceAndDestroyEndsTheProcess() {
        // setup runs through onResume. IronSource.resumedActivity holds the activity passed on
        // resume and is cleared on pause.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(controller.get(), IronSource.resumedActivity);
        controller.pause();
        assertNull(IronSource.resumedActivity);
        // Destroying the activity kills its own process, which ShadowProcess records by pid.
        controller.stop().destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
