/*
 * Dispatches requests from the Cocos2d-x native side. fromC reads "funcName" from a string map and
 * either answers locally or forwards to the SmartFox server. Most branches add a server "cmd" to
 * that same map, which changes it in place, and send the whole map as an ExtensionRequest named
 * "details". The connection-status, lobby-list, preference and toast branches never reach the
 * server. Replies travel back through root's nativeCallToCPP methods, and a login flag is kept in
 * shared preferences.
 */
package com.ss.poker;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

import sfs2x.client.requests.ExtensionRequest;

public class callFromC {
    public static final String TAG = "POKER :: ";

    /**
     * The argument must be a HashMap of String to String; the cast is unchecked. A null funcName
     * makes the string switch throw NullPointerException, and an unknown name falls to default and
     * does nothing.
     */
    protected void fromC(Object resultPoints, final root rootObj) {

        HashMap<String, String> map = (HashMap<String, String>) resultPoints;

        final String funcName = map.get("funcName");
        CommonTools.log("[ CallFromC ]", funcName);
        System.out.println("[ CallFromC ]" + funcName + " Send " + map);
        switch (funcName) {

            case "getConnectionStatus":
                // The login flag is set to true before the connection is even checked.
                setLoginStatus(true);
                // A client that exists but is disconnected reconnects to the given zone. A
                // connected client takes the else branch and is reported back as connected; with
                // no client at all the same reply says not connected.
                if (rootObj.sfsClient != null && !rootObj.sfsClient.isConnected()) { //SFS2X API
                    rootObj.connect(map.get("zoneName"));

                } else {
                    map.put("cmd", "connection");
                    // Sends "true" or "false" depending only on whether a client object exists,
                    // since a disconnected one took the branch above.
                    map.put("connectionStatus", String.valueOf(rootObj.sfsClient != null));

                    // The reply is queued onto the Cocos2d-x GL thread so the native call runs
                    // where the game engine expects it.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is the incoming map itself, so it still carries funcName
                            // and zoneName as well as the two keys added above.
                            rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(map));
                        }
                    });
                }
                break;

            case "joinLobby":
                CommonTools.log("callFromCjava ", "joinLobby");
                // Connects to the given zone with no check of the current connection state.
                rootObj.connect(map.get("zoneName"));
                break;

            case "playerSitOnTable":
                CommonTools.log("callFromCjava ", "playerSitOnTable");
                playerSitOnTable(map, rootObj);
                break;

            case "joinRoom":
                CommonTools.log("callFromCjava ", "joinRoom");
                joinRoom(map, rootObj);
                break;

            case "getDirectChair":
                sitDirectOnChair(map, rootObj);
                break;

            case "getLobbyTables":
                getRoomList(map, rootObj);
                break;

            case "sitOut":
                sitOut(map, rootObj);
                break;

            case "standUp":
                standUp(map, rootObj);
                break;

            case "leaveRoom":
                leaveRoom(map, rootObj);
                break;

            case "turnComplete":
                turnChange(map, rootObj);
                break;

            case "sendEmoji":
                sendEmoji(map, rootObj);
                break;

            case "sendGift":
                sendGift(map, rootObj);
                break;

            case "getTakeIntoGameDetails":
                showBuyInPopUp(map, rootObj);
                break;

            case "setPlayerTableLimit":
                setPlayerTableLimit(map, rootObj);
                break;

            case "getLobbies":
                // Built locally with no server request; each entry is one converted map. For
                // example, "50K_teenpatti" split on "_" gives the display name "50K".
                final ArrayList lobbyData = new ArrayList();
                String gameType = map.get("gameType");
                // equalsIgnoreCase means "tp_classic" also matches. A missing gameType throws
                // here, and any other value falls to the plain list of 13 zones.
                if (gameType.equalsIgnoreCase("TP_CLASSIC")) {
                    String[] titles = {"250_teenpatti", "500_teenpatti", "1000_teenpatti", "5000_teenpatti", "10000_teenpatti", "50K_teenpatti", "100K_teenpatti", "1M_teenpatti", "10M_teenpatti", "Pro_teenpatti"};
                    for (int i = 0; i < titles.length; i++) {
                        HashMap<String, String> details = new HashMap<>();
                        details.put("cmd", "getLobbies");
                        details.put("zoneName", titles[i]);
                        details.put("zoneDisplayName", titles[i].split("_")[0]);
                        lobbyData.add(rootObj.ct.convertHashMapToStringArray(details));
                    }
                } else if (gameType.equalsIgnoreCase("TP_HUKUM")) {
                    String[] titles = {"250_hukum", "500_hukum", "1000_hukum", "5000_hukum", "10000_hukum", "50K_hukum", "100K_hukum", "1M_hukum", "10M_hukum", "Pro_hukum"};
                    for (int i = 0; i < titles.length; i++) {
                        HashMap<String, String> details = new HashMap<>();
                        details.put("cmd", "getLobbies");
                        details.put("zoneName", titles[i]);
                        details.put("zoneDisplayName", titles[i].split("_")[0]);
                        lobbyData.add(rootObj.ct.convertHashMapToStringArray(details));
                    }
                } else {
                    // These zone names have no suffix, so the display name is the zone name
                    // itself.
                    String[] titles = {"250", "500", "1000", "5000", "10000", "50K", "100K", "250K", "500K", "1M", "5M", "10M", "Pro"};
                    for (int i = 0; i < titles.length; i++) {
                        HashMap<String, String> details = new HashMap<>();
                        details.put("cmd", "getLobbies");
                        details.put("zoneName", titles[i]);
                        details.put("zoneDisplayName", titles[i]);
                        lobbyData.add(rootObj.ct.convertHashMapToStringArray(details));
                    }
                }
                // The whole list goes out in one call on the current thread, not queued to the GL
                // thread as the connection reply is.
                rootObj.nativeCallToCPPWithMAPStringArray(lobbyData);
                break;

            case "sendTableChat":
                sendRoomChatMessage(map, rootObj);
                break;

            case "sendPersonalChat":
                sendPrivateChatMessage(map, rootObj);
                break;

            case "setPref":
                String key = map.get("key");
                String value = map.get("value");

                // Uses its own preferences file, separate from the "MySharedPref" file that holds
                // the login flag.
                SharedPreferences getPrefs = rootObj.ctx.getSharedPreferences("com.ss.pokerdate.prefkey", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = getPrefs.edit();
                editor.putString(key, value);
                // commit writes synchronously before the break, unlike the apply used by
                // setLoginStatus.
                editor.commit();
                break;

            case "getGamePlayState":
                // The native name getGamePlayState becomes the server command "reconnect" in
                // userResume.
                userResume(map, rootObj);
                break;

            case "showToastMessage":
                rootObj.showToast(map.get("message"));
                break;

            case "getUserBalance":
                getPlayerBalance(map, rootObj);
                break;

            case "sendNotificationToSpecificUser":
                sendNotificationToSpecificUser(map, rootObj);
                break;

            case "getUserZoneAndRoom":
                getUserZoneAndRoom(map, rootObj);
                break;

            case "kickUser":
                // The login flag is cleared before the kick request is sent.
                setLoginStatus(false);
                kickUser(map, rootObj);
                break;

            case "seeCards":
                seeCards(map, rootObj);
                break;

            case "sideShowCall":
                sideShowCall(map, rootObj);
                break;

            case "sideShowResponse":
                sideShowResponse(map, rootObj);
                break;

            default:
                break;
        }

    }

    /**
     * Reads the activity from Cocos2dxHelper rather than root. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public void setLoginStatus(boolean status) {
        SharedPreferences prefs = Cocos2dxHelper.getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        // create a new editable from the Shared Preferences object
        SharedPreferences.Editor editableFile = prefs.edit();
        editableFile.putBoolean("isPlayerLogin", status);
        // apply the changes to the Shared Preferences
        editableFile.apply();
    }

    /**
     * Every sender below follows this pattern: put overwrites any existing "cmd", then the whole
     * map, funcName included, is converted and sent. Each one needs rootObj.sfsClient to be
     * non-null, and none of them checks it.
     */
    public void playerSitOnTable(HashMap<String, String> map, root rootObj) {
        CommonTools.log("df", "extRespHandler: cvccxcxcxxc");
        map.put("cmd", "user-sit");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void joinRoom(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "join-room");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sitDirectOnChair(HashMap<String, String> map, root rootObj) {
        CommonTools.log(" [ Play Now ] ", "Play Now Btn Not working Test ");
        // The native name getDirectChair maps to "get-direct-chair"; the two names differ, so both
        // must change together.
        map.put("cmd", "get-direct-chair");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void getRoomList(HashMap<String, String> map, root rootObj) {
        // Reached from getLobbyTables, which is a different native name from the getLobbies list
        // built locally in fromC.
        map.put("cmd", "get-room-list");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sitOut(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "sit-out");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void standUp(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "stand-up");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void leaveRoom(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "leave-room");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void turnChange(HashMap<String, String> map, root rootObj) {
        // Reached from the native name turnComplete.
        map.put("cmd", "turn-change");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void userResume(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "reconnect");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sendEmoji(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "send-emoji");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sendGift(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "send-gift");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sendRoomChatMessage(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "room-chat-msg");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sendPrivateChatMessage(HashMap<String, String> map, root rootObj) {
        // The command name keeps its "_v3" suffix exactly, since the server matches it as a
        // string.
        map.put("cmd", "room-private-chat-msg_v3");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void showBuyInPopUp(HashMap<String, String> map, root rootObj) {
        // Reached from getTakeIntoGameDetails; the server decides what buy-in details come back.
        map.put("cmd", "show-buy-in-pop-up");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void setPlayerTableLimit(HashMap<String, String> map, root rootObj) {
        CommonTools.log("rr", "call to the player table limit");
        // Reached from setPlayerTableLimit; the server command is "set-table-money".
        map.put("cmd", "set-table-money");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void getPlayerBalance(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "get-user-balance");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sendNotificationToSpecificUser(HashMap<String, String> map, root rootObj) {
        // Whatever recipient fields the native side put in the map are forwarded as they are.
        map.put("cmd", "user-to-user-notification");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void getUserZoneAndRoom(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "get-user-zone-and-room");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void kickUser(HashMap<String, String> map, root rootObj) {
        // fromC clears the login flag just before calling this.
        map.put("cmd", "kick-user");
        CommonTools.log("callFromCjava ", "Kick-user");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void seeCards(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "see-cards");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sideShowCall(HashMap<String, String> map, root rootObj) {
        map.put("cmd", "side-show");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }

    public void sideShowResponse(HashMap<String, String> map, root rootObj) {
        // This is the answer half of the side-show exchange; the request half goes through
        // sideShowCall as "side-show".
        map.put("cmd", "side-show-response");
        rootObj.sfsClient.send(new ExtensionRequest("details", rootObj.ct.convertMapIntoSFSParams(map)));
    }
}
