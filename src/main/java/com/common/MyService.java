/*
 * Schedules, when the service is created, a daily wake-up alarm that delivers a broadcast to
 * NotificationPublisher. onCreate calls startAlarm with repeat set to true, so the repeating
 * branch is the one taken. onStartCommand asks not to be restarted after the process is killed,
 * and binding returns no binder.
 */
package com.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

public class MyService extends Service {
    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAlarm(true, true);
    }


    private void startAlarm(boolean isNotification, boolean repeat) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent;
        PendingIntent pendingIntent = null;
        Log.d("TAG", "startAlarm: From MY Service ssstart");
        // The first trigger is 18:45 today in the device's time zone, with seconds and
        // milliseconds carried over from now. If that time has already passed, the alarm fires
        // right away and then every 24 hours.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,18);
        cal.set(Calendar.MINUTE,45);


            alarmIntent = new Intent(this, NotificationPublisher.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // The same intent with request code 0 each time means a later call replaces the
                // earlier alarm rather than adding a second one.
                pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            }else{
                pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
            }

            Log.d("TAG", "startAlarm: From MY Service end");

            if (repeat) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
            }

    }
}
