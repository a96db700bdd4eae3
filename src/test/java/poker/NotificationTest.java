/*
 * Checks how the app turns alarms and pushed messages into notifications or messages to the game.
 * The daily bonus path runs from the MyService started with the app, through the alarm it
 * schedules, to NotificationPublisher and then to the tap that opens the game. Push tests hand
 * RemoteMessage data to MyFirebaseMessagingService. The outcome is a posted notification, a
 * message to the game, or nothing, depending on inBackground, on whether the player is logged in,
 * and on the action type. Each type gets its own notification id.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.MyFirebaseMessagingService;
import com.common.MyService;
import com.common.NotificationPublisher;
import com.google.firebase.messaging.RemoteMessage;
import com.ss.poker.root;

import host.CppSide;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** Robolectric is the phone; the run plays Firebase by handing the service a RemoteMessage. */
public class NotificationTest extends RunsRoot {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The intent a tap on the notification sends. */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dailyBonusAlarmNotificationAndTap() {
        // The app starts MyService at launch; building it from that same intent lets its onCreate
        // schedule the alarm.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyService.class, started).create();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats daily, first fires at 18:45 local time, and is aimed at
        // NotificationPublisher.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), fired.getComponent().getClassName());

        // onReceive is called with the alarm's own intent, and the bonus notification is expected
        // under id 1.
        new NotificationPublisher().onReceive(app, fired);
        Notification bonus = shadowOf(notifications()).getNotification(1);
        assertEquals(NotificationPublisher.NOTIFICATION_Message, text(bonus));

        // Delivering the tap intent to the running activity sends the game a notification message
        // with type dailyBonus and user_Id -1.
        controller.newIntent(tap(bonus));
        Map<String, String> opened = gameGot("notification");
        assertEquals("dailyBonus", opened.get("action_Type"));
        assertEquals("-1", opened.get("user_Id"));
    }

    /**
     * Builds the message data from key and value pairs and hands it to a freshly created service.
     * It then idles so that work the service posts has run before the checks.
     */
    private static void push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        idle();
    }

    @Test
    public void pushInTheBackgroundWhileLoggedInPostsByUserAndType() {
        inBackground(true);
        root.callFromC(map("funcName", "getConnectionStatus", "zoneName", "250"));
        // The expected id is the number in user_id plus the type's one-based place in the list in
        // notificationIdsByType: 1234 + 2 = 1236 for chat_message_received.
        push("user_id", "abc1234", "action_type", "chat_message_received", "message", "Bob: are you in?");
        Notification chat = shadowOf(notifications()).getNotification(1236);
        assertEquals("Bob: are you in?", text(chat));
        assertEquals("abc1234", tap(chat).getStringExtra("user_Id"));

        push("user_id", "abc1234", "action_type", "friend_online", "message", "Bob is online");
        // friend_online is first in that list, so its id is 1234 + 1 = 1235.
        assertEquals("Bob is online", text(shadowOf(notifications()).getNotification(1235)));
        assertEquals(2, shadowOf(notifications()).size());
        // Posting a second type does not change the first notification's tap intent.
        assertEquals("an earlier tap keeps its own type", "chat_message_received", tap(chat).getStringExtra("action_Type"));

        push("user_id", "abc1234", "message", "no type");
        // With no action_type the push gets 1243, which is 1234 + 9, the id of the unlisted
        // something_else type.
        assertEquals("no type", text(shadowOf(notifications()).getNotification(1243)));

        push("action_type", "friend_online", "message", "nobody");
        // Without a user_id nothing is posted and the count stays at three.
        assertEquals(3, shadowOf(notifications()).size());

        // After kickUser logs the player out, a push is neither posted under its id 1234 + 7 =
        // 1241 nor sent to the game.
        root.callFromC(map("funcName", "kickUser"));
        push("user_id", "abc1234", "action_type", "goodvibe", "message", "a vibe");
        assertNull(shadowOf(notifications()).getNotification(1241));
        assertTrue(CppSide.maps("in-app-notification").isEmpty());
    }

    @Test
    public void pushInTheForegroundReachesTheGameForMatchesAndRequests() {
        inBackground(false);
        root.callFromC(map("funcName", "getConnectionStatus", "zoneName", "250"));
        // In the foreground, a match goes to the game as an in-app-notification that keeps
        // action_type and message, not to the notification shade.
        push("user_id", "abc1234", "action_type", "match", "message", "It's a match");
        Map<String, String> match = gameGot("in-app-notification");
        assertEquals("match", match.get("action_type"));
        assertEquals("It's a match", match.get("message"));

        push("user_id", "abc1234", "action_type", "whosup_connect_request", "message", "coffee?");
        push("user_id", "abc1234", "action_type", "trip_connect_request", "message", "Goa?");
        // A foreground chat message neither reaches the game nor posts a notification, so only
        // three of these four pushes are counted.
        push("user_id", "abc1234", "action_type", "chat_message_received", "message", "hi");
        idle();
        assertEquals(3, CppSide.maps("in-app-notification").size());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void notificationIdsByType() {
        inBackground(true);
        root.callFromC(map("funcName", "getConnectionStatus", "zoneName", "250"));
        // The order fixes the ids: a type's id is the user_id number plus its one-based position,
        // so with 500 they run from 501 to 513.
        String[] types = {"friend_online", "chat_message_received", "send_friend_request", "whosup_connect_request",
                "trip_connect_request", "chip_transfer", "goodvibe", "match", "something_else", "whosup_connect_response",
                "trip_connect_response", "invite_table", "bookmark_online"};
        for (int offset = 1; offset <= types.length; offset++) {
            push("user_id", "ab-c-500", "action_type", types[offset - 1], "message", types[offset - 1]);
            assertEquals(types[offset - 1], text(shadowOf(notifications()).getNotification(500 + offset)));
        }
    }
}
