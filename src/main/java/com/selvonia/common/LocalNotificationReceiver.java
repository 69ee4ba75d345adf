package com.selvonia.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.selvonia.rotate3d.R;

import org.cocos2dx.cpp.AppActivity;

/**
 * Posts a local notification from the id, message and sound flag carried in the broadcast intent.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id falls back to 0, so such notifications replace one another.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        boolean sound = intent.getBooleanExtra("sound", false);

        // Create an intent that brings the game to the front
        Intent restartIntent = new Intent(context, AppActivity.class);
        // REORDER_TO_FRONT brings an existing game activity forward instead of stacking a new
        // copy.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, refreshed on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create a large icon
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // Build the notification
        String channelId = context.getResources().getString(R.string.default_notification_channel_id);

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        // The title comes from the Tapjoy SDK's app_name resource, not this package's R.
        notificationBuilder.setContentTitle(context.getString(com.tapjoy.sdk.R.string.app_name)); // Set title
        notificationBuilder.setContentText(message); // Set content
        notificationBuilder.setSmallIcon(R.mipmap.notification_icon); // Set small icon
        notificationBuilder.setLargeIcon(largeIcon); // Set large icon from the launcher icon
        notificationBuilder.setTicker(message);
        notificationBuilder.setAutoCancel(true); // Dismiss the notification after the user taps it
        // Sound on gives sound plus vibration; sound off gives only the default lights.
        notificationBuilder.setDefaults(sound ? NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE : NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setContentIntent(pendingIntent);

        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Send the notification
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
