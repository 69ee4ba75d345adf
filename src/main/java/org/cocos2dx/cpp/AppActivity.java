/*
 * Bridges a cocos2d-x game to Android services through static methods that all work through one
 * activity instance held in base_activity. They cover device and safe-area queries, share, mail,
 * store and review intents, local alarms, Firebase analytics and remote config, privacy consent
 * for several ad networks, and AdMob banner, rectangle, interstitial and rewarded ads. onCreate
 * must run first to set base_activity and scaleFactor. prepareInitialize then measures the GL
 * view, places the ads and builds their containers, and doInitialize starts Firebase and
 * MobileAds, loading the ads and fetching remote config once initialization completes. Ad state
 * lives in static fields that the load callbacks, show methods and retry methods read and reset,
 * and native methods report penalty, reward and remote-config events back to the game.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.selvonia.common.LocalNotificationReceiver;
import com.selvonia.rotate3d.R;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity
{
	/**
	 * Filled in onCreate from the versionName of PACKAGE_ID; stays empty when that package lookup
	 * fails or when onCreate returns early for a non-root task.
	 */
	public static String appVersion = "";

	public static String getAppVersion()
	{
		return appVersion;
	}

	public static float getSafeareaBottomY()
	{
		// Returns the bottom cutout inset in pixels, or 0 below Android P, when there is no
		// cutout, or when any exception occurs, such as getRootWindowInsets returning null before
		// the decor view is attached.
		float safe_area_y = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				// 画面下部のセーフエリアを取得
				DisplayCutout displayCutout = base_activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
				if (displayCutout != null) {
					safe_area_y = displayCutout.getSafeInsetBottom();
				}
			} catch (Exception ignored) {
			}
		}
		return safe_area_y;
	}

	public static float getSafeareaTopY()
	{
		// Same lookup as getSafeareaBottomY but reading the top inset, with the same 0 fallbacks.
		float safe_area_y = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				// 画面上部のセーフエリアを取得
				DisplayCutout displayCutout = base_activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
				if (displayCutout != null) {
					safe_area_y = displayCutout.getSafeInsetTop();
				}
			} catch (Exception ignored) {
			}
		}
		return safe_area_y;
	}

	public static float getOsVersion()
	{
		// Keeps at most major.minor so the string parses as a float: "8.1.0" gives 8.1, "12" gives
		// 12.0, "10.0.1" gives 10.0; a release string that is not numeric makes Float.parseFloat
		// throw NumberFormatException.
		String version = "1.0";
		String[] version_list = Build.VERSION.RELEASE.split(Pattern.quote("."));
		if (version_list.length >= 2) {
			version = version_list[0] + "." + version_list[1];
		}
		else if (version_list.length == 1) {
			version = version_list[0];
		}

		return Float.parseFloat(version);
	}

	public static String getOsVersionStr()
	{
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getUserCountry()
	{
		// Uses the resource configuration locale, so the value follows the country of the device
		// language setting and can be empty when that locale has no country.
		return getContext().getResources().getConfiguration().locale.getCountry();
	}

	public static String getUserTimeZone()
	{
		return TimeZone.getDefault().getID();
	}

	public static void requestReview()
	{
		// Asks Play for review info and launches the in-app review flow only if that request
		// succeeds; the flow's completion listener is empty, so the caller gets no signal whether
		// a review was shown.
		final ReviewManager manager = ReviewManagerFactory.create(base_activity);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				ReviewInfo info = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(base_activity, info);
				flow.addOnCompleteListener(flowTask -> { });
			}
		});
	}

	public static void composeMail(String recipient, final String chooser_txt, String text)
	{
		// chooser_txt is used both as the mail subject and as the chooser title. The mailto: data
		// with ACTION_SENDTO limits resolution to mail apps; when none resolves, the runnable does
		// nothing and the caller is not told.
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		if (recipient != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
		}
		if (chooser_txt != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, chooser_txt);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}

		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent chooser = Intent.createChooser(intent, chooser_txt);
				if (intent.resolveActivity(base_activity.getPackageManager()) != null) {
					base_activity.startActivity(chooser);
				}
			}
		});
	}

	public static void commonShare(final String chooser_txt, String file_name)
	{
		// With a file_name the intent carries it as a parsed URI stream typed image/jpeg;
		// otherwise it shares only the text as text/plain. Either way the chooser opens only if
		// some activity resolves the intent.
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, chooser_txt);
		if (file_name != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(file_name));
			intent.setType("image/jpeg");
		}
		else {
			intent.setType("text/plain");
		}

		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent chooser = Intent.createChooser(intent, chooser_txt);
				if (intent.resolveActivity(base_activity.getPackageManager()) != null) {
					base_activity.startActivity(chooser);
				}
			}
		});
	}

	public static void toWebsite(String url)
	{
		// The NEW_TASK flag plus the caught ActivityNotFoundException mean a URL with no handler
		// is dropped without any error reaching the caller.
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					base_activity.startActivity(intent);
				}
				catch (ActivityNotFoundException e) { }
			}
		});
	}

	public static void toApp(String package_name)
	{
		// Returns early when the package has no launch intent, which covers packages that are not
		// installed or have no launcher activity.
		final Intent intent = base_activity.getPackageManager().getLaunchIntentForPackage(package_name);
		if (intent == null) {
			return;
		}

		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					base_activity.startActivity(intent);
				}
				catch (ActivityNotFoundException e) { }
			}
		});
	}

	public static void toStore(String package_name)
	{
		// Builds the Play Store web URL for the target package with utm_source in the referrer set
		// to this app's own package name.
		String web_url = "https://play.google.com/store/apps/details?id=" + package_name + "&referrer=utm_source%3D" + base_activity.getPackageName();

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(web_url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					base_activity.startActivity(intent);
				}
				catch (ActivityNotFoundException e) { }
			}
		});
	}

	public static boolean isAlreadyInstalled(String package_name)
	{
		// Installation is inferred from getApplicationInfo succeeding; NameNotFoundException maps
		// to false.
		try {
			base_activity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showRewardFailAlert()
	{
		// The builder is prepared on the calling thread while create and show run on the UI
		// thread; the dialog is not cancelable, so only OK closes it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(base_activity);
		builder.setMessage(R.string.rewardfail);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	public static void scheduleLocalNotification(String body, float time, boolean sound, int id, int index)
	{
		// Fires once, time seconds from now, truncated to whole seconds (90.7 becomes 90). The
		// request code is index, not id, so scheduling again with the same index replaces the
		// earlier alarm, since FLAG_UPDATE_CURRENT updates the existing intent and
		// AlarmManager.set replaces an alarm with an equal PendingIntent.
		PendingIntent pending = getPendingIntent(body, sound, index);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, (int) time);
		AlarmManager manager = (AlarmManager) base_activity.getSystemService(ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
	}

	public static void unscheduleAllLocalNotification()
	{
		// Cancels request codes 0 to 3 only; AlarmManager matches by request code and intent
		// target, ignoring extras, so the null body and false sound still match alarms scheduled
		// with other values. Alarms scheduled with index 4 or more are not cancelled here.
		for (int i = 0; i < 4; i++) {
			PendingIntent pending = getPendingIntent(null, false, i);
			AlarmManager manager = (AlarmManager) base_activity.getSystemService(ALARM_SERVICE);
			manager.cancel(pending);
		}
	}

	private static PendingIntent getPendingIntent(String body, boolean sound, int id)
	{
		// The id argument becomes both the broadcast request code and the notification_id extra.
		Intent intent = new Intent(base_activity.getApplicationContext(), LocalNotificationReceiver.class);
		intent.putExtra("notification_id", id);
		intent.putExtra("message", body);
		intent.putExtra("sound", sound);

		return PendingIntent.getBroadcast(base_activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean isNotificationEnable()
	{
		// Reflects the app-wide notification setting, not the state of individual channels.
		NotificationManagerCompat manager = NotificationManagerCompat.from(base_activity);
		return manager.areNotificationsEnabled();
	}

	public static float getScaleFactor()
	{
		// scaleFactor is the display density from onCreate, e.g. 3.0 on a screen with 3 pixels per
		// dp; it stays 1.0 until onCreate runs.
		return scaleFactor;
	}

	public static float getFooterAdHeight()
	{
		// Zero until prepareInitialize has sized the adaptive banner.
		return footer_ad_height;
	}

	public static boolean isInternetAbailable()
	{
		// False when there is no ConnectivityManager, no active network, or the active network is
		// not connected.
		Context context = getContext();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		else if (manager.getActiveNetworkInfo() == null) {
			return false;
		}
		else if (!manager.getActiveNetworkInfo().isConnected()) {
			return false;
		}
		else {
			return true;
		}
	}

	public static void prepareInitialize()
	{
		// スクリーンの解像度からデバイスの解像度を割り出す
		Cocos2dxGLSurfaceView view = base_activity.getGLSurfaceView();
		// Must run after onCreate and after the GL view is laid out, since a zero width or height
		// here makes every size and position below zero.
		widthInPixels = view.getWidth();
		heightInPixels = view.getHeight();

		// AdMobサイズ取得
		footer_ad_width = widthInPixels;
		// The banner width is requested in dp by dividing pixels by density: 1080 px at 2.75 gives
		// (int)392.7 = 392 dp, and the size the SDK returns is converted back to pixels for both
		// width and height.
		admob_footer_size = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(base_activity, (int)(footer_ad_width / scaleFactor));
		footer_ad_width = admob_footer_size.getWidthInPixels(base_activity);
		footer_ad_height = admob_footer_size.getHeightInPixels(base_activity);
		// The rectangle is a fixed 300x250 dp converted to pixels and truncated: at density 2.75
		// that is 825 by 687.
		rectangle_ad_width = (int)(300.0 * scaleFactor);
		rectangle_ad_height = (int)(250.0 * scaleFactor);

		// AdMobのレクト生成
		footer_rect = new RelativeLayout.LayoutParams(footer_ad_width, footer_ad_height);
		footer_rect.leftMargin = 0;
		footer_rect.topMargin = 0;

		rectangle_rect = new RelativeLayout.LayoutParams(rectangle_ad_width, rectangle_ad_height);
		rectangle_rect.leftMargin = 0;
		rectangle_rect.topMargin = 0;

		// フッターの位置取得
		float up_down_black = getUpDownBlackHeight();
		float safe_area_y = getSafeareaBottomY();
		// The footer goes in the letterbox band only when the band is strictly taller than the
		// safe inset plus the ad. With height 2400, inset 50 and banner 150, a 300 px band gives
		// footer_y 2100, the band's top; a 200 px band is not larger than 200, so footer_y is 2400
		// - 50 - 150 = 2200.
		if (up_down_black > safe_area_y + footer_ad_height) {
			// 上下黒帯部分がフッター広告を内包できる場合は黒帯部分表示
			footer_y = heightInPixels - up_down_black;
		} else {
			// 内包できない場合はセーフエリアの上に表示
			footer_y = heightInPixels - safe_area_y - footer_ad_height;
		}

		// Same test using the rectangle's own height, so each ad is placed independently and one
		// may sit in the band while the other does not.
		if (up_down_black > safe_area_y + rectangle_ad_height) {
			// 上下黒帯部分が矩形広告を内包できる場合は黒帯部分表示
			rectangle_y = heightInPixels - up_down_black;
		} else {
			// 内包できない場合はセーフエリアの上に表示
			rectangle_y = heightInPixels - safe_area_y - rectangle_ad_height;
		}


		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Views are created on the UI thread after the sizes above are computed; the later
				// load methods depend on admob_footer_view and admob_rectangle_view being set
				// here.
				base_activity.baseLayout = new RelativeLayout(base_activity);
				RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);
				base_activity.addContentView(base_activity.baseLayout, baseLayoutParams);

				base_activity.footer_base = new RelativeLayout(base_activity);
				base_activity.footer_base.setBackgroundColor(Color.WHITE);
				// The footer container spans from footer_y to the bottom of the screen and is
				// centred horizontally, e.g. width 1080 and banner 1078 give a left margin of 1;
				// its white background therefore also fills the safe-area strip beneath the
				// banner.
				RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(footer_ad_width, heightInPixels - (int)footer_y);
				baseParams.leftMargin = (int)((widthInPixels - footer_ad_width) * 0.5);
				baseParams.topMargin = (int)(footer_y);
				base_activity.baseLayout.addView(base_activity.footer_base, baseParams);

				base_activity.rectangle_base = new RelativeLayout(base_activity);
				RelativeLayout.LayoutParams rectBaseParams = new RelativeLayout.LayoutParams(rectangle_ad_width, rectangle_ad_height);
				rectBaseParams.leftMargin = (int)((widthInPixels - rectangle_ad_width) * 0.5);
				rectBaseParams.topMargin = (int)(rectangle_y);
				// The rectangle container starts hidden and appears only through showRectangleAd,
				// while the footer container starts visible.
				base_activity.rectangle_base.setVisibility(View.INVISIBLE);
				base_activity.baseLayout.addView(base_activity.rectangle_base, rectBaseParams);

				// フッター広告生成
				admob_footer_view = new AdView(base_activity);
				admob_footer_view.setAdUnitId(ADMOB_ID_FOOTER);
				admob_footer_view.setAdSize(admob_footer_size);
				admob_footer_view.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() { }

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError adError) {
						// This flag is what retryLoadFooterAd checks to decide whether to request
						// again.
						failed_load_footer_ad = true;
					}

					@Override
					public void onAdLoaded() {
						failed_load_footer_ad = false;
					}

					@Override
					public void onAdOpened() { }

					@Override
					public void onAdClicked() { }
				});
				base_activity.footer_base.addView(admob_footer_view, footer_rect);

				// 矩形AdMob生成
				admob_rectangle_view = new AdView(base_activity);
				admob_rectangle_view.setAdUnitId(ADMOB_ID_RECTANGLE);
				admob_rectangle_view.setAdSize(AdSize.MEDIUM_RECTANGLE);
				// The rectangle listener ignores all events, so it has no failure flag and no
				// automatic retry; hideAndLoadRectangleAd is what reloads it.
				admob_rectangle_view.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() { }

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError adError) { }

					@Override
					public void onAdLoaded() { }

					@Override
					public void onAdOpened() { }

					@Override
					public void onAdClicked() { }
				});
				base_activity.rectangle_base.addView(admob_rectangle_view, rectangle_rect);
			}
		});
	}

	public static void doInitialize(final boolean initialize_ads)
	{
		// Firebaseの各種初期化
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);

		// mFirebaseAnalytics is first set here, so the consent, log and user-property methods
		// below need doInitialize to have run or they hit a null field.
		base_activity.mFirebaseAnalytics = FirebaseAnalytics.getInstance(base_activity);
		base_activity.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

		// Ad loads wait for MobileAds to report completion, and each load method also returns
		// early until admob_initialize_complete is true.
		MobileAds.initialize(base_activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
				}

				// The flag makes this body run once even if the completion callback fires again or
				// doInitialize is called twice. Rewarded ads and remote config load even when
				// initialize_ads is false; only banner, rectangle and interstitial depend on it.
				if (!admob_initialize_complete) {
					admob_initialize_complete = true;
					if (initialize_ads) {
						loadFooterAd();
						loadRectangleAd();
						loadInterstitialAd();
					}
					loadRewardAd();
					getRemoteConfig();
				}
			}
		});
	}

	public static AdRequest makeAdRequestWithExtras()
	{
		Bundle extras = null;
		// Reads the consent flags at call time, so a consent change affects only ads requested
		// afterwards. With both flags set the bundle carries npa "1" and rdp 1; with neither, a
		// plain request is built.
		if (force_non_personalized_ads || force_restricted_data_processing) {
			extras = new Bundle();
			if (force_non_personalized_ads) {
				extras.putString("npa", "1");
			}
			if (force_restricted_data_processing) {
				extras.putInt("rdp", 1);
			}

			return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else {
			return new AdRequest.Builder().build();
		}
	}

	public static void setConsentForGDPR(boolean is_eea_user)
	{
		// true allows personalised AdMob requests again and forwards consent to AppLovin,
		// ironSource, Unity metadata and Tapjoy; false forces non-personalised requests and sends
		// refusal to the same networks. Tapjoy is skipped when its privacy policy object is null.
		if (is_eea_user) {
			force_non_personalized_ads = false;

			// 明示的に同意された場合はデータ利用にも同意する
			AppLovinPrivacySettings.setHasUserConsent(true, base_activity);
			IronSource.setConsent(true);
			MetaData metaData = new MetaData(base_activity);
			metaData.set("gdpr.consent", true);
			metaData.commit();

			TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
			if (privacyPolicy != null) {
				privacyPolicy.setUserConsent("1");
			}
		}
		else {
			force_non_personalized_ads = true;

			AppLovinPrivacySettings.setHasUserConsent(false, base_activity);
			IronSource.setConsent(false);
			MetaData metaData = new MetaData(base_activity);
			metaData.set("gdpr.consent", false);
			metaData.commit();

			TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
			if (privacyPolicy != null) {
				privacyPolicy.setUserConsent("0");
			}
		}
	}

	public static void setConsentForCCPA(boolean is_ccpa_user)
	{
		// true clears restricted processing: gad_rdp is removed from default shared preferences,
		// Facebook data-processing options are emptied and do-not-sell is turned off for the other
		// networks; false stores gad_rdp 1 and turns the restrictions on everywhere.
		if (is_ccpa_user) {
			force_restricted_data_processing = false;

			// 明示的に同意された場合はRDPを未設定にする
			SharedPreferences.Editor admobEdit = PreferenceManager.getDefaultSharedPreferences(base_activity).edit();
			admobEdit.remove("gad_rdp"); // デフォルト値に戻す
			admobEdit.apply();
			AdSettings.setDataProcessingOptions(new String[] {});

			AppLovinPrivacySettings.setDoNotSell(false, base_activity);
			IronSource.setMetaData("do_not_sell", "false");
			MetaData metaData = new MetaData(base_activity);
			metaData.set("privacy.consent", true);
			metaData.commit();

			TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
			if (privacyPolicy != null) {
				privacyPolicy.setUSPrivacy("1YNN");
			}
		}
		else {
			force_restricted_data_processing = true;

			// 明示的に同意されない場合はRDPに同意する
			SharedPreferences.Editor admobEdit = PreferenceManager.getDefaultSharedPreferences(base_activity).edit();
			admobEdit.putInt("gad_rdp", 1);
			admobEdit.apply();

			// RDPに同意する過程でFANをセットする
			AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);

			AppLovinPrivacySettings.setDoNotSell(true, base_activity);
			IronSource.setMetaData("do_not_sell", "true");
			MetaData metaData = new MetaData(base_activity);
			metaData.set("privacy.consent", false);
			metaData.commit();

			TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
			if (privacyPolicy != null) {
				privacyPolicy.setUSPrivacy("1YYN");
			}
		}
	}

	public static void setConsentForOther(boolean is_allow_target_ads)
	{
		// Stored only as a Firebase user property; no ad network setting changes here.
		if (is_allow_target_ads) {
			base_activity.mFirebaseAnalytics.setUserProperty("allow_personalized_ads", "true");
		}
		else {
			base_activity.mFirebaseAnalytics.setUserProperty("allow_personalized_ads", "false");
		}
	}

	public static void setConsentForCOPPATrue()
	{
		// Takes no argument and always marks the user as not age-restricted and over the age limit
		// for AppLovin, ironSource, Unity and, when its policy object exists, Tapjoy.
		AppLovinPrivacySettings.setIsAgeRestrictedUser(false, base_activity);
		IronSource.setMetaData("is_child_directed", "false");
		MetaData metaData = new MetaData(base_activity);
		metaData.set("privacy.useroveragelimit", true);
		metaData.commit();

		TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
		if (privacyPolicy != null) {
			privacyPolicy.setBelowConsentAge(false);
		}
	}

	public static void logEventLevelStart(String level_name)
	{
		Bundle params = new Bundle();
		params.putString("level_name", level_name);
		base_activity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, params);
	}

	public static void logEventLevelEnd(String level_name, int is_success)
	{
		Bundle params = new Bundle();
		params.putString("level_name", level_name);
		// is_success is stored as a long, e.g. 1 or 0 as passed by the caller.
		params.putLong("success", is_success);
		base_activity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
	}

	public static void logEventEarnVirtualCurrency(String currency_name, int value)
	{
		Bundle params = new Bundle();
		params.putString("virtual_currency_name", currency_name);
		// The int value is logged as a double, so 50 becomes 50.0.
		params.putDouble("value", value);
		base_activity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, params);
	}

	public static void logEventSpendVirtualCurrency(String item_name, String currency_name, int value)
	{
		Bundle params = new Bundle();
		params.putString("item_name", item_name);
		params.putString("virtual_currency_name", currency_name);
		params.putDouble("value", value);
		base_activity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, params);
	}

	public static void logEventSelectContent(String content_type, String item_id)
	{
		Bundle params = new Bundle();
		params.putString("content_type", content_type);
		params.putString("item_id", item_id);
		base_activity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	public static void logEventCustom(String event_name, int value)
	{
		Bundle params = new Bundle();
		params.putDouble("value", value);
		base_activity.mFirebaseAnalytics.logEvent(event_name, params);
	}

	public static void logEventCustom(String event_name)
	{
		// Logs the event with no parameters.
		base_activity.mFirebaseAnalytics.logEvent(event_name, null);
	}

	public static void setUserProperty(String property_name, String value)
	{
		base_activity.mFirebaseAnalytics.setUserProperty(property_name, value);
	}

	public static void getRemoteConfig()
	{
		// The listener is registered with base_activity, so the Tasks API drops it if the activity
		// stops before the fetch finishes.
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (base_activity.mFirebaseRemoteConfig == null) {
					base_activity.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
				}

				com.google.android.gms.tasks.Task<Boolean> fetchTask = base_activity.mFirebaseRemoteConfig.fetchAndActivate();
				fetchTask.addOnCompleteListener(base_activity, new OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(@NonNull com.google.android.gms.tasks.Task<Boolean> task) {
						// On success the values are read whether or not the fetch activated new
						// data; kinds 1 and 2 tell the native side which value it receives. On
						// failure nothing is sent.
						if (task.isSuccessful()) {
							// ネイティブへ値を渡す
							boolean _unused = task.getResult();
							String app_id = base_activity.mFirebaseRemoteConfig.getString(NEW_APP_ID);
							String app_name = base_activity.mFirebaseRemoteConfig.getString(NEW_APP_NAME);
							processRemoteConfig(1, app_id); // 新アプリID
							processRemoteConfig(2, app_name); // 新アプリ名
						}
					}
				});
			}
		});
	}

	static public void loadFooterAd()
	{
		// Before MobileAds completes this is a no-op that leaves the failure flag clear, so
		// retryLoadFooterAd will not retry it either.
		if (!admob_initialize_complete) {
			return;
		}
		// Cleared before posting so a retry during an in-flight load does not request twice; set
		// again if the view is missing or the listener reports a failure.
		failed_load_footer_ad = false;
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (admob_footer_view != null) {
					admob_footer_view.loadAd(makeAdRequestWithExtras());
				} else {
					failed_load_footer_ad = true;
				}
			}
		});
	}

	public static void showFooterAd()
	{
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Acts only when the container is currently invisible. Adding and immediately
				// removing a throwaway child requests a new layout of the container, so it and the
				// banner lay out again once shown.
				if (base_activity.footer_base != null && base_activity.footer_base.getVisibility() == View.INVISIBLE) {
					base_activity.footer_base.setVisibility(View.VISIBLE);
					View empty_view = new View(base_activity);
					base_activity.footer_base.addView(empty_view);
					base_activity.footer_base.removeView(empty_view);
				}
			}
		});
	}

	public static void hideFooterAd()
	{
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (base_activity.footer_base != null) {
					base_activity.footer_base.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public static void retryLoadFooterAd()
	{
		// Reads the flag on the UI thread, the same thread the banner listener writes it on.
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (failed_load_footer_ad) {
					loadFooterAd();
				}
			}
		});
	}

	public static void loadRectangleAd()
	{
		if (!admob_initialize_complete) {
			return;
		}
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (admob_rectangle_view != null) {
					admob_rectangle_view.loadAd(makeAdRequestWithExtras());
				}
			}
		});
	}

	public static void showRectangleAd()
	{
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (base_activity.rectangle_base != null && base_activity.rectangle_base.getVisibility() == View.INVISIBLE) {
					base_activity.rectangle_base.setVisibility(View.VISIBLE);
					View empty_view = new View(base_activity);
					base_activity.rectangle_base.addView(empty_view);
					base_activity.rectangle_base.removeView(empty_view);
				}
			}
		});
	}

	/**
	 * Reloads only if the rectangle was visible and reload is true; calling it while hidden
	 * neither hides nor reloads.
	 */
	public static void hideAndLoadRectangleAd(final boolean reload)
	{
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (base_activity.rectangle_base != null && base_activity.rectangle_base.getVisibility() == View.VISIBLE) {
					base_activity.rectangle_base.setVisibility(View.INVISIBLE);
					if (reload) {
						loadRectangleAd();
					}
				}
			}
		});
	}

	public static void loadInterstitialAd()
	{
		if (!admob_initialize_complete) {
			return;
		}
		// Clearing admob_interstitial first makes canShowInterstitialAd return false until the new
		// ad arrives.
		failed_load_interstitial_ad = false;
		admob_interstitial = null;
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				InterstitialAd.load(base_activity, ADMOB_ID_INTERSTITIAL,
						makeAdRequestWithExtras(), new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
								admob_interstitial = interstitialAd;
								// A shown ad calls interstitialPrevent; dismissal resets the
								// penalty before loading the next ad, and a failed show reloads
								// without touching the penalty.
								admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
									@Override
									public void onAdShowedFullScreenContent() {
										interstitialPrevent();
									}

									@Override
									public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
										// Called when fullscreen content failed to show.
										loadInterstitialAd();
									}

									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is dismissed.
										resetPenaltyTime();
										loadInterstitialAd();
									}
								});
							}

							@Override
							public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
								admob_interstitial = null;
								failed_load_interstitial_ad = true;
							}
						});
			}
		});
	}

	public static void showInterstitialAd(final boolean with_penalty)
	{
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Sets or resets the native penalty before showing. With no ad loaded, a new load
				// starts only if the last load failed; while a load is still pending the call does
				// nothing.
				if (admob_interstitial != null) {
					if (with_penalty) {
						setPenaltyTime();
					}
					else {
						resetPenaltyTime();
					}
					admob_interstitial.show(base_activity);
				} else {
					if (failed_load_interstitial_ad) {
						loadInterstitialAd();
					}
				}
			}
		});
	}

	public static boolean canShowInterstitialAd()
	{
		return (admob_interstitial != null);
	}

	public static void loadRewardAd()
	{
		if (!admob_initialize_complete) {
			return;
		}
		// Same pattern as the interstitial: the field is null while loading, and a failure sets
		// failed_load_reward_ad so the next showRewardAd retries.
		failed_load_reward_ad = false;
		admob_reward = null;
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				RewardedAd.load(base_activity,ADMOB_ID_REWARD,
						makeAdRequestWithExtras(), new RewardedAdLoadCallback() {
							@Override
							public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
								admob_reward = rewardedAd;
								admob_reward.setFullScreenContentCallback(new FullScreenContentCallback(){
									@Override
									public void onAdShowedFullScreenContent() {
										interstitialPrevent();
									}

									@Override
									public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
										// Called when fullscreen content failed to show.
										loadRewardAd();
										// A failed show both starts a fresh load and tells the
										// user the reward could not be given.
										AppActivity.showRewardFailAlert();
									}

									@Override
									public void onAdDismissedFullScreenContent() {
										// Called when fullscreen content is dismissed.
										loadRewardAd();
									}
								});
							}

							@Override
							public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
								admob_reward = null;
								failed_load_reward_ad = true;
							}
						});
			}
		});
	}

	public static void showRewardAd()
	{
		base_activity.runOnUiThread(new Runnable() {
			public void run() {
				// finishMovieAd fires only from the earned-reward callback, so closing the ad
				// early grants nothing. With no ad ready the user always sees the failure alert,
				// and a reload starts only if the last load failed.
				if (admob_reward != null) {
					admob_reward.show(base_activity, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
							finishMovieAd();
						}
					});
				} else {
					if (failed_load_reward_ad) {
						loadRewardAd();
					}
					AppActivity.showRewardFailAlert();
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		IronSource.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		IronSource.onPause(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Killing the process after teardown means the static fields, including base_activity and
		// admob_initialize_complete, start from their defaults on the next launch instead of
		// pointing at a destroyed activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Implemented in the game's native code; the ad callbacks above call setPenaltyTime,
	 * resetPenaltyTime, finishMovieAd and interstitialPrevent, remote config uses
	 * processRemoteConfig, and getUpDownBlackHeight is compared with pixel sizes when placing ads.
	 */
	public static native float getUpDownBlackHeight();
	public static native void setPenaltyTime();
	public static native void resetPenaltyTime();
	public static native void finishMovieAd();
	public static native void processRemoteConfig(int kind, String value);
	public static native void interstitialPrevent();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);

		// When the activity is not the root of its task it stops here, so base_activity,
		// scaleFactor, appVersion and the notification channel are not updated by this instance.
		if (!isTaskRoot()) {
			return;
		}

		// 画面のカットアウト領域まで描画する
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Short-edge mode lets content extend under the cutout; the safe-area insets read
			// later are what keep the footer above it.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		// アプリのバージョン取得
		PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(PACKAGE_ID, PackageManager.GET_META_DATA);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ignored) { }

		base_activity = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density in pixels per dp, e.g. 2.75, used by prepareInitialize for every dp-to-pixel
		// conversion.
		scaleFactor = dm.density;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// In Android 8(Oreo)
			String CHANNEL_ID = getResources().getString(R.string.default_notification_channel_id);
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "default", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			channel.enableVibration(false);
			channel.enableLights(true);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			NotificationManager manager = getSystemService(NotificationManager.class);
			if (manager != null) {
				manager.createNotificationChannel(channel);
			}
		}
	}

	static final boolean DEBUG									= false;

	/**
	 * appVersion is looked up by this package name rather than getPackageName, so the two must
	 * match for appVersion to be filled.
	 */
	public static final String PACKAGE_ID						= "com.example.rotate3d";

	private FirebaseRemoteConfig mFirebaseRemoteConfig			= null;

	private static final String NEW_APP_ID 						= "new_app_id";
	private static final String NEW_APP_NAME 					= "new_app_name";
	
	private static final String ADMOB_ID_FOOTER					= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String ADMOB_ID_RECTANGLE				= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String ADMOB_ID_INTERSTITIAL			= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String ADMOB_ID_REWARD					= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static AdView admob_footer_view						= null;
	private static AdView admob_rectangle_view					= null;
	private static InterstitialAd admob_interstitial			= null;
	private static RewardedAd admob_reward						= null;
	/**
	 * Each failed flag is true only after a load failed and until the next load attempt clears it;
	 * the show and retry methods use them to decide whether to reload.
	 */
	private static boolean failed_load_footer_ad				= false;
	private static boolean failed_load_interstitial_ad			= false;
	private static boolean failed_load_reward_ad				= false;
	private static RelativeLayout.LayoutParams footer_rect		= null;
	private static RelativeLayout.LayoutParams rectangle_rect	= null;
	private static AdSize admob_footer_size						= null;
	private static boolean force_non_personalized_ads			= false; // 非パーソナライズドAds
	private static boolean force_restricted_data_processing		= false; // 制限モード
	/**
	 * Set once by the MobileAds completion callback and never cleared while the process lives;
	 * every load method returns early while it is false.
	 */
	private static boolean admob_initialize_complete			= false;

	private static float scaleFactor 							= 1.0f;
	private static int widthInPixels 							= 0;
	private static int heightInPixels 							= 0;

	private static int footer_ad_width 							= 0;
	private static int footer_ad_height 						= 0;
	/**
	 * Top edge in pixels of the footer container, computed by prepareInitialize; rectangle_y below
	 * plays the same role for the rectangle.
	 */
	private static float footer_y 								= 0;
	private static int rectangle_ad_width 						= 0;
	private static int rectangle_ad_height 						= 0;
	private static float rectangle_y 							= 0;

	/**
	 * The activity instance every static method works through; null until onCreate sets it.
	 */
	private static AppActivity base_activity 					= null;

	private FirebaseAnalytics mFirebaseAnalytics    			= null;
	private RelativeLayout footer_base							= null;
	private RelativeLayout rectangle_base						= null;
	private RelativeLayout baseLayout							= null;
}
