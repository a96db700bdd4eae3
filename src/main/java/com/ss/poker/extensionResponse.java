/*
 * Turns SmartFox client events into flat string maps and passes them to the native C++ game layer
 * on the Cocos2d-x GL thread. extRespHandler first records the event type and updates the
 * connection status on root. On a successful connection it logs in with a stored token and starts
 * a repeating heartbeat task. Server extension commands are dispatched by their "cmd" string.
 * Between commands, the handler keeps per-round card state in the user's own SmartFox variables
 * ("didIGetCardsForThisRound", "myCards", "bestType", "bestCards"), so later turn-change events
 * can compute the player's best hand.
 */
package com.ss.poker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.common.CommonTools;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxHelper;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.requests.LoginRequest;

public class extensionResponse {

    public final static String TAG = "POKER :: ";
    /**
     * Shared by every heartbeat task this handler schedules. It can be replaced with a new Timer
     * when a reconnect finds it null.
     */
    Timer timer = new Timer();
    /**
     * The current heartbeat task, or null until the first successful connection. It is also null
     * after unscheduleHeartbeat.
     */
    sendHearBeat sendHBeat = null;
    private static final int HEARTBEAT_FREQ = 5;


    /**
     * Runs once per SmartFox event. Connection, login and room events only update root's status.
     * Extension responses are turned into maps, or lists of string arrays, and posted to C++
     * through Cocos2dxHelper.runOnGLThread. Calls that touch sfsClient.getMySelf() assume a
     * logged-in user exists.
     */
    protected void extRespHandler(BaseEvent event, CommonTools ct, root rootObj) {
        SmartFox sfsClient = rootObj.sfsClient;

        final HashMap<String, String> map;
        // Set for every event, before any branch, so root always holds the type of the most recent
        // event, including types this method ignores.
        rootObj.strCurrentStatus = event.getType();
        if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION)) {
            map = new HashMap<>();
            // The "success" argument is a Boolean, so it is compared against autoboxed true.
            if (event.getArguments().get("success").equals(true)) {
                ISFSObject loginObj = new SFSObject();
                SharedPreferences preferences = rootObj.ctx.getSharedPreferences("com.ss.pokerdate.prefkey", Context.MODE_PRIVATE);
                // If no token was ever saved, "NOT_SET" is sent as the token value.
                String loginToken = preferences.getString("loginToken", "NOT_SET");
                loginObj.putUtfString("token", loginToken);
                rootObj.showToast("LOGGING IN TO DEFAULT ZONE : 3");
                map.put("cmd", "connection");
                map.put("connectionStatus", "true");
                // The login request sends empty user name and password; the token goes in the
                // params object.
                sfsClient.send(new LoginRequest("", "", "250", loginObj));
                rootObj.setStatus(root.Status.CONNECTED,sfsClient.getConnectionMode());
                CommonTools.log("fkfg","fgjkfdgn hjgh gfhhfg h fg "+sendHearBeat.cancel_timer);

                // Only the first successful connection gets here with no task. cancel_timer is
                // reached through the class, so one flag is shared by all heartbeat tasks. It is
                // cleared before the task is created so the new task does not start in the
                // cancelled state.
                if (sendHBeat== null) {
                    CommonTools.log("fkfg","fgjkfdgn hjgh gfhhfg h fg.....111 "+sendHearBeat.cancel_timer);
                    sendHearBeat.cancel_timer=false;
                    sendHBeat = new sendHearBeat(ct, timer, rootObj.sfsClient);
                    // Starts immediately (delay 0), then repeats every 5000 ms.
                    timer.schedule(sendHBeat, 0, 5000);
                }

                // Reached only when a task already exists and the shared flag was set elsewhere.
                // A task runs on a timer only once, so the old one is cancelled and a fresh one is
                // scheduled, on a new Timer if the field was null.
                if (sendHearBeat.cancel_timer) {
                    CommonTools.log("fkfg","fgjkfdgn hjgh gfhhfg h fg.....111....22 "+sendHearBeat.cancel_timer);

                    if (timer == null){
                        CommonTools.log("fkfg","fgjkfdgn hjgh gfhhfg h fg.....2222....22 "+sendHearBeat.cancel_timer);
                        timer = new Timer();
                    }
                    sendHearBeat.cancel_timer = false;
                    CommonTools.log("fkfg","fgjkfdgn hjgh gfhhfg h fg.....323....22 "+sendHearBeat.cancel_timer);
                    // The old task is cancelled before the field is overwritten. Otherwise both
                    // tasks would keep sending heartbeats.
                    sendHBeat.cancel();
                    sendHBeat = new sendHearBeat(ct, timer, rootObj.sfsClient);
                    timer.schedule(sendHBeat, 0, 5000);

                }

            } else {
                map.put("cmd", "connection");
                map.put("connectionStatus", "false");
                Toast.makeText(rootObj, "user disconnect", Toast.LENGTH_LONG).show();
                rootObj.setStatus(root.Status.CONNECTION_ERROR);
            }
            // The C++ side gets a "connection" map in both outcomes, with connectionStatus "true"
            // or "false". The map is final so the runnable can use it later on the GL thread.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(map));
                }
            });
        } else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST)) {
            // Status is set before disconnect, so root sees CONNECTION_LOST before its disconnect
            // logic runs.
            rootObj.setStatus(root.Status.CONNECTION_LOST);
            rootObj.disconnect();
        } else if (event.getType().equalsIgnoreCase(SFSEvent.USER_EXIT_ROOM)) {
            rootObj.setStatus(root.Status.USER_EXIT_ROOM);
        } else if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN)) {
            rootObj.setStatus(root.Status.LOGGED, sfsClient.getCurrentZone());
        } else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN)) {
            rootObj.setStatus(root.Status.IN_A_ROOM, sfsClient.getLastJoinedRoom().getName());
        } else if (event.getType().equalsIgnoreCase(SFSEvent.USER_VARIABLES_UPDATE)) {
        } else if (event.getType().equalsIgnoreCase(SFSEvent.PUBLIC_MESSAGE)) {
        } else if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)) {
            // For extension responses the server command name is in "cmd", and its payload is the
            // ISFSObject under "params".
            String cmd = (String) event.getArguments().get("cmd");
            System.out.println(TAG + " value of cmd : " + cmd);
            final HashMap<String, String> user_map = new HashMap<>();

            String senderName, myName;
            // Read for every command. It is compared case-insensitively with the local user's name
            // to decide whether an action came from another player.
            senderName = ((ISFSObject) event.getArguments().get("params")).getUtfString("senderName");
            myName = sfsClient.getMySelf().getName();


            switch (cmd) {
                case "user-sit":
                    rootObj.showToast(cmd + "++");
                    // The cmd put in the map comes from the params object, not from the event's
                    // cmd argument.
                    user_map.put("cmd", ((ISFSObject) event.getArguments().get("params")).getUtfString("cmd"));
                    user_map.put("userDisplayName", ((ISFSObject) event.getArguments().get("params")).getUtfString("userDisplayName"));
                    user_map.put("userPic", ((ISFSObject) event.getArguments().get("params")).getUtfString("userPic"));
                    user_map.put("userPublicToken", ((ISFSObject) event.getArguments().get("params")).getUtfString("userPublicToken"));
                    user_map.put("userMoney", ((ISFSObject) event.getArguments().get("params")).getUtfString("userMoney"));
                    user_map.put("chairId", ((ISFSObject) event.getArguments().get("params")).getUtfString("chairId"));
                    user_map.put("bookmarkedList", ((ISFSObject) event.getArguments().get("params")).getUtfString("bookmarkedList"));
                    user_map.put("friendsList", ((ISFSObject) event.getArguments().get("params")).getUtfString("friendsList"));
                    CommonTools.log("df","extRespHandler: check whichss g");
                    if (!senderName.equalsIgnoreCase(myName)) {

                        user_map.put("isRemoteUser", "true");
                    } else {
                        user_map.put("isRemoteUser", "false");
                    }
                    // Posts the sit map to C++, then falls into start-game. A sit payload with
                    // start_game "true" therefore also sends a turn-change map.
                    clientRemoteUserSit(user_map, rootObj);

                    // falls through: a sit may also start the game
                case "start-game":
                    rootObj.showToast(cmd + "++");
                    // Nothing is sent unless start_game is "true". The payload is then re-sent to
                    // C++ as a turn-change, flagged remote when the next mover is someone else.
                    if (((ISFSObject) event.getArguments().get("params")).getUtfString("start_game").equalsIgnoreCase("true")) {
                        HashMap<String, String> us_map = ct.paramsToMap((ISFSObject) event.getArguments().get("params"));
                        us_map.put("cmd", "turn-change");
                        us_map.put("prevTurnPlayerAmount", (45) + "");
                        if (!((ISFSObject) event.getArguments().get("params")).getUtfString("nextMoveUserName").equalsIgnoreCase(myName)) {
                            us_map.put("isRemoteUser", "true");
                        } else {
                            us_map.put("isRemoteUser", "false");
                        }
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(us_map));

                            }
                        });
                    }
                    break;
                case "join-room":
                    final HashMap<String, String> jr_map = new HashMap<>();
                    jr_map.put("cmd", "join-room");
                    // isChairFound is copied only when the server sent it, so C++ must handle the
                    // key being absent.
                    if (((ISFSObject) event.getArguments().get("params")).containsKey("isChairFound")) {
                        jr_map.put("isChairFound", ((ISFSObject) event.getArguments().get("params")).getUtfString("isChairFound"));
                    }
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(jr_map));
                        }
                    });
                    break;
                // sit-out shows its toast, then runs all of the stand-up handling.
                case "sit-out":
                    rootObj.showToast(cmd + "++");
                    // falls through
                case "stand-up":
                    rootObj.showToast(cmd + "++");
                    CommonTools.log(TAG,"onStandUp Crash test extensionResponse stand-up");
                    // For another player, only their chair is forwarded, taken from senderChair.
                    // For the local player, the round-card flag is reset, so the next turn-change
                    // reports no best hand.
                    if (!senderName.equalsIgnoreCase(myName)) {
                        final HashMap<String, String> hash_temp = new HashMap<>();
                        hash_temp.put("cmd", ((ISFSObject) event.getArguments().get("params")).getUtfString("cmd"));
                        hash_temp.put("chairId", ((ISFSObject) event.getArguments().get("params")).getUtfString("senderChair"));
                        clientRemoteUserStandUp(hash_temp, rootObj);
                        CommonTools.log(TAG,"onStandUp Crash test extensionResponse stand-up if");
                    } else {
                        // Any IllegalStateException from updating the local user variable is only
                        // logged, so the switch still reaches its break.
                        try {
                            if (sfsClient != null) {
                                sfsClient.getMySelf().setVariable(new SFSUserVariable("didIGetCardsForThisRound", "no"));
                            } else {
                                CommonTools.log(TAG,"onStandUp Crash test extensionResponse stand-up sfsClient is null or undefine");
                            }
                            CommonTools.log(TAG,"onStandUp Crash test extensionResponse stand-up Try : "+ sfsClient.getMySelf().getName());

                        } catch (IllegalStateException e) {
                            CommonTools.log(TAG,"onStandUp Crash test extensionResponse stand-up catch -> "+ e.toString());
                        }
                    }
                    break;
                case "leave-room":
                    rootObj.showToast(cmd + "++");
                    // Handled the same way as a stand-up: a remote leave frees the sender's chair
                    // in C++, and a local leave resets the round-card flag.
                    if (!senderName.equalsIgnoreCase(myName)) {
                        final HashMap<String, String> hash_temp = new HashMap<>();
                        hash_temp.put("cmd", ((ISFSObject) event.getArguments().get("params")).getUtfString("cmd"));
                        hash_temp.put("chairId", ((ISFSObject) event.getArguments().get("params")).getUtfString("senderChair"));
                        clientRemoteUserStandUp(hash_temp, rootObj);
                    } else {
                        sfsClient.getMySelf().setVariable(new SFSUserVariable("didIGetCardsForThisRound", "no"));
                    }
                    break;

                // lobbyObj is an array of tables. In each table, index 0 holds the room settings
                // and indexes 1 and up hold one seated user each. For example, a table array of
                // size 3 becomes one header array plus two user arrays. The online bookmark and
                // friend counts are copied into every table's header.
                case "get-room-list": {
                    ISFSObject obj = (ISFSObject) event.getArguments().get("params");
                    ISFSArray array = obj.getSFSArray("lobbyObj");
                    String bookmark = obj.getUtfString("bookmark");
                    String friends = obj.getUtfString("friends");
                    // Viewing the lobby means the player holds no cards, so the round-card flag is
                    // reset.
                    sfsClient.getMySelf().setVariable(new SFSUserVariable("didIGetCardsForThisRound", "no"));
                    final ArrayList<ArrayList<String[]>> lobbyTables = new ArrayList<>();

                    for (int i = 0; i < array.size(); i++) {
                        final ArrayList<String[]> singleTableData = new ArrayList<>();
                        final ISFSArray tableArray = array.getSFSArray(i);
                        HashMap<String, String> lobbyTableParams = new HashMap<>();
                        lobbyTableParams.put("roomName", tableArray.getSFSObject(0).getUtfString("roomName"));
                        lobbyTableParams.put("roomMaxAmount", tableArray.getSFSObject(0).getUtfString("roomMaxLimit"));
                        lobbyTableParams.put("roomMinAmount", tableArray.getSFSObject(0).getUtfString("roomMinLimit"));
                        lobbyTableParams.put("chairCount", tableArray.getSFSObject(0).getUtfString("chairCount"));
                        lobbyTableParams.put("roomMinMoveAmount", tableArray.getSFSObject(0).getUtfString("roomMinMoveAmount"));
                        lobbyTableParams.put("totalOnlineBookmark", bookmark);
                        lobbyTableParams.put("totalOnlineFriend", friends);
                        singleTableData.add(ct.convertHashMapToStringArray(lobbyTableParams));
                        for (int j = 1; j < tableArray.size(); j++) {
                            ISFSObject userObj = tableArray.getSFSObject(j);
                            HashMap<String, String> userData = new HashMap<>();
                            userData.put("userDisplayName", userObj.getUtfString("userDisplayName"));
                            userData.put("userPic", userObj.getUtfString("userPic"));
                            userData.put("userMoney", userObj.getUtfString("userMoney"));
                            userData.put("chairId", userObj.getUtfString("chairId"));
                            userData.put("userPublicToken", userObj.getUtfString("userPublicToken"));
                            CommonTools.log("dgd","USER DISPLAY NAME :: "+userObj.getUtfString("user_public_token"));

                            singleTableData.add(ct.convertHashMapToStringArray(userData));
                        }
                        lobbyTables.add(singleTableData);
                    }
                    Cocos2dxHelper.runOnGLThread((new Runnable() {
                        public void run() {

                            rootObj.nativeCallToCPPWithMAPArray(lobbyTables);
                        }
                    }));
                    break;
                }
                // These commands forward all params unchanged, plus isChatOpen. Private messages,
                // show-notification and user-to-user-notification get extra handling first.
                case "get-user-balance":
                case "send-gift":
                case "private-message":
                case "room-chat-msg":
                case "see-cards":
                case "side-show":
                case "side-show-response":
                case "user-to-user-notification":
                case "get-user-zone-and-room":
                case "get-direct-chair":
                case "send-emoji":
                case "show-notification":
                case "play-update-balance-animation":
                case "show-take-into-game":
                    System.out.println("DEBUGG::POKER ::CMD::"+cmd);
                    final HashMap<String, String> gen_map = new HashMap<>();
                    gen_map.putAll(ct.paramsToMap((ISFSObject) event.getArguments().get("params")));
                    if (cmd.equalsIgnoreCase("private-message")){
                        String mesage = gen_map.get("chatMsg");
                        try {
                            // If decoding throws, the exception is swallowed and chatMsg keeps its
                            // raw, still-encoded value.
                            String decodedUrl = URLDecoder.decode(mesage, StandardCharsets.UTF_8.toString());
                            CommonTools.log(TAG,"extRespHandler: "+decodedUrl);
                            gen_map.put("chatMsg",decodedUrl);
                        } catch (Exception xe) {
                        }
                    }
                    // Decides whether the map is also sent to C++. It starts true and is cleared
                    // only below, for messages the open chat view already shows.
                    final boolean[] handleMessage = new boolean[1];
                    handleMessage[0] = true;
                    gen_map.put("isChatOpen","false");
                    // When a chat controller exists, every command in this group is passed to
                    // privateMessage, not just private messages. isChatOpen reflects whether its
                    // view is visible at that moment.
                    if (rootObj.chatControler != null){
                        if (rootObj.chatControler.inflatedView.isShown()){
                            gen_map.put("isChatOpen","true");
                        }
                        rootObj.chatControler.privateMessage(gen_map);
                    }
                    if (cmd.equalsIgnoreCase("private-message") || cmd.equalsIgnoreCase("show-notification") || cmd.equalsIgnoreCase("user-to-user-notification")) {
                        CommonTools.log(TAG,"extRespHandler: "+cmd);
                        // getMyMemoryState fills in this process's importance. Any value other
                        // than IMPORTANCE_FOREGROUND counts as background.
                        RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(appProcessInfo);
                        Boolean isInBackground = appProcessInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                        System.out.println("Notification Check 002 " + !isInBackground);
                        // system notification only while the app is not in the foreground
                        if (isInBackground && !cmd.equalsIgnoreCase("user-to-user-notification")) {
                            String discription, title;

                            // show-notification uses title and extra as its text. Private messages
                            // use the sender's userName and senderReferralId instead.
                            if (cmd.equalsIgnoreCase("show-notification")) {
                                title = gen_map.get("title");
                                discription = gen_map.get("extra");
                            } else {
                                title = gen_map.get("userName");
                                discription = gen_map.get("senderReferralId");
                            }
                            String userName = title;
                            String senderRefId = discription;
                            System.out.println("Notification Check 003 " + title + " " + discription + "  " + senderRefId);

                            rootObj.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // senderRefId is passed in two argument positions. The
                                    // notification's own title is passed as userName.
                                    rootObj.showNotification( cmd, senderRefId, "", userName, senderRefId);
                                }
                            });
                        }
                        if (rootObj.chatControler != null) {
                            // The avatar animation runs only for payloads that carry both an image
                            // and a chatMsg.
                            if (gen_map.containsKey("image") && gen_map.containsKey("chatMsg")) {
                                String avatarImageId = gen_map.get("image");
                                String message = gen_map.get("chatMsg");
                                String senderReferralId = gen_map.get("senderReferralId");
                                CommonTools.log(TAG, "extRespHandler: startAnimation call " + cmd);
                                handleMessage[0] = true;
                                // the open chat already shows messages of the current partner and own ones
                                if (senderReferralId.equalsIgnoreCase(rootObj.chatControler.userRefId) || (senderReferralId.equalsIgnoreCase(rootObj.chatControler.selfRefid) && rootObj.chatControler.inflatedView.isShown())) {
                                    handleMessage[0] = false;
                                }
                                rootObj.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rootObj.chatControler.startAnimation(message, avatarImageId, senderReferralId);
                                    }
                                });
                            }
                        }
                    }
                    if (handleMessage[0]) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                               rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(gen_map));
                            }
                        });
                    }
                    break;
                case "your-cards":
                    CommonTools.log("fhd","fdjhdjnf dsfbsdjkfsdf kjsdf.....1");
                    final HashMap<String, String> h_map = ct.paramsToMap((ISFSObject) event.getArguments().get("params"));
                    // Hand evaluation is skipped for the teenPatti game type. Its map is forwarded
                    // without bestType or bestCards.
                    if(!((ISFSObject) event.getArguments().get("params")).getUtfString("gameType").equalsIgnoreCase("teenPatti")) {
                        String cards = ((ISFSObject) event.getArguments().get("params")).getUtfString("cards");
                        String[] cardArray = cards.split(",");
                        // With fewer than two cards, no user variables change and the map is
                        // forwarded as received.
                        if (cardArray.length >= 2) {
                            rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("didIGetCardsForThisRound", "yes"));

                            HandStrengthCalculator handStrengthCalculator = new HandStrengthCalculator();
                            SFSUserVariable myCardsVariable = new SFSUserVariable("myCards", ((ISFSObject) event.getArguments().get("params")).getUtfString("cards"));
                            rootObj.sfsClient.getMySelf().setVariable(myCardsVariable);

                            // Each card is split on '_', and the part at index 1 is parsed as the
                            // card's numeric value. A card without '_' or with a non-numeric value
                            // there would throw.
                            int firstCardVal = Integer.parseInt(cardArray[0].split("_")[1]);
                            int secondCardVal = Integer.parseInt(cardArray[1].split("_")[1]);


                            // Equal values mean a pair, stored as bestType "2" with all the cards
                            // as bestCards. For example, values 10 and 10 give "2", and 10 and 4
                            // give "1" with empty bestCards.
                            if (firstCardVal == secondCardVal) {
                                h_map.put("bestType", "2");
                                h_map.put("bestCards", ((ISFSObject) event.getArguments().get("params")).getUtfString("cards"));
                                rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestType", "2"));

                                rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestCards", ((ISFSObject) event.getArguments().get("params")).getUtfString("cards")));
                            } else {
                                h_map.put("bestType", "1");
                                h_map.put("bestCards", "");
                                rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestType", "1"));

                                rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestCards", ""));
                            }
                        }
                    }
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonTools.log("fhd","fdjhdjnf dsfbsdjkfsdf kjsdf");
                            rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(h_map));
                        }
                    });
                    break;
                case "turn-change": {
                    // Enriches the server's turn-change with the local player's best hand before
                    // forwarding it to C++.
                    final HashMap<String, String> tc_map = ct.paramsToMap((ISFSObject) event.getArguments().get("params"));
                    String didIGetCards = "";
                    // your-cards sets didIGetCardsForThisRound to "yes"; stand-up (own), leave-room
                    // (own), get-room-list and game-over set it to "no". Before any of them, as
                    // after a reconnect, it counts as "no".
                    didIGetCards = sfsClient.getMySelf().getVariable("didIGetCardsForThisRound") == null ? "no"
                            : sfsClient.getMySelf().getVariable("didIGetCardsForThisRound").getValue().toString();

                    if (!((ISFSObject) event.getArguments().get("params")).getUtfString("nextMoveUserName").equalsIgnoreCase(myName)) {
                        tc_map.put("isRemoteUser", "true");
                    } else {
                        tc_map.put("isRemoteUser", "false");
                    }

                    // A player without cards this round always gets bestType "1" and empty
                    // bestCards, whatever is on the table.
                    if (didIGetCards.equalsIgnoreCase("no")) {
                        tc_map.put("bestType", "1");
                        tc_map.put("bestCards", "");

                        rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestType", "1"));
                        rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestCards", ""));
                    } else {
                        // Read from the stored "myCards" variable, which your-cards sets at the
                        // same time it sets the flag to "yes".
                        String temp_cards = ((ISFSObject) event.getArguments().get("params")).getUtfString("tableCards");
                        String myCards = rootObj.sfsClient.getMySelf().getVariable("myCards").getValue().toString();

                        StrengthComparator obj = new StrengthComparator();
                        // Table cards go in front of the stored own cards. myCards keeps only the
                        // own cards, since each turn-change brings the whole board again.
                        if (!temp_cards.equalsIgnoreCase("") && didIGetCards.equalsIgnoreCase("yes")) {
                            // For example, three table cards and two own cards give a five-card
                            // comma list for getTheBestHand. Only the returned type and bestCards
                            // are kept.
                            myCards = temp_cards + "," + myCards;
                            Map<String, Object> map_cards = obj.getTheBestHand(myCards);

                            tc_map.put("bestType", (String) map_cards.get("type"));
                            tc_map.put("bestCards", (String) map_cards.get("bestCards"));

                            rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestType", (String) map_cards.get("type")));

                            rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestCards", (String) map_cards.get("bestCards")));
                        } else {
                            tc_map.put("bestType", "1");
                            tc_map.put("bestCards", "");
                            rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestType", "1"));
                            rootObj.sfsClient.getMySelf().setVariable(new SFSUserVariable("bestCards", ""));
                        }
                    }
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            rootObj.nativeCallToCPPWithMAP(rootObj.ct.convertHashMapToStringArray(tc_map));
                        }
                    });
                    break;
                }
                case "game-over":
                    rootObj.showToast(cmd + "++");

                    // Each winner object is flattened into its own string array, in server order,
                    // and all of them go to C++ in one call.
                    ISFSArray winnerArray = ((ISFSObject) event.getArguments().get("params")).getSFSArray("winnerArray");
                    final ArrayList<String[]> gameOverData = new ArrayList<>();
                    for (int k = 0; k < winnerArray.size(); k++) {
                        ISFSObject obj = winnerArray.getSFSObject(k);
                        HashMap<String, String> map_ex = ct.paramsToMap(obj);
                        gameOverData.add(rootObj.ct.convertHashMapToStringArray(map_ex));

                    }

                    // The round has ended, so the next turn-change reports no best hand until new
                    // cards arrive.
                    sfsClient.getMySelf().setVariable(new SFSUserVariable("didIGetCardsForThisRound", "no"));
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {

                            rootObj.nativeCallToCPPWithMAPStringArray(gameOverData);
                        }
                    });
                    break;
                // Heartbeat replies are accepted silently, so they do not reach the "cmd not
                // found" default.
                case "heartbeat":
                    break;

                // Sends C++ a two-element list: first one array per user from uArray, then a
                // one-element list with the rest of the payload and the player's best hand.
                case "user-reconnect": {
                    rootObj.showToast("Inside RECONNECT");

                    final ArrayList<ArrayList<String[]>> gameUpdateArrayList = new ArrayList<>();
                    final ArrayList<String[]> uArray = new ArrayList<>();
                    ISFSArray userArray = ((ISFSObject) event.getArguments().get("params")).getSFSArray("uArray");

                    for (int i = 0; i < userArray.size(); i++) {
                        uArray.add(rootObj.ct.convertHashMapToStringArray(ct.paramsToMap(userArray.getSFSObject(i))));
                    }
                    CommonTools.log("dd","value of key array.."+uArray);
                    gameUpdateArrayList.add(uArray);

                    final ArrayList<String[]> myInfoArray = new ArrayList<>();
                    ((ISFSObject) event.getArguments().get("params")).removeElement("uArray");
                    final HashMap<String, String> h_map2 = ct.paramsToMap((ISFSObject) event.getArguments().get("params"));
                    String temp_cards2 = ((ISFSObject) event.getArguments().get("params")).getUtfString("tableCards");
                    // Here the best hand comes straight from the payload's tableCards and cards.
                    // Unlike turn-change, the stored user variables are neither read nor updated.
                    String myCards2 = ((ISFSObject) event.getArguments().get("params")).getUtfString("cards");

                    StrengthComparator obj = new StrengthComparator();
                    // Both card strings must be non-empty. Otherwise the player gets bestType "1"
                    // with empty bestCards.
                    if (!temp_cards2.equalsIgnoreCase("") && !myCards2.equalsIgnoreCase("")) {
                        myCards2 = temp_cards2 + "," + myCards2;
                        Map<String, Object> map_cards = obj.getTheBestHand(myCards2);

                        h_map2.put("bestType", (String) map_cards.get("type"));
                        h_map2.put("bestCards", (String) map_cards.get("bestCards"));

                    } else {
                        h_map2.put("bestType", "1");
                        h_map2.put("bestCards", "");

                    }
                    myInfoArray.add(rootObj.ct.convertHashMapToStringArray(h_map2));
                    gameUpdateArrayList.add(myInfoArray);

                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            rootObj.nativeCallToCPPWithArrayList(gameUpdateArrayList);
                        }
                    });
                    break;
                }
                default:
                    System.out.println(TAG + "cmd not found :: no match");
                    break;
            }
        }
    }

    void scheduleHeartbeat() {
    }

    /**
     * Stops the current heartbeat task and clears the field, so the next successful connection
     * creates and schedules a new task. The shared Timer itself is kept.
     */
    void unscheduleHeartbeat() {
        sendHBeat.cancel();
        sendHBeat = null;
    }

    /**
     * The map is converted on the calling thread, and only the resulting array is handed to the GL
     * thread. Later changes to user_map do not reach C++.
     */
    protected void clientRemoteUserSit(final HashMap<String, String> user_map, final root rootObj) {
        final  String[] temp = rootObj.ct.convertHashMapToStringArray(user_map);
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                rootObj.nativeCallToCPPWithMAP(temp);
            }
        });
    }

    /**
     * Always marks the map as remote. Callers use it only after checking that the sender is
     * another player; the local user's own stand-up never comes here.
     */
    protected void clientRemoteUserStandUp(final HashMap<String, String> user_map, final root rootObj) {
        user_map.put("isRemoteUser", "true");
        final  String[] temp = rootObj.ct.convertHashMapToStringArray(user_map);
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                CommonTools.log(TAG,"onStandUp Crash test clientRemoteUserStandUp stand-up 001");
                rootObj.nativeCallToCPPWithMAP(temp);
                CommonTools.log(TAG,"onStandUp Crash test clientRemoteUserStandUp stand-up 002");
            }
        });
    }
}
