/*
 * Handles incoming push data messages and turns each into either a system notification or an
 * in-app event. onMessageReceived reads the data map and checks two things: whether this process
 * is in the foreground, and whether a player is logged in according to shared preferences. It then
 * either calls generateNotification or, for three connection-related action types, hands the map
 * to inAppNotification on the game engine's GL thread. generateNotification builds an intent to
 * root carrying action, user, whosup type and session id, wraps it in a PendingIntent and posts it
 * under an ID derived from the user id and action type. Static fields keep the request counter and
 * the last message body shared across service instances in the process.
 */
package com.common;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ss.poker.R;
import com.ss.poker.root;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static int NOTIFICATION_ID = 1;
    /**
     * Last notified message body, shared by every instance of this service in the process.
     */
    public static String prevUserMessage = "";
    NotificationManager notification_manager;
    /**
     * Static, so request codes keep rising across service instances; it restarts at 0 only with a
     * new process.
     */
    static int requestCodeCounter = 0;
    /**
     * Overwritten by each message; null when the type key is absent.
     */
    String messageType = "";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("Poker", "Notification Message " + remoteMessage.getData());

        Map<String, String> mappedData = remoteMessage.getData();

        // Defaults to an empty string when user_id is absent; generateNotification still checks
        // the raw map and posts nothing in that case.
        String userId = "";
        if (mappedData.containsKey("user_id"))
            userId = mappedData.get("user_id");

        // These three are null when their keys are missing and are passed on to the intent extras
        // as they are.
        String actionType = mappedData.get("action_type");
        
        messageType = mappedData.get("type"); 
        String whosup_Type = mappedData.get("whosup_type"); 
        String session_Id = mappedData.get("session_id");
        
      
        Log.d("TAG", "Notification Builder : from 00 " + messageType +" -:- "+ actionType );
        // getMyMemoryState fills in this process's importance. Anything other than
        // IMPORTANCE_FOREGROUND, including visible or service states, counts as background.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState( myProcess );
        Boolean isInBackground = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // System notifications appear only when the app is backgrounded and a player is logged in.
        // In every other case, including backgrounded but logged out, only match,
        // whosup_connect_request and trip_connect_request reach the game, and all other types are
        // dropped.
        if(isInBackground && getLoginStatus()){
            Log.d("Pokar Notification : ","Successfull "+ isInBackground +" - "+ getLoginStatus());
            generateNotification(mappedData, userId, actionType,whosup_Type,session_Id);
        }
        else {
            Log.d("Pokar Notification : ","User Is In Not in background or not loginned "+ isInBackground +" - "+ getLoginStatus());
            if("match".equals(actionType) || "whosup_connect_request".equals(actionType) || "trip_connect_request".equals(actionType)){
                Log.d("likes Notification ","likes Notification "+ actionType);
                inAppNotification(mappedData, userId, actionType);
            }
        }


    }

    /**
     * Builds and posts one system notification whose tap opens root with the message's action,
     * user, whosup type and session extras. The text is the message body, plus a fixed title below
     * API 26.
     */
    private void generateNotification( Map<String , String> arg, String userId, String type,String wType,String sId){
        String messageBody = arg.get("message");
        String actionType = arg.get("action_type");
        Log.d("Notification","Check App Notification 004 "+actionType + " "+userId+" "+sId);
        Intent intent = new Intent(this, root.class);
        intent.putExtra("action_Type", type);
        intent.putExtra("user_Id", userId);
        intent.putExtra("whosup_type", wType);
        intent.putExtra("session_id", sId);
        // If root is already running, activities above it are closed and the existing instance
        // receives this intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String channelId = getString(R.string.default_notification_channel_id);
        notification_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channel_name = "Poker Date";
        // From API 26 the title is left unset and the channel is created first, because
        // notifications there must name an existing channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel_name = "";
            // setupChannels needs notification_manager, which is assigned just above; calling it
            // earlier would skip channel creation.
            setupChannels();
        }

        Log.d("TAG", "MyFirebaseMessagingServer : from 00");
        // A fresh request code per notification keeps pending intents distinct across service
        // instances in the process. Without it, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier taps.
        int requestCode = requestCodeCounter++;
        PendingIntent pendingIntent = null;
        // Android 12 and later require an explicit mutability flag, so the immutable variant is
        // used there; older versions use a one-shot intent instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT); 
        }else{
            pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher);

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle(channel_name);
        }
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS
                | Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Without user_id nothing is posted, since the notification ID below is computed from it.
        if(arg.get("user_id") == null)
            return;

        // Removes every hyphen, drops the first three characters and parses the rest. For example,
        // usr-12-34 becomes usr1234, then 1234. A string shorter than three characters, or a
        // remainder that is not numeric, throws before anything is posted.
        int uId = Integer.parseInt((arg.get("user_id").replace("-", "").replace("-", "")).substring(3));
        // Static, so this comparison sees the last body posted by any instance in the process.
        if(!prevUserMessage.equals(messageBody)){
            prevUserMessage = messageBody;
            NOTIFICATION_ID++;
        }
        if(NOTIFICATION_ID > 1073741824){
            NOTIFICATION_ID = 0;
        }
        String Notifyt_type = arg.get("action_type");

        // The final ID is the user number plus a per-type offset from 1 to 13 (9 for unknown or
        // missing types). A newer notification of the same type from the same user replaces the
        // older one. For example, user 1234 with chat_message_received gets 1236.
        NOTIFICATION_ID = uId;
        Log.d("TAG", "My FirebaseMessageingSerivce Notify Type Main -> "+Notifyt_type);
        // A null action type is mapped to an empty string because switching on a null String
        // throws NullPointerException.
        switch (Notifyt_type == null ? "" : Notifyt_type){
            case "send_friend_request"    : NOTIFICATION_ID += 3; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> send_friend_request");  break;
            case "chat_message_received"  : NOTIFICATION_ID += 2;  Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> chat_message_received"); break;
            case "friend_online"          : NOTIFICATION_ID += 1;  Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> friend_online"); break;
            case "whosup_connect_request" : NOTIFICATION_ID += 4; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> whosup_connect_request");  break;
            case "trip_connect_request"   : NOTIFICATION_ID += 5; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> trip_connect_request");  break;
            case "chip_transfer"          : NOTIFICATION_ID += 6; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> chip_transfer");  break;
            case "goodvibe"          : NOTIFICATION_ID += 7; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> goodvibe");  break;
            case "match"          : NOTIFICATION_ID += 8; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> match");  break;
            case "whosup_connect_response" : NOTIFICATION_ID += 10; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> whosup_connect_request");  break;
            case "trip_connect_response":  NOTIFICATION_ID += 11; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> whosup_connect_request");  break;
            case "invite_table":  NOTIFICATION_ID += 12; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> invite_table");  break;
            case "bookmark_online":  NOTIFICATION_ID += 13; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> bookmark_online");  break;
            default : NOTIFICATION_ID += 9; Log.d("TAG", "My FirebaseMessageingSerivce Notify Type -> default"); break;
        }
        
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Reads the login flag from the MySharedPref file, defaulting to false when it was never
     * written, so a fresh install counts as logged out.
     */
    public boolean getLoginStatus() {
        SharedPreferences prefs = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        return prefs.getBoolean("isPlayerLogin", false);
    }

    /**
     * Uses the default channel id string as both the channel id and its visible name, so it
     * matches the channelId given to the builder. Creating a channel that already exists keeps its
     * current importance and the user's settings.
     */
    private void setupChannels() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence adminChannelName = getString(R.string.default_notification_channel_id);

            String adminChannelDescription = getString(R.string.default_notification_channel_id);

            int adminImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel adminChannel;
            adminChannel = new NotificationChannel(adminChannelDescription, adminChannelName, adminImportance);
            adminChannel.setDescription("poker date");
            adminChannel.enableLights(true);
            adminChannel.setLightColor(Color.RED);
            adminChannel.enableVibration(true);
            
            if (notification_manager != null) {
                 notification_manager.createNotificationChannel(adminChannel);
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    /**
     * Adds cmd set to in-app-notification to the message data and passes the whole map to
     * root.instance.
     */
    private void inAppNotification(final Map<String, String> data, String userId, String type) {

        data.put("cmd", "in-app-notification");

        // The call is queued on the Cocos2d-x GL thread, so this method returns before the map is
        // delivered.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                root.instance.callNativeMethodWithMAP(data);
            }
        });

    }

    private void send_message_notification(String messageBody) {
        notification_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        int currentapiVersion = Build.VERSION.SDK_INT;
    }

    private void send_count_notification(String messageBody) {

    }

}
