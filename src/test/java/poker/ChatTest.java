/*
 * Drives the whole chat screen through root, end to end. Each test starts a local game server and
 * API server, logs in as alice through the same callFromC entries the game uses, and opens a chat
 * with bob through root.openChat. Tests then type, click menu items, confirm dialogs or push
 * server events. They check what the API received, which extension requests reached the game
 * server, what reached the C++ side through CppSide and gameGot, and what the screen shows. app,
 * map, await, idle and gameGot are inherited from RunsRoot.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.ss.poker.ChatApp.Adapter.ChatAdapter;
import com.ss.poker.ChatApp.Model.ChatMessage;
import com.ss.poker.R;
import com.ss.poker.root;

import host.ApiServer;
import host.CppSide;
import host.GameServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The C++ side opens the chat; the stand-ins play the API and the game server. */
public class ChatTest extends RunsRoot {

    private GameServer server;
    private ApiServer api;

    @Before
    public void startServers() throws IOException {
        // Ports come from the app's own resources and base URL, so root connects to these servers
        // with no change to its code.
        server = new GameServer(app.getResources().getInteger(R.integer.sfs_port));
        api = new ApiServer(ApiServer.portOf(root.getBaseURL()));
        api.addUser("alice", "Alice", "");
        api.addUser("bob", "Bob", "");
        // The token is stored before connecting, and the wait for LOGGED means every test starts
        // logged in.
        root.callFromC(map("funcName", "setPref", "key", "loginToken", "value", "alice"));
        root.callFromC(map("funcName", "getConnectionStatus", "zoneName", "250"));
        await("the login", () -> app.status == root.Status.LOGGED);
    }

    @After
    public void stopServers() throws IOException {
        // Both servers are closed so their ports are free for the next test.
        server.close();
        api.close();
    }

    private void open(String... extra) {
        // Defaults for a chat with bob; extra pairs override them, as open("userStatusDS", "0")
        // does.
        Map<String, String> chat = map("friendToken", "bob", "userToken", "alice", "friendName", "Bob", "friendProfileImg", "",
                "friendSessionId", "s-bob", "userID", "alice-ref");
        chat.putAll(map(extra));
        root.openChat(chat);
        // Waits for the history request to reach the API, then idles so the queued work runs.
        await("the chat history", () -> api.requests.stream().anyMatch(r -> "getUserChat".equals(r.get("purpose"))));
        idle();
    }

    private <T extends View> T view(int id) {
        return app.findViewById(id);
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    /** The chat rows as laid out: each row's incoming or outgoing text, and its date header. */
    private List<View> rows(int count) {
        // Lays the list out by hand at 1080 by 4000 on each poll so the rows exist as children.
        // The check passes only when the adapter count and the child count both equal count.
        await(count + " chat rows", () -> {
            RecyclerView list = view(R.id.rec_chat);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
        });
        RecyclerView list = view(R.id.rec_chat);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row) {
        // A row is incoming when its incoming side is visible, and its text is then read from that
        // side.
        boolean incoming = row.findViewById(R.id.linerIn).getVisibility() == View.VISIBLE;
        TextView message = row.findViewById(incoming ? R.id.tvMessageInc : R.id.tvMessageOut);
        return (incoming ? "in: " : "out: ") + message.getText();
    }

    private static boolean dateShown(View row) {
        return row.findViewById(R.id.txtDate).getVisibility() == View.VISIBLE;
    }

    private void send(String text) {
        ((EditText) view(R.id.et_message_input)).setText(text);
        view(R.id.btn_send_message).performClick();
        idle();
    }

    private void pickMenu(int item) {
        view(R.id.rel_flag).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok_button).performClick();
        idle();
    }

    /**
     * Builds the JSON the game server sends for an extension response, with cmd both at the top
     * level and inside params. keysAndValues must come in pairs; an odd count runs past the array.
     */
    private static String event(String cmd, String... keysAndValues) throws JSONException {
        JSONObject params = new JSONObject().put("cmd", cmd);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject().put("type", "extensionResponse").put("cmd", cmd).put("params", params).toString();
    }

    @Test
    public void openShowsTheHistoryInOrder() {
        // Three messages from bob and one from alice, spread over two days.
        api.addChat("bob", "alice", "Hi Alice", "2026-12-15 10:00:00");
        api.addChat("alice", "bob", "Hi Bob", "2026-12-15 10:01:00");
        api.addChat("bob", "alice", "Poker tonight?", "2026-12-16 09:00:00");
        api.addChat("bob", "alice", "{\"message\":\"table 4\"}", "2026-12-16 09:01:00");
        open();

        assertEquals("Bob", ((TextView) view(R.id.tv_username)).getText().toString());
        List<View> rows = rows(4);
        assertEquals("in: Hi Alice", text(rows.get(0)));
        assertEquals("out: Hi Bob", text(rows.get(1)));
        assertEquals("in: Poker tonight?", text(rows.get(2)));
        assertEquals("a listing without its keys is plain text", "in: {\"message\":\"table 4\"}", text(rows.get(3)));
        assertTrue(dateShown(rows.get(0)));
        assertTrue("same day, no header", !dateShown(rows.get(1)));
        assertTrue(dateShown(rows.get(2)));
        assertEquals(View.GONE, visibility(R.id.rel_no_chat));
    }

    /** A finger on the list: up by 200 px, then down by as much as it takes to reach the top. */
    private void dragToTheTop() {
        // Moves 10 steps of 20 px upward from y 400 to 200, then 290 steps of 20 px downward to
        // 6000, each event 10 ms after the last.
        RecyclerView list = view(R.id.rec_chat);
        long at = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 540, 400, 0));
        for (int y = 380; y >= 200; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(at, at += 10, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        for (int y = 220; y <= 6000; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(at, at += 10, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 540, 6000, 0));
    }

    private long olderPageRequests() {
        // Counts only requests to the current ApiServer that ask for older messages.
        return api.requests.stream().filter(r -> "old".equals(r.get("request_type"))).count();
    }

    @Test
    public void aFailedOlderPageLetsTheNextDragTryAgain() throws IOException {
        // Thirty messages, at minutes 10 to 39, which is more than fits in the 600 px list laid
        // out below, so the list can be dragged.
        for (int i = 10; i < 40; i++) {
            api.addChat("bob", "alice", "message " + i, "2026-12-15 10:" + i + ":00");
        }
        open();
        RecyclerView list = view(R.id.rec_chat);
        await("the history", () -> list.getAdapter().getItemCount() == 30);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // With the API closed, the older-page request fails.
        api.close();
        dragToTheTop();
        List<ChatMessage> shown = ((ChatAdapter) list.getAdapter()).chatMessages;
        // A null entry at the head is the loading row that the drag adds.
        assertNull("the loading row", shown.get(0));
        await("the failed page to take the loading row away", () -> shown.size() == 30 && shown.get(0) != null);

        // A new server on the same port starts with no recorded requests, so one older-page
        // request means the second drag asked again.
        api = new ApiServer(ApiServer.portOf(root.getBaseURL()));
        dragToTheTop();
        await("the next try", () -> olderPageRequests() == 1);
    }

    @Test
    public void anEmptyHistoryOffersHello() throws JSONException {
        open();
        // With no history, the prompt names the friend from friendName.
        await("the no-chat prompt", () -> visibility(R.id.rel_no_chat) == View.VISIBLE);
        assertEquals("Say hello to Bob", ((TextView) view(R.id.tv_touser)).getText().toString());

        view(R.id.txtHello).performClick();
        await("hello at the server", () -> !server.extensionRequests("room-private-chat-msg_v3").isEmpty());
        // The hello button sends Hello through the room-private-chat-msg_v3 extension.
        assertEquals("Hello", server.extensionRequests("room-private-chat-msg_v3").get(0).getJSONObject("params").getString("chatMsg"));
    }

    @Test
    public void sendGoesToTheGameServer() throws JSONException {
        open();
        send("see you at 8");
        await("the message at the server", () -> !server.extensionRequests("room-private-chat-msg_v3").isEmpty());
        JSONObject params = server.extensionRequests("room-private-chat-msg_v3").get(0).getJSONObject("params");
        assertEquals("see you at 8", params.getString("chatMsg"));
        // chatMsgEnc is form-encoded, so spaces become plus signs; the input is cleared after
        // sending.
        assertEquals("see+you+at+8", params.getString("chatMsgEnc"));
        assertEquals("bob", params.getString("friendReferralId"));
        assertEquals("s-bob", params.getString("friendSessionId"));
        assertEquals("", ((EditText) view(R.id.et_message_input)).getText().toString());

        // Whitespace alone is refused with a toast, and the server still holds only one request.
        send("   ");
        assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.extensionRequests("room-private-chat-msg_v3").size());
    }

    @Test
    public void aDeletedProfileShowsItsBannerAndSendsNothing() {
        // userStatusDS 0 marks the friend's profile as deleted; the banner shows and sending does
        // nothing.
        open("userStatusDS", "0");
        assertEquals(View.VISIBLE, visibility(R.id.txtBlock));
        assertEquals("This Profile has been Deleted.", ((TextView) view(R.id.txtBlock)).getText().toString());
        send("anyone there?");
        idle();
        assertTrue(server.extensionRequests("room-private-chat-msg_v3").isEmpty());

        view(R.id.rel_profile).performClick();
        idle();
        // Tapping the profile shows this dialog instead, and the game gets no android-chat map.
        assertEquals("This Profile has been Deleted..",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
        assertTrue(CppSide.maps("android-chat").isEmpty());
    }

    @Test
    public void receivedMessagesAreStoredAndShown() throws JSONException {
        open();
        // chatMsg arrives percent-encoded; on%20my%20way is shown as on my way, and the row is
        // incoming because the sender is bob.
        server.send(event("private-message", "senderName", "bob", "senderReferralId", "bob", "id", "50", "image", "",
                "chatMsg", "on%20my%20way", "messageTime", "2026/12/16 10:00:00", "userName", "Bob"));
        assertEquals("in: on my way", text(rows(1).get(0)));

        // A message whose senderReferralId equals the userID alice-ref is shown as outgoing.
        server.send(event("private-message", "senderName", "alice", "senderReferralId", "alice-ref", "id", "51", "image", "",
                "chatMsg", "great", "messageTime", "2026/12/16 10:01:00", "userName", "Alice"));
        assertEquals("out: great", text(rows(2).get(1)));

        assertTrue("the open chat shows them, the game does not get them", CppSide.maps("private-message").isEmpty());
        // A message from carol, who is not in the open chat, is not added to the list. It shows
        // briefly in the banner, decoded as hey!, and goes to the game with isChatOpen true.
        server.send(event("private-message", "senderName", "carol", "senderReferralId", "carol", "id", "52", "image", "",
                "chatMsg", "hey%21", "messageTime", "2026/12/16 10:02:00", "userName", "Carol"));
        await("the new-message banner", () -> visibility(R.id.relativeNewChat) == View.VISIBLE);
        assertEquals("hey!", ((TextView) view(R.id.newMsgTv)).getText().toString());
        await("the banner to go", () -> visibility(R.id.relativeNewChat) == View.GONE);
        assertEquals("true", gameGot("private-message").get("isChatOpen"));
        assertEquals("carol", gameGot("private-message").get("senderReferralId"));
        // Still two rows after carol's message.
        assertEquals(2, rows(2).size());
    }

    @Test
    public void blockAndUnblock() {
        open();
        // Blocking shows the banner. A send while blocked opens the Unblock user dialog instead of
        // sending, and confirming that dialog unblocks.
        pickMenu(R.id.menu_block);
        confirm();
        await("the block banner", () -> visibility(R.id.txtBlock) == View.VISIBLE);
        assertEquals("You have blocked Bob", ((TextView) view(R.id.txtBlock)).getText().toString());

        send("hello?");
        assertEquals("Unblock user", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_title)).getText().toString());
        assertTrue(server.extensionRequests("room-private-chat-msg_v3").isEmpty());
        confirm();
        await("the banner to go", () -> visibility(R.id.txtBlock) == View.GONE);

        // Leaving the chat tells the game the latest block state.
        view(R.id.rel_back).performClick();
        assertEquals("unblock", gameGot("android-chat").get("isblock"));
    }

    @Test
    public void unmatchRemovesTheHistoryAndCloses() {
        api.addChat("bob", "alice", "Hi Alice", "2026-12-15 10:00:00");
        open();
        rows(1);
        // Unmatching closes the chat with unmatch_profile true and bob's token. callCppAndroidChat
        // then removes the screen and clears chatControler.
        pickMenu(R.id.menu_unmatch);
        confirm();
        Map<String, String> closed = gameGot("android-chat");
        assertEquals("close_chat", closed.get("purpose"));
        assertEquals("true", closed.get("unmatch_profile"));
        assertEquals("bob", closed.get("userToken"));
        idle();
        assertNull("the chat screen is gone", view(R.id.rec_chat));
        assertNull(app.chatControler);
    }

    @Test
    public void clearChatEmptiesBothSidesAndLongPressCopies() {
        api.addChat("bob", "alice", "Table 4 at nine", "2026-12-15 10:00:00");
        open();
        View row = rows(1).get(0);
        // A long press on a message copies its text to the clipboard.
        row.findViewById(R.id.tvMessageInc).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Table 4 at nine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pickMenu(R.id.menu_clear_chat);
        confirm();
        // Clearing empties the API's history for the pair and the list, and brings back the
        // no-chat prompt.
        await("the API to clear", () -> api.chatCount("alice", "bob") == 0);
        assertEquals(0, ((RecyclerView) view(R.id.rec_chat)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.rel_no_chat));
    }

    @Test
    public void profileAndBack() {
        // Global layout listeners are counted before opening and after closing, so any listener
        // the chat screen adds must be removed when it closes.
        int before = layoutListeners();
        open("isProfile", "true");
        view(R.id.rel_profile).performClick();
        Map<String, String> profile = gameGot("android-chat");
        assertEquals("open_profile", profile.get("purpose"));
        assertEquals("bob", profile.get("userToken"));

        view(R.id.rel_back).performClick();
        await("close_chat", () -> CppSide.maps("android-chat").size() == 2);
        Map<String, String> closed = CppSide.maps("android-chat").get(1);
        assertEquals("close_chat", closed.get("purpose"));
        assertEquals("false", closed.get("unmatch_profile"));
        // The isProfile value given when opening comes back in close_chat.
        assertEquals("true", closed.get("isProfile"));
        idle();
        assertNull(view(R.id.rec_chat));
        // The activity's own views stay after the chat screen is gone.
        assertTrue(((ViewGroup) app.getWindow().getDecorView()).getChildCount() > 0);
        assertEquals("the keyboard listener goes with the screen", before, layoutListeners());
    }

    private int layoutListeners() {
        // Reads ViewTreeObserver's private listener list by reflection; null means no listener was
        // ever added.
        Object listeners = ReflectionHelpers.getField(app.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalLayoutListeners");
        return listeners == null ? 0 : (Integer) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    @Test
    public void theHeartbeatChecksAccountAndUpdates() {
        // Login has already fetched the account status and update info through askApi, whose
        // answers reach the game with each top-level key as text.
        assertEquals("1", gameGot("user-account-status").get("account_status"));
        assertEquals("200", gameGot("app-update-info").get("statusCode"));
        assertEquals("0", gameGot("app-update-info").get("update_available"));
        // Volley starts four network dispatcher threads per request queue by default, so exactly
        // four alive means a single queue.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
        assertEquals("one request queue serves every call", 4, dispatchers);
    }
}
