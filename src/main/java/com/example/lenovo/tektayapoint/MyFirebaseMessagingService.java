/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens the
 * statustrx screen when tapped. onMessageReceived logs the sender and payloads and takes the title
 * and body from the notification payload. It then wraps an intent in a PendingIntent, builds a
 * NotificationCompat notification on channel "222", creates that channel on Android 8.0 and later,
 * and posts the notification under a fixed ID. setupChannels builds a separate high-importance
 * channel with lights and vibration under ADMIN_CHANNEL_ID.
 */
package com.example.lenovo.tektayapoint;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String ADMIN_CHANNEL_ID ="admin_channel";
    private static final String CHANNEL_NAME = "FCM";

    public MyFirebaseMessagingService() {

    }
    /**
     * Needs API 26 because NotificationChannel exists only from Android 8.0. Creating a channel
     * whose ID already exists keeps the user's settings for it. A null manager is skipped rather
     * than dereferenced.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(NotificationManager notificationManager){
        CharSequence adminChannelName = "New notification";
        String adminChannelDescription = "Device to device notification";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }


    /**
     * Marked API 23 because Context.getColor(int) exists only from Android 6.0. Title and message
     * stay null when the message has no notification payload, so a data-only message still posts a
     * notification, with empty text, and its data payload is only logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Check if message contains a data payload.
        String title = null;
        String message=null;
        Log.d(VolleyLog.TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(VolleyLog.TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(VolleyLog.TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(VolleyLog.TAG, "Message Notification title: " + remoteMessage.getNotification().getTitle());

            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }

        // The title travels to statustrx as the "notification" extra. NEW_TASK is required to
        // start an activity from a service context, and CLEAR_TASK replaces any existing task so
        // the screen opens on a fresh stack.
        Intent intent = new Intent(this, statustrx.class);
        intent.putExtra("notification", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is fixed at 0 and FLAG_UPDATE_CURRENT is set, so every message reuses
        // one PendingIntent and overwrites its extras; the activity receives the latest title.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel ID "222" must match the channel created below. On Android 8.0 and later the
        // channel's settings decide how the notification alerts, not the sound, lights and
        // defaults set here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"222")
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(notificationSound)
            .setContentIntent(pendingIntent)
            .setContentInfo(umum.NamaLogo)
            .setLargeIcon(BitmapFactory.decodeResource(this .getResources(),R.drawable.ersd))
            .setColor(getColor(R.color.colorAccent))
            .setLights(Color.RED,1000,300)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setNumber(new Random().nextInt())
            .setSmallIcon(R.drawable.ersd);

        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Create the channel object with the notification importance.
            NotificationChannel channel = null;
                // This runs on every message. After the first creation the system keeps the
                // existing channel and the user's changes to it, so changing importance or
                // vibration here does not affect devices that already have the channel.
                channel = new NotificationChannel("222", CHANNEL_NAME, importance);
                channel.setShowBadge(true);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }
        assert notificationManager != null;
        // The fixed ID 0 means each new message replaces the notification left by the previous one
        // instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
