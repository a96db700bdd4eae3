/*
 * Serves as the game's main activity and the bridge between the C++ game and Android. onCreate
 * stores the activity in the static instance, act and ctx fields, so every static entry the C++
 * side calls through JNI needs onCreate to have run first. Those entries start Android work such
 * as the chat screen, purchases, Facebook sign-in, OTP checks, pickers and HTTP calls. The results
 * come back through onActivityResult, onRequestPermissionsResult or response listeners. Each
 * result is built into a HashMap, flattened by CommonTools into alternating keys and values, and
 * passed to nativeCallToCPPWithMAP, mostly on the GL thread through sendToGame. SmartFox events
 * are moved onto the UI thread and handled by extensionResponse.
 */
package com.ss.poker;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.common.CommonTools;
import com.common.LocationPage;
import com.common.MyService;
import com.soundcloud.android.crop.Crop;
import com.ss.poker.ChatApp.chatViewControler;
import com.ss.poker.ChatApp.httpRequestHandler;
import com.ss.poker.captureimage.ProfileUpdateActivity;
import com.ss.poker.util.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;

/**
 * The main activity. The C++ game calls its static entries through JNI; every answer to the game
 * is a map with a "cmd" key, handed to a native method as keys and values in turn.
 */
public class root extends Cocos2dxActivity {

    public static final String TAG = "POKER :: ";
    /**
     * Request code for LocationPage. onActivityResult tells results apart only by request code, so
     * this value must not equal 10001, FacebookLogin.RC_SIGN_IN, or the ProfileUpdateActivity and
     * Crop codes.
     */
    private static final int LOCATION_REQUEST = 3;
    /**
     * Preferences file from which loginToken reads the stored login token.
     */
    private static final String PREFS = "com.ss.pokerdate.prefkey";

    /**
     * setStatus stores and logs this value; nothing in this class branches on it.
     */
    public enum Status { CONNECTED, CONNECTION_ERROR, CONNECTION_LOST, USER_EXIT_ROOM, LOGGED, IN_A_ROOM }

    /**
     * Set in onCreate. Until then they are null, and any static entry below fails with a
     * NullPointerException.
     */
    public static root instance;
    public static Activity act;
    public static Context ctx;

    public CommonTools ct;
    public SmartFox sfsClient;
    public String strCurrentStatus;
    public Status status;
    /**
     * Null whenever no chat screen is open; openChat sets it and closeChat clears it.
     */
    public chatViewControler chatControler;

    extensionResponse extResponse;
    FacebookLogin facebookLogin;
    VoiceRecognizer voiceRecognizer;
    CaptureScreen captureScreen;
    ProfileUpdateActivity profileUpdate;
    /**
     * Remembered by saveImageToGallery so that the grant for request 124, which arrives later,
     * saves with the same type.
     */
    private String galleryShareType = "";
    /**
     * Incremented for each notification and used as both the notification id and the PendingIntent
     * request code. Each notification therefore keeps its own tap extras, instead of
     * FLAG_UPDATE_CURRENT overwriting an earlier one's.
     */
    private int notificationCount = 0;

    /**
     * Implemented in the native library; receives one answer as key1, value1, key2, value2 and so
     * on.
     */
    public native void nativeCallToCPPWithMAP(String[] map);

    public native void nativeCallToCPPWithMAPStringArray(ArrayList<String[]> maps);

    public native void nativeCallToCPPWithMAPArray(ArrayList<ArrayList<String[]>> tables);

    public native void nativeCallToCPPWithArrayList(ArrayList<ArrayList<String[]>> lists);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first, as Activity requires. The statics are set next because
        // getBaseURL, called further down, reads ctx.
        super.onCreate(savedInstanceState);
        instance = this;
        act = this;
        ctx = this;
        ct = new CommonTools();
        MySharedPreference.initSharedPref(this);

        extResponse = new extensionResponse();
        sfsClient = new SmartFox();
        // One listener serves all eight event types. Each event is re-posted to the UI thread, so
        // extensionResponse always runs there whatever thread SmartFox calls from.
        IEventListener listener = event -> runOnUiThread(() -> extResponse.extRespHandler(event, ct, this));
        for (String type : new String[]{SFSEvent.CONNECTION, SFSEvent.CONNECTION_LOST, SFSEvent.LOGIN, SFSEvent.ROOM_JOIN,
                SFSEvent.USER_EXIT_ROOM, SFSEvent.USER_VARIABLES_UPDATE, SFSEvent.PUBLIC_MESSAGE, SFSEvent.EXTENSION_RESPONSE}) {
            sfsClient.addEventListener(type, listener);
        }

        InAppManager.initInApp(this);
        facebookLogin = new FacebookLogin();
        facebookLogin.init(this);
        facebookLogin.onCreate();
        voiceRecognizer = new VoiceRecognizer(this);
        captureScreen = new CaptureScreen(this);
        profileUpdate = new ProfileUpdateActivity();
        // Needs ctx set above, since getBaseURL is static and reads it.
        profileUpdate.BASE_URL = getBaseURL();
        startService(new Intent(this, MyService.class));
        // Covers a cold start from a notification tap; taps while the activity is alive arrive in
        // onNewIntent instead.
        openedFromNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the latest intent; otherwise it would still return the
        // intent that created the activity.
        setIntent(intent);
        openedFromNotification(intent);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and the server disconnected before super.onDestroy, which runs
        // after this class's own cleanup.
        extResponse.timer.cancel();
        disconnect();
        super.onDestroy();
    }

    /** The extras that NotificationPublisher and MyFirebaseMessagingService put on the intent. */
    private void openedFromNotification(Intent intent) {
        // Ordinary launches carry no action_Type and send nothing to the game.
        if (intent == null || !intent.hasExtra("action_Type")) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "notification");
        for (String key : new String[]{"action_Type", "user_Id", "whosup_type", "session_id"}) {
            // Absent extras are left out rather than sent as null. A tap from showNotification,
            // which sets no session_id, gives cmd, action_Type, user_Id and whosup_type.
            if (intent.getStringExtra(key) != null) {
                map.put(key, intent.getStringExtra(key));
            }
        }
        sendToGame(map);
    }

    // ---- the game server ----

    public void connect(String zoneName) {
        CommonTools.log(TAG, "connect " + zoneName);
        // zoneName is only logged. Host and port come from resources, and the outcome arrives
        // later as a CONNECTION event on the listener set up in onCreate.
        sfsClient.connect(getString(R.string.sfs_host), getResources().getInteger(R.integer.sfs_port));
    }

    public void disconnect() {
        // Guarded so that onDestroy can call it when no connection was ever made.
        if (sfsClient.isConnected()) {
            sfsClient.disconnect();
        }
    }

    public void setStatus(Status status, Object... details) {
        this.status = status;
        CommonTools.log(TAG, "status " + status + " " + Arrays.toString(details));
    }

    // ---- answers to the game ----

    public void callNativeMethodWithMAP(Map<String, String> map) {
        // Copied into a HashMap because the converter takes one. Pair order follows HashMap
        // iteration, not insertion order, so {cmd=otp-verify, status=1} may arrive as status, 1,
        // cmd, otp-verify; the native side must read by key.
        nativeCallToCPPWithMAP(ct.convertHashMapToStringArray(new HashMap<>(map)));
    }

    private void sendToGame(final HashMap<String, String> map) {
        // Queues the call for the Cocos2d-x GL thread. The map is read only when that call runs,
        // so callers must not change it afterwards.
        Cocos2dxHelper.runOnGLThread(() -> callNativeMethodWithMAP(map));
    }

    /** The chat screen's requests (close_chat, open_profile); close_chat also removes the screen. */
    public void callCppAndroidChat(HashMap<String, String> data) {
        // Overwrites any cmd the chat screen set. The chat is closed before the map is queued, so
        // chatControler is already null by the time the game handles close_chat.
        data.put("cmd", "android-chat");
        if ("close_chat".equals(data.get("purpose"))) {
            closeChat();
        }
        sendToGame(data);
    }

    public void executeOrder(Purchase purchase) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "in-app-purchase");
        map.put("sku", purchase.getSku());
        map.put("orderId", purchase.getOrderId());
        map.put("token", purchase.getToken());
        sendToGame(map);
    }

    public void voiceRecognizerResult(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "voice-result");
        map.put("text", text);
        sendToGame(map);
    }

    /**
     * Calls the native method directly on the calling thread; verifyOtp instead runs it through
     * runOnGLThread.
     */
    public static void notifyOtpVarifyCallBack(int status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "otp-verify");
        map.put("status", String.valueOf(status));
        instance.callNativeMethodWithMAP(map);
    }

    /**
     * Also calls the native method directly on the calling thread, without the GL-thread queueing
     * that sendToGame does.
     */
    public static void notifyFaceBookLoginCallback(String userId, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "facebook-login");
        map.put("userId", userId);
        map.put("token", token);
        instance.callNativeMethodWithMAP(map);
    }

    // ---- Android ----

    public void showToast(final String message) {
        // Posted to the UI thread, so any thread may call it.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /** A system notification whose tap opens root with the given extras. */
    public void showNotification(String actionType, String userId, String whosupType, String title, String message) {
        Intent intent = new Intent(this, root.class);
        intent.putExtra("action_Type", actionType);
        intent.putExtra("user_Id", userId);
        intent.putExtra("whosup_type", whosupType);
        // CLEAR_TOP together with SINGLE_TOP reuses a running root, so the tap arrives in
        // onNewIntent instead of creating a second activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = ++notificationCount;
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. The request code
        // id keeps this PendingIntent apart from earlier ones.
        PendingIntent tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 onward; creating one again with an existing id does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }

    /**
     * Assumes on-screen navigation when the device has neither a permanent menu key nor a hardware
     * back key.
     */
    public boolean hasVirtualNavigationBar(Activity activity) {
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    // ---- the game's HTTP API ----

    public static String getBaseURL() {
        return ctx.getString(R.string.api_base_url);
    }

    private static String loginToken() {
        // Returns an empty string when no token is stored, so the API calls below then send an
        // empty user_token.
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("loginToken", "");
    }

    public static void callUserAccountStatus() {
        HashMap<String, String> params = new HashMap<>();
        // The doubled backslash is Java escaping; the posted value holds a single backslash.
        params.put("class_name", "Accounts\\User");
        params.put("purpose", "userAccountStatus");
        params.put("user_token", loginToken());
        askApi(getBaseURL(), params, "user-account-status");
    }

    public static void getAppUpdateInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\App");
        params.put("purpose", "appUpdateInfo");
        params.put("platform", "android");
        try {
            // On NameNotFoundException the request still goes out, with an empty version.
            params.put("app_version", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("app_version", "");
        }
        askApi(getBaseURL(), params, "app-update-info");
    }

    /** Posts the fields and hands the API's answer (its top-level keys) to the game under cmd. */
    private static void askApi(String url, Map<String, String> params, final String cmd) {
        // Only top-level keys are copied, and each value is turned into text:
        // {"statusCode":200,"data":{"a":1}} becomes statusCode=200 and data={"a":1}. A body that
        // is not a JSON object is sent whole under response. A failed request is only logged, so
        // the game gets no answer for that cmd.
        httpRequestHandler.checkConnection(ctx, url, params, response -> {
            HashMap<String, String> map = new HashMap<>();
            try {
                JSONObject json = new JSONObject(response);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.get(key).toString());
                }
            } catch (JSONException e) {
                map.put("response", response);
            }
            // Put after the loop, so it replaces any cmd key present in the API's answer.
            map.put("cmd", cmd);
            instance.sendToGame(map);
        }, error -> CommonTools.log(TAG, cmd + " failed: " + error));
    }

    // ---- entries the C++ side calls ----

    public static void callFromC(Object map) {
        // A new callFromC object handles each call, using the live instance.
        new callFromC().fromC(map, instance);
    }

    public static void openChat(Object map) {
        // The cast checks only the raw HashMap type, so any other map type throws
        // ClassCastException here.
        instance.chatControler = new chatViewControler(instance, act, (HashMap<String, String>) map);
    }

    public static void closeChat() {
        // The null check makes a second close, from the chat screen and the game alike, do
        // nothing.
        if (instance.chatControler != null) {
            instance.chatControler.dismisDialog();
            instance.chatControler = null;
        }
    }

    /** item is a 1-based index into InAppManager's SKU list. */
    public static void buyItem(int item) {
        InAppManager.startInAppPurchaseWithSku(item, instance);
    }

    public static void facebookSignIn() {
        // Posted to the UI thread whatever thread the game calls from; facebookSignOut below does
        // the same.
        act.runOnUiThread(() -> instance.facebookLogin.signIn());
    }

    public static void facebookSignOut() {
        act.runOnUiThread(() -> instance.facebookLogin.signOut());
    }

    /** The API says whether the code is right; the game gets 1 or 0 on the GL thread. */
    public static void verifyOtp(String otp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\Auth");
        params.put("purpose", "verifyOtp");
        params.put("user_token", loginToken());
        params.put("otp", otp);
        // Accepted only when statusCode's text is exactly 200, so both the number 200 and the
        // string "200" pass. A missing key or an unparsable body throws JSONException and counts
        // as a failure. A request error also reports 0.
        httpRequestHandler.callApiWithPostDataMap(ctx, params, response -> {
            boolean accepted;
            try {
                accepted = new JSONObject(response).get("statusCode").toString().equals("200");
            } catch (JSONException e) {
                accepted = false;
            }
            instance.runOnGLThread(accepted ? new OtpVerifyPassedCallback(instance) : new OtpVerifyFailedCallback(instance));
        }, error -> instance.runOnGLThread(new OtpVerifyFailedCallback(instance)));
    }

    public static void startVoiceInput() {
        // Case 120 in onRequestPermissionsResult starts listening once a grant for that code
        // arrives.
        act.runOnUiThread(() -> instance.voiceRecognizer.requestAudioPermissions());
    }

    public static boolean shareImage(String filePath, String fileName, String shareText) {
        return instance.captureScreen.shareImage(filePath, fileName, shareText);
    }

    /** Saves at once when storage may be written, else after permission 124 is granted. */
    public static boolean saveImageToGallery(String filePath, String fileName, String type) {
        // Stored before the permission check so that a later grant can reuse it. A false return
        // also covers waiting for that grant.
        instance.galleryShareType = type;
        if (instance.captureScreen.initStorageWritePermission(filePath, fileName)) {
            return instance.captureScreen.addImageToGallery(type);
        }
        return false;
    }

    /** The map holds type (Camera or Gallery) and the upload fields. */
    public static void choosePicture(Object map) {
        // choseOption keeps the upload fields in profileUpdate; uploadPicture reads them after the
        // crop.
        instance.profileUpdate.choseOption(map, instance);
    }

    public static void pickLocation() {
        // The result comes back in onActivityResult under LOCATION_REQUEST and reaches the game as
        // cmd location.
        act.startActivityForResult(new Intent(act, LocationPage.class), LOCATION_REQUEST);
    }

    // ---- results ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10001 goes to InAppManager with the result unchanged.
        if (requestCode == 10001) {
            InAppManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == FacebookLogin.RC_SIGN_IN) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == ProfileUpdateActivity.PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            // A picked image is cropped first; a cancelled pick or missing data sends nothing.
            profileUpdate.beginCrop(data.getData());
        } else if (requestCode == ProfileUpdateActivity.CAPTURE_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // The captured photo is read from mCurrentPhotoPath rather than from data, which is
            // not checked on this branch.
            profileUpdate.beginCrop(Uri.fromFile(new File(ProfileUpdateActivity.mCurrentPhotoPath)));
        } else if (requestCode == Crop.REQUEST_CROP) {
            // handleCrop receives every crop result, but only a successful crop is uploaded.
            profileUpdate.handleCrop(resultCode, data);
            if (resultCode == RESULT_OK) {
                uploadPicture(Crop.getOutput(data));
            }
        } else if (requestCode == LOCATION_REQUEST) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cmd", "location");
            // cancel covers both a non-OK result and an OK result without data. A back press, for
            // example, gives {cmd=location, status=cancel}.
            map.put("status", resultCode == RESULT_OK && data != null ? "ok" : "cancel");
            if (resultCode == RESULT_OK && data != null) {
                for (String key : new String[]{"city", "country", "countryCode", "latitude", "longitude", "state"}) {
                    if (data.getStringExtra(key) != null) {
                        map.put(key, data.getStringExtra(key));
                    }
                }
            }
            sendToGame(map);
        }
    }

    /** The scaled picture, as JPEG in base64, with the fields that choseOption stored. */
    private void uploadPicture(Uri cropped) {
        // A null bitmap ends the upload here, so the game gets no profile-picture answer.
        Bitmap image = ProfileUpdateActivity.getScaledImage(cropped, this);
        if (image == null) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HashMap<String, String> fields = new HashMap<>();
        // Null fields are dropped by the loop below, so only the fields that choseOption set are
        // posted. NO_WRAP keeps the base64 text free of line breaks.
        String[][] values = {{"token", profileUpdate.token}, {"purpose", profileUpdate.purpose},
                {"field_name", profileUpdate.filedUpdate}, {"class_name", profileUpdate.className},
                {"pattern_id", profileUpdate.posture_id}, {"call_type", profileUpdate.call_type_id},
                {"image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)}};
        for (String[] field : values) {
            if (field[1] != null) {
                fields.put(field[0], field[1]);
            }
        }
        // Posted to the BASE_URL set in onCreate; the answer reaches the game as cmd
        // profile-picture.
        askApi(profileUpdate.BASE_URL, fields, "profile-picture");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array (an interrupted request) or a denial does nothing. Only the first
        // permission's result is checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 120 starts voice listening, 122 opens the gallery, 123 opens the camera, and 124 saves
        // the remembered image; other codes are ignored.
        switch (requestCode) {
            case 120:
                voiceRecognizer.startListen();
                break;
            case 122:
                profileUpdate.initGalleryIntent();
                break;
            case 123:
                profileUpdate.initCameraIntent();
                break;
            case 124:
                captureScreen.addImageToGallery(galleryShareType);
                break;
            default:
                break;
        }
    }
}
