/*
 * Receives the alarm broadcast scheduled by MyService and posts the daily bonus notification. Each
 * call first makes sure the notify_main channel exists on API 26 and later. It then builds a
 * notification whose tap opens root with action dailyBonus and fixed -1 values for the user,
 * whosup type and session extras.
 */
package com.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ss.poker.R;
import com.ss.poker.root;

public class NotificationPublisher extends BroadcastReceiver {

    NotificationManager notification_manager;
    /**
     * Read on each broadcast, so a change made earlier in the same process shows in the next
     * notification.
     */
    public static String NOTIFICATION_Message = "Your daily bonus \uD83C\uDF81 is ready. Claim it and play now!.";

    @Override
    public void onReceive(Context context, Intent intent) {

        // This channel id must match the channel created below, or the notification is not shown
        // on API 26 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "notify_main");

        notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel adminChannel;
            // Recreating an existing channel on every broadcast is harmless, because the system
            // keeps its importance and the user's settings.
            adminChannel = new NotificationChannel("notify_main", "rergergje", NotificationManager.IMPORTANCE_DEFAULT);
            adminChannel.setDescription("poker date");
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            
            notification_manager.createNotificationChannel(adminChannel);
        }

        Log.d("TAG", "startAlarm: From MY NOtifi start");

        Log.d("TAG", "NotificationPublisher : from 00");
        Intent rootIntent = new Intent(context, root.class);
        rootIntent.putExtra("action_Type", "dailyBonus");
        rootIntent.putExtra("user_Id", "-1");
        rootIntent.putExtra("whosup_type", " -1");
        rootIntent.putExtra("session_id", "-1");
        rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntentActivity = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // Request code 0 with FLAG_UPDATE_CURRENT means each day's notification refreshes the
            // extras of one shared pending intent.
            pendingIntentActivity = PendingIntent.getActivity(context, 0, rootIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntentActivity = PendingIntent.getActivity(context, 0, rootIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Log.d("TAG", "startAlarm: From MY Firebase end");


        Uri Alarm_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(NOTIFICATION_Message)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSound(Alarm_uri)
                .setContentIntent(pendingIntentActivity);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed ID 1 makes each new daily notification replace the previous one if it is still
        // showing.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
