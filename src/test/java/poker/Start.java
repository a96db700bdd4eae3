package poker;

import com.ss.poker.R;
import com.ss.poker.root;

import host.ApiServer;
import host.GameServer;

import org.junit.Test;

/**
 * The start: Android (Robolectric) launches root with the game server and the HTTP API stand-ins
 * up; this plays the C++ game's calls and hands the game server an event line. The native
 * stand-in prints what the game got ("[native] ..."), the servers what they got.
 * Run: mvn -B -q test -Dtest=Start
 */
public class Start extends RunsRoot {

    @Test
    public void start() throws Exception {
        try (GameServer server = new GameServer(app.getResources().getInteger(R.integer.sfs_port));
             ApiServer api = new ApiServer(ApiServer.portOf(root.getBaseURL()))) {
            api.addUser("alice", "Alice", "");
            root.callFromC(map("funcName", "getLobbies", "gameType", "TP_CLASSIC"));
            idle();

            root.callFromC(map("funcName", "setPref", "key", "loginToken", "value", "alice"));
            root.callFromC(map("funcName", "getConnectionStatus", "zoneName", "250"));
            await("the login", () -> app.status == root.Status.LOGGED);

            root.callFromC(map("funcName", "joinRoom", "roomName", "table-1"));
            await("the join request", () -> !server.extensionRequests("join-room").isEmpty());
            server.send("{\"type\":\"extensionResponse\",\"cmd\":\"join-room\",\"params\":{\"cmd\":\"join-room\",\"senderName\":\"alice\",\"isChairFound\":\"true\"}}");
            gameGot("join-room");
        }
    }
}
