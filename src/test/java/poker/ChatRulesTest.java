/*
 * Checks, under Robolectric and without the activity, the rules the chat screen relies on. These
 * are how MessageDbHelper stores and orders messages per friend, how CommonUtils converts dates
 * and times and tells JSON from text, and which bubbles, date headers and listing cards
 * ChatAdapter picks for each row. Rows are built by calling the adapter directly, and drawables
 * are identified by the resource they were created from.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.poker.ChatApp.Adapter.ChatAdapter;
import com.ss.poker.ChatApp.DbHelper.MessageDbHelper;
import com.ss.poker.ChatApp.Model.ChatMessage;
import com.ss.poker.ChatApp.Utils.CommonUtils;
import com.ss.poker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the chat screen rests on: its database, CommonUtils' conversions, the adapter's choices. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps list order, so the assertions check the order the helper returns.
     */
    private static List<String> messages(List<ChatMessage> list) {
        List<String> texts = new ArrayList<>();
        for (ChatMessage message : list) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    @Test
    public void databaseQueries() {
        MessageDbHelper db = new MessageDbHelper(context);
        // Inserted out of order, with server ids 12, 30 and 7 for bob and 8 for carol.
        db.insertMessage("12", "receive", "second", "15-12-2026", "10:05:00", "2026-12-15 10:05:00", "msg", "alice", "bob");
        db.insertMessage("30", "sent", "third", "16-12-2026", "09:00:00", "2026-12-16 09:00:00", "msg", "alice", "bob");
        db.insertMessage("7", "receive", "first", "15-12-2026", "10:00:00", "2026-12-15 10:00:00", "msg", "alice", "bob");
        db.insertMessage("8", "receive", "carol's", "15-12-2026", "11:00:00", "2026-12-15 11:00:00", "msg", "alice", "carol");

        // A repeated server id is refused with -1 and adds no row.
        assertEquals(-1, db.insertMessage("12", "receive", "again", "15-12-2026", "10:05:00", "2026-12-15 10:05:00", "msg", "alice", "bob"));
        // first, second, third follows both the timestamps and the server ids (7, 12, 30), so this
        // does not show which of the two the helper sorts by.
        assertEquals(Arrays.asList("first", "second", "third"), messages(db.getAllMessages("bob")));
        // The first and last records are 7 and 30, the earliest and latest of bob's three.
        assertEquals("7", db.getFirstReocrd("bob").get(0).getServer_id());
        assertEquals("30", db.getLastMessageObj("bob").get(0).getServer_id());
        assertEquals("sent", db.getLastMessageObj("bob").get(0).getType());

        // Deleting bob's history leaves carol's message in place.
        db.deleteRecords("bob");
        assertEquals(0, db.getAllMessages("bob").size());
        assertEquals(0, db.getLastMessageObj("bob").size());
        assertEquals(Arrays.asList("carol's"), messages(db.getAllMessages("carol")));
    }

    @Test
    public void dateAndTimeConversions() {
        TimeZone before = TimeZone.getDefault();
        try {
            // Asia/Kolkata is UTC+5:30, so 18:40 UTC becomes 00:10 on the next day, written day
            // first.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("17-12-2026 00:10:00", CommonUtils.convertUTCtoLocal("2026-12-16 18:40:00"));
            // Text that does not parse comes back unchanged.
            assertEquals("not a time", CommonUtils.convertUTCtoLocal("not a time"));
        } finally {
            // The default zone is restored even when an assertion fails, so later tests keep their
            // own zone.
            TimeZone.setDefault(before);
        }
        // The day-month-year form uses a three-letter month and a two-digit year; a date in any
        // other layout gives an empty string.
        assertEquals("16-Dec-26", CommonUtils.convertChatDate("2026-12-16 18:40:00"));
        assertEquals("", CommonUtils.convertChatDate("16/12/2026"));
        // 13:05 becomes 01:05 PM in 12-hour form; text that is not a time gives an empty string.
        assertEquals("01:05 PM", CommonUtils.convertChatTime("13:05"));
        assertEquals("", CommonUtils.convertChatTime("late"));

        assertEquals("JSON", CommonUtils.checkJSONorString("{\"message\":\"hi\"}"));
        // A JSON array counts as JSON, just as an object does.
        assertEquals("JSON", CommonUtils.checkJSONorString("[1,2]"));
        assertEquals("STRING", CommonUtils.checkJSONorString("see you at 8"));
    }

    private static ChatMessage message(String id, String type, String text, String day, String time) {
        // The id fills both id fields. The timestamp takes the day's first two characters after a
        // fixed year and month, so 15-12-… with 10:00 gives …-12-15 10:00; day strings must use
        // that same month and year for the two to agree.
        return new ChatMessage(id, id, text, day, time, "2026-12-" + day.substring(0, 2) + " " + time, "msg", type);
    }

    /** Binds each message into its own row, as the list does. */
    private List<View> bind(ChatMessage... messages) {
        ChatAdapter adapter = new ChatAdapter(new ArrayList<>(Arrays.asList(messages)), context);
        FrameLayout parent = new FrameLayout(context);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < messages.length; i++) {
            // Each row gets a fresh holder of its own view type, so no row reuses another's views
            // and each bind starts from the inflated state.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static int background(View row, int id) {
        // The resource id the background drawable was created from, as Robolectric's shadow
        // records it.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void bubblesAndDateHeaders() {
        // Two incoming messages on one day, then two outgoing messages on the next.
        List<View> rows = bind(message("1", "receive", "a", "15-12-2026", "10:00"), message("2", "receive", "b", "15-12-2026", "10:01"),
                message("3", "sent", "c", "16-12-2026", "09:00"), message("4", "sent", "d", "16-12-2026", "09:01"));

        // The first row of a run on one side gets the plain bubble; the next row from the same
        // side gets the _other shape.
        assertEquals(R.drawable.receiver_bubble_shape, background(rows.get(0), R.id.linerIn));
        assertEquals(R.drawable.receiver_bubble_shape_other, background(rows.get(1), R.id.linerIn));
        assertEquals(R.drawable.sender_bubble_shape, background(rows.get(2), R.id.linerOut));
        assertEquals(R.drawable.sender_bubble_shape_other, background(rows.get(3), R.id.linerOut));
        // An outgoing row hides its incoming side.
        assertEquals(View.GONE, visibility(rows.get(2), R.id.linerIn));
        assertEquals(View.VISIBLE, visibility(rows.get(2), R.id.linerOut));
        // 09:01 is shown in 12-hour form with AM.
        assertEquals("09:01 AM", ((TextView) rows.get(3).findViewById(R.id.tvTimeOut)).getText().toString());

        // The date header shows where the day changes from the previous row, as at rows 0 and 2,
        // and not at row 1.
        assertEquals(View.VISIBLE, visibility(rows.get(0), R.id.txtDate));
        assertEquals(View.GONE, visibility(rows.get(1), R.id.txtDate));
        assertEquals(View.VISIBLE, visibility(rows.get(2), R.id.txtDate));
        // The end spacer shows on row 3, the last row, and not on row 2.
        assertEquals(View.GONE, visibility(rows.get(2), R.id.viewlastSpace));
        assertEquals(View.VISIBLE, visibility(rows.get(3), R.id.viewlastSpace));
    }

    private static String listing(String type) {
        // A listing body with message, listing_type, description, an empty banner and title.
        return "{\"message\":\"Join me\",\"listing_type\":\"" + type + "\",\"description\":\"at 8\",\"banner\":\"\",\"title\":\"Goa\"}";
    }

    @Test
    public void listingMessagesShowTheirCards() {
        List<View> rows = bind(message("1", "receive", listing("whosup_coffee"), "15-12-2026", "10:00"),
                message("2", "sent", listing("whosup_dinner"), "15-12-2026", "10:01"),
                message("3", "receive", listing("whosup_drink"), "15-12-2026", "10:02"),
                message("4", "sent", listing("trip"), "15-12-2026", "10:03"));

        View coffee = rows.get(0);
        // Coffee, dinner and drink listings use the CDD card, each with its own image, view shape
        // and bubble. The message goes in the main text and the description in the card.
        assertEquals(View.VISIBLE, visibility(coffee, R.id.relInCDD));
        assertEquals(R.mipmap.cofee, shadowOf(((ImageView) coffee.findViewById(R.id.imgInCDD)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shape_coffee_view, background(coffee, R.id.viewInCDD));
        assertEquals(R.drawable.receiver_bubble_shape_cdd, background(coffee, R.id.linerIn));
        assertEquals("Join me", ((TextView) coffee.findViewById(R.id.tvMessageInc)).getText().toString());
        assertEquals("at 8", ((TextView) coffee.findViewById(R.id.tvMessageInCDD)).getText().toString());

        View dinner = rows.get(1);
        assertEquals(View.VISIBLE, visibility(dinner, R.id.relOutCDD));
        assertEquals(R.mipmap.dinner, shadowOf(((ImageView) dinner.findViewById(R.id.imgOutCDD)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sender_bubble_shape_cdd, background(dinner, R.id.linerOut));

        // A drink listing gets the drink view shape.
        assertEquals(R.drawable.shape_drink_view, background(rows.get(2), R.id.viewInCDD));

        View trip = rows.get(3);
        // A trip listing uses the trip card, which shows the title, and hides the CDD card.
        assertEquals(View.VISIBLE, visibility(trip, R.id.relOutTrip));
        assertEquals(View.GONE, visibility(trip, R.id.relOutCDD));
        assertEquals("Goa", ((TextView) trip.findViewById(R.id.txtImgOutTripName)).getText().toString());
        assertEquals(R.drawable.sender_bubble_shape_trip, background(trip, R.id.linerOut));
    }
}
