/*
 * Drives the app end to end against a local GameServer. Tests feed game calls in through
 * root.callFromC, as the native game would, and push server events with server.send. They then
 * check two things: what the server recorded in requests, and what reached the game through
 * CppSide.received. A new server is bound before each test on the port from the app resources and
 * closed after it, so each test sees only its own requests. Most tests first log in with logIn,
 * which waits for the client's own user and the LOGGED status before any event is sent; later
 * waits go through await because replies arrive asynchronously.
 */
package poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ss.poker.root;

import host.CppSide;
import host.GameServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The C++ side plays callFromC, the stand-in server plays the game server. */
public class GameServerTest extends RunsRoot {

    private GameServer server;

    @Before
    public void startServer() throws IOException {
        // The port comes from the same resource the app reads, so the client connects here without
        // further setup.
        server = new GameServer(app.getResources().getInteger(com.ss.poker.R.integer.sfs_port));
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /**
     * Stores the token the client logs in with, then asks for the connection status, which is what
     * sets off the connection and login. The wait ends only when the client knows its own user and
     * the app status is LOGGED, so callers can send events right after.
     */
    private void logIn(String token) {
        root.callFromC(map("funcName", "setPref", "key", "loginToken", "value", token));
        root.callFromC(map("funcName", "getConnectionStatus", "zoneName", "250"));
        await("the login event", () -> app.sfsClient.getMySelf() != null && app.status == root.Status.LOGGED);
    }

    /**
     * Wraps an event the way the server delivers extension replies, with cmd both at the top level
     * and inside params. For example, event("join-room", "senderName", "x") gives
     * {"type":"extensionResponse","cmd":"join-room","params":{"cmd":"join-room","senderName":"x"}}.
     * Arguments must come in key and value pairs with String keys; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String event(String cmd, Object... keysAndValues) throws JSONException {
        JSONObject params = new JSONObject().put("cmd", cmd);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject().put("type", "extensionResponse").put("cmd", cmd).put("params", params).toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T lastCall() {
        // Returns the newest thing sent to the game, cast to whatever the caller assigns it to; a
        // wrong type only fails at that assignment, and an empty list throws.
        return (T) CppSide.received.get(CppSide.received.size() - 1);
    }

    @Test
    public void connectsAndLogsInWithTheStoredToken() throws JSONException {
        logIn("alice");

        assertEquals("true", gameGot("connection").get("connectionStatus"));
        // The login is the first request the server records, and it carries the stored token as
        // params.token.
        JSONObject login = server.requests.get(0);
        assertEquals("login", login.getString("request"));
        assertEquals("alice", login.getJSONObject("params").getString("token"));
        assertEquals("alice", app.sfsClient.getMySelf().getName());
        // A successful login also sets isPlayerLogin, in a different preferences file from the one
        // setPref writes.
        assertTrue(app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getBoolean("isPlayerLogin", false));
    }

    @Test
    public void withNoServerTheGameLearnsItIsNotConnected() throws IOException {
        // Closing first leaves nothing listening on the port, so the connect attempt that
        // joinLobby starts fails and the game is told it is not connected.
        server.close();
        root.callFromC(map("funcName", "joinLobby", "zoneName", "250"));

        assertEquals("false", gameGot("connection").get("connectionStatus"));
        assertEquals(root.Status.CONNECTION_ERROR, app.status);
    }

    @Test
    public void tableCommandsReachTheServerAsDetailsRequests() throws JSONException {
        logIn("alice");
        // Each pair maps a game function name to the command name the server files the matching
        // request under.
        String[][] funcToCmd = {{"playerSitOnTable", "user-sit"}, {"joinRoom", "join-room"}, {"getDirectChair", "get-direct-chair"},
                {"getLobbyTables", "get-room-list"}, {"sitOut", "sit-out"}, {"standUp", "stand-up"}, {"leaveRoom", "leave-room"},
                {"turnComplete", "turn-change"}, {"sendEmoji", "send-emoji"}, {"sendGift", "send-gift"},
                {"getTakeIntoGameDetails", "show-buy-in-pop-up"}, {"setPlayerTableLimit", "set-table-money"},
                {"sendTableChat", "room-chat-msg"}, {"sendPersonalChat", "room-private-chat-msg_v3"}, {"getGamePlayState", "reconnect"},
                {"getUserBalance", "get-user-balance"}, {"sendNotificationToSpecificUser", "user-to-user-notification"},
                {"getUserZoneAndRoom", "get-user-zone-and-room"}, {"kickUser", "kick-user"}, {"seeCards", "see-cards"},
                {"sideShowCall", "side-show"}, {"sideShowResponse", "side-show-response"}};
        // All calls are sent before any wait, so the checks below do not depend on the order in
        // which requests arrive.
        for (String[] pair : funcToCmd) {
            root.callFromC(map("funcName", pair[0], "roomName", "table-7"));
        }
        for (String[] pair : funcToCmd) {
            await("the server to get " + pair[1], () -> !server.extensionRequests(pair[1]).isEmpty());
            JSONObject request = server.extensionRequests(pair[1]).get(0);
            // Every one of these goes out with cmd details, keeping the game's own funcName and
            // roomName in its params.
            assertEquals("details", request.getString("cmd"));
            assertEquals("table-7", request.getJSONObject("params").getString("roomName"));
            assertEquals(pair[0], request.getJSONObject("params").getString("funcName"));
        }
        // The default of true makes this fail unless kickUser actually wrote false.
        assertFalse("kickUser logs the player out",
                app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).getBoolean("isPlayerLogin", true));
    }

    @Test
    public void preferencesToastsAndUnknownFunctions() {
        // No login here; setPref alone writes the token into its own preferences file.
        root.callFromC(map("funcName", "setPref", "key", "loginToken", "value", "bob"));
        assertEquals("bob", app.getSharedPreferences("com.ss.pokerdate.prefkey", Context.MODE_PRIVATE).getString("loginToken", null));

        root.callFromC(map("funcName", "showToastMessage", "message", "Table is full"));
        // idle lets the posted toast run before its text is read.
        idle();
        assertEquals("Table is full", ShadowToast.getTextOfLatestToast());

        // An unknown function name must send nothing to the game and, with no login, nothing to
        // the server.
        int before = CppSide.received.size();
        root.callFromC(map("funcName", "noSuchFunction"));
        idle();
        assertEquals(before, CppSide.received.size());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void sitsOfOthersAndOwnAndTheGameStart() throws JSONException {
        logIn("alice");
        // A sit by another player reaches the game marked as a remote user's sit, keeping its
        // chairId.
        server.send(event("user-sit", "senderName", "bob", "userDisplayName", "Bob", "chairId", "3",
                "start_game", "false"));
        Map<String, String> remote = gameGot("user-sit");
        assertEquals("true", remote.get("isRemoteUser"));
        assertEquals("3", remote.get("chairId"));

        // The sender name is the own name in capitals, yet the game gets isRemoteUser false, so
        // the name match ignores case. start_game true makes the client follow the sit with a
        // turn-change for the named next mover.
        server.send(event("user-sit", "senderName", "ALICE", "chairId", "1", "start_game", "true",
                "nextMoveUserName", "bob", "roomName", "t1"));
        await("the turn after a sit that starts the game", () -> !CppSide.maps("turn-change").isEmpty());
        assertEquals("false", CppSide.maps("user-sit").get(1).get("isRemoteUser"));
        Map<String, String> start = gameGot("turn-change");
        assertEquals("45", start.get("prevTurnPlayerAmount"));
        // The next mover is the other player, hence isRemoteUser true on the turn; roomName is
        // copied from the sit event.
        assertEquals("true", start.get("isRemoteUser"));
        assertEquals("t1", start.get("roomName"));
    }

    @Test
    public void joinStandUpAndLeave() throws JSONException {
        logIn("alice");
        server.send(event("join-room", "senderName", "alice"));
        // Without isChairFound in the event, the map the game gets has no such key at all.
        assertNull(gameGot("join-room").get("isChairFound"));
        server.send(event("join-room", "senderName", "alice", "isChairFound", "true"));
        await("a second join", () -> CppSide.maps("join-room").size() == 2);
        assertEquals("true", CppSide.maps("join-room").get(1).get("isChairFound"));

        // stand-up reports the seat as senderChair, and the game receives it renamed to chairId.
        server.send(event("stand-up", "senderName", "bob", "senderChair", "4"));
        Map<String, String> standUp = gameGot("stand-up");
        assertEquals("4", standUp.get("chairId"));
        assertEquals("true", standUp.get("isRemoteUser"));

        // The count taken before the own leave proves no message went to the game. The only effect
        // is that the user variable didIGetCardsForThisRound is reset to no.
        int before = CppSide.received.size();
        server.send(event("leave-room", "senderName", "alice", "senderChair", "1"));
        await("own leave", () -> "no".equals(String.valueOf(variable("didIGetCardsForThisRound"))));
        assertEquals("own leave reaches only the user variable", before, CppSide.received.size());
    }

    private Object variable(String name) {
        // Returns null when the variable is unset, instead of failing on getValue.
        return app.sfsClient.getMySelf().getVariable(name) == null ? null : app.sfsClient.getMySelf().getVariable(name).getValue();
    }

    @Test
    public void roomListGivesEachTableWithItsSeatedUsers() throws JSONException {
        logIn("alice");
        // Each table in lobbyObj is an array whose first element describes the room and whose
        // other elements are seated users; the second table here has no users.
        JSONObject room = new JSONObject().put("roomName", "t1").put("roomMaxLimit", "500").put("roomMinLimit", "50")
                .put("chairCount", "5").put("roomMinMoveAmount", "10");
        JSONObject user = new JSONObject().put("userDisplayName", "Bob").put("userPic", "b.png").put("userMoney", "900")
                .put("chairId", "2").put("userPublicToken", "tok-b");
        JSONArray tables = new JSONArray().put(new JSONArray().put(room).put(user)).put(new JSONArray().put(room));
        server.send(event("get-room-list", "senderName", "alice", "lobbyObj", tables, "bookmark", "1", "friends", "2"));

        // The room list arrives as a List rather than a Map, which is what the wait looks for.
        await("the room list", () -> !CppSide.received.isEmpty() && CppSide.received.get(CppSide.received.size() - 1) instanceof List);
        List<List<Map<String, String>>> list = lastCall();
        // Two tables in give two lists out: the first holds the room map plus one user map, the
        // second only its room map. Room keys are renamed on the way, roomMaxLimit to
        // roomMaxAmount and roomMinLimit to roomMinAmount. The event's friends count is copied
        // into each room as totalOnlineFriend.
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).size());
        assertEquals("500", list.get(0).get(0).get("roomMaxAmount"));
        assertEquals("50", list.get(0).get(0).get("roomMinAmount"));
        assertEquals("2", list.get(0).get(0).get("totalOnlineFriend"));
        assertEquals("tok-b", list.get(0).get(1).get("userPublicToken"));
        assertEquals(1, list.get(1).size());
    }

    @Test
    public void messagesReachTheGameAndPrivateOnesAreDecoded() throws JSONException {
        logIn("alice");
        // In the background the chat counts as closed, and a private message is also shown as a
        // system notification.
        inBackground(true);
        server.send(event("get-user-balance", "senderName", "server", "balance", "1200"));
        Map<String, String> balance = gameGot("get-user-balance");
        assertEquals("1200", balance.get("balance"));
        assertEquals("false", balance.get("isChatOpen"));

        // chatMsg arrives form-encoded: %20 and + both become spaces and %21 becomes !, giving
        // good game !.
        server.send(event("private-message", "senderName", "bob", "chatMsg", "good%20game+%21",
                "senderReferralId", "ref-b", "userName", "Bob"));
        assertEquals("good game !", gameGot("private-message").get("chatMsg"));
        // The notification title is the sender's userName. Its tap intent carries the message type
        // and, as user_Id, the senderReferralId.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Bob", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("private-message", tap.getStringExtra("action_Type"));
        assertEquals("ref-b", tap.getStringExtra("user_Id"));
    }

    @Test
    public void ownCardsAndTheBestHandOnEachTurn() throws JSONException {
        logIn("alice");
        // With no own cards and an empty board, as after a reconnect, the best hand falls back to
        // type 1.
        server.send(event("turn-change", "senderName", "dealer", "nextMoveUserName", "bob", "tableCards", ""));
        assertEquals("no cards yet, as after a reconnect", "1", gameGot("turn-change").get("bestType"));

        // Own cards alone already score: two tens are a pair, type 2, and bestCards lists just
        // those two.
        server.send(event("your-cards", "senderName", "dealer", "gameType", "poker", "cards", "H_10,S_10"));
        Map<String, String> cards = gameGot("your-cards");
        assertEquals("2", cards.get("bestType"));
        assertEquals("H_10,S_10", cards.get("bestCards"));

        // The board jack to ace of hearts plus the held ten of hearts make a straight flush, type
        // 9. bestCards lists the table cards before the held card and leaves out the other ten and
        // the two of diamonds. The next mover is the own user, so isRemoteUser is false.
        server.send(event("turn-change", "senderName", "dealer", "nextMoveUserName", "alice",
                "tableCards", "H_11,H_12,H_13,H_14,D_2"));
        await("the turn", () -> CppSide.maps("turn-change").size() == 2);
        Map<String, String> turn = gameGot("turn-change");
        assertEquals("false", turn.get("isRemoteUser"));
        assertEquals("9", turn.get("bestType"));
        assertEquals("table cards first", "H_11,H_12,H_13,H_14,H_10", turn.get("bestCards"));

        // A new your-cards replaces the held cards: a three and a ten with no board are only high
        // card, type 1.
        server.send(event("your-cards", "senderName", "dealer", "gameType", "poker", "cards", "H_3,S_10"));
        await("a second hand", () -> CppSide.maps("your-cards").size() == 2);
        assertEquals("1", CppSide.maps("your-cards").get(1).get("bestType"));

        // Each turn-change carries the whole board so far, and the new board replaces the old one.
        // D_3,C_9,S_2 with the held H_3 gives a pair of threes, type 2. Adding H_9 pairs the nines
        // too, giving two pair, type 3. If boards were appended, D_3 would count twice and make
        // three of a kind instead.
        server.send(event("turn-change", "senderName", "dealer", "nextMoveUserName", "bob", "tableCards", "D_3,C_9,S_2"));
        server.send(event("turn-change", "senderName", "dealer", "nextMoveUserName", "bob", "tableCards", "D_3,C_9,S_2,H_9"));
        await("two more turns", () -> CppSide.maps("turn-change").size() == 4);
        assertEquals("2", CppSide.maps("turn-change").get(2).get("bestType"));
        assertEquals("two pair: the board is counted once", "3", CppSide.maps("turn-change").get(3).get("bestType"));
    }

    @Test
    public void gameOverAndReconnect() throws JSONException {
        logIn("alice");
        // winnerArray reaches the game as a List with one map per winner, and
        // didIGetCardsForThisRound is reset to no.
        JSONArray winners = new JSONArray().put(new JSONObject().put("userName", "bob").put("amount", "300"));
        server.send(event("game-over", "senderName", "dealer", "winnerArray", winners));
        await("the winners", () -> !CppSide.received.isEmpty() && CppSide.received.get(CppSide.received.size() - 1) instanceof List);
        List<Map<String, String>> gameOver = lastCall();
        assertEquals("300", gameOver.get(0).get("amount"));
        assertEquals("no", variable("didIGetCardsForThisRound"));

        // user-reconnect sends the game a List of two Lists: first the seated users from uArray,
        // then own-hand info. The board D_4,C_4,S_9 with held H_4,H_9 makes fours full of nines,
        // type 7.
        JSONArray users = new JSONArray().put(new JSONObject().put("userName", "bob").put("chairId", "2"));
        server.send(event("user-reconnect", "senderName", "dealer", "uArray", users, "tableCards", "D_4,C_4,S_9",
                "cards", "H_4,H_9", "roomName", "t1"));
        // The size check matters because the one-element game-over List stays the newest call
        // until the reconnect state arrives.
        await("the game state", () -> CppSide.received.size() > 0
                && CppSide.received.get(CppSide.received.size() - 1) instanceof List
                && ((List<?>) CppSide.received.get(CppSide.received.size() - 1)).size() == 2);
        List<List<Map<String, String>>> state = lastCall();
        assertEquals("2", state.get(0).get(0).get("chairId"));
        assertEquals("7", state.get(1).get(0).get("bestType"));
        assertEquals("t1", state.get(1).get(0).get("roomName"));
    }

    @Test
    public void aLostConnectionIsReconnectedByTheHeartbeat() throws IOException {
        logIn("alice");
        // A first heartbeat shows the client sends them by itself after login, with no game call.
        await("the first heartbeat", () -> !server.extensionRequests("heartbeat").isEmpty());

        // Dropping the connection from the server side must show as CONNECTION_LOST. The test then
        // expects a later heartbeat to connect and log in again, which the server sees as a second
        // login request.
        server.dropClients();
        await("the lost connection", () -> app.status == root.Status.CONNECTION_LOST);
        await("a second login after the next heartbeat", () -> server.requests.stream()
                .filter(r -> "login".equals(r.optString("request"))).count() == 2);
        assertTrue(app.sfsClient.isConnected());
    }
}
