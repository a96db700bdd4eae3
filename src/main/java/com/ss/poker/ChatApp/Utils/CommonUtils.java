/*
 * Collects stateless helpers for the chat screens: toasts, keyboard hiding, Glide image loading
 * with different crops, date and time reformatting, a JSON-or-text check, and builders for request
 * parameter maps. Most builders return a fresh HashMap keyed by class_name and purpose with the
 * user tokens. The SmartFox builders either return a map or convert one into an ISFSObject through
 * convertMapIntoSFSParams. The public int and String fields act as shared case codes and block
 * purposes.
 */
package com.ss.poker.ChatApp.Utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * These case codes are public and not final, so any caller can reassign them for the whole
     * process.
     */
    public static int CASE_CLEAR = 0;
    public static int RECONNECT = -1;
    public static int CASE_UNMATCH = 1;
    public static int CASE_BLOCK = 2;

    public static int CASE_UNBLOCK = 3;

    /**
     * Passed as the purpose argument of blokUnBlockUser to choose blocking or unblocking.
     */
    public static String BLOCK_PARAM = "blockUser";
    public static String UNBLOCK_PARAM = "unblockUser";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Formats the current moment with the given pattern in the device's default locale and time
     * zone; an invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
     */
    public static String getDateFormat(String dateFormat) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        String formattedDate = simpleDateFormat.format(date);
        return formattedDate;
    }

    public static void loadGlideCircleImage(Context context, ImageView imageView, String imageUrl) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The 16 reaches RoundedCornersTop unconverted and is used there as bitmap pixels; CenterCrop
     * runs first so the bitmap already matches the target size before the top corners are clipped.
     */
    public static void loadGlideImageCornerRadiusTrip(Context context, ImageView imageView, String imageUrl) {
        int radiusInDp = 16;
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCornersTop(radiusInDp, RoundedCornersTop.CornerType.TOP));

        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Uses Glide's own RoundedCorners, which rounds all four corners by 16 pixels after the center
     * crop.
     */
    public static void loadGlideImageCornerRadius(Context context, ImageView imageView, String imageUrl) {
        int radius = 16;
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radius));
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadGlideImage(Context context, ImageView imageView, String imageUrl) {
        RequestOptions requestOptions = RequestOptions.centerCropTransform();
        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Needs a view attached to a window, because its window token identifies which soft keyboard
     * to hide.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Copies each entry into the SFSObject as a UTF string and then removes it, so the caller's
     * map is empty when this returns; toString on a null key or value throws NullPointerException.
     */
    public static ISFSObject convertMapIntoSFSParams(HashMap<String, String> params) {
        Iterator<HashMap.Entry<String, String>> iterator = params.entrySet().iterator();

        ISFSObject isfsObject = new SFSObject();
        while (iterator.hasNext()) {
            HashMap.Entry<String, String> entry = iterator.next();
            isfsObject.putUtfString(entry.getKey().toString(), entry.getValue().toString());
            Log.d("ContentValues", "convertMapIntoSFSParams: Key   " + entry.getKey().toString());
            Log.d("ContentValues", "convertMapIntoSFSParams: Value   " + entry.getValue().toString());
            iterator.remove(); // avoids a ConcurrentModificationException
        }

        return isfsObject;
    }

    /**
     * Always requests the first page of ten connections for the given token.
     */
    public static Map<String, String> friendList(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\DatingFilter");
        params.put("purpose", "getLikesAndVibesList");
        params.put("user_token", token);
        params.put("page_index", "1");
        params.put("per_page_items", "10");
        params.put("filter_type", "connections");

        return params;
    }

    /**
     * The coordinate values are constants, so every call sends the same position whatever the
     * user's location.
     */
    public static Map<String, String> getFriendsPostData(String friendUserToken, String loginUserToken) {

        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\DatingFilter");
        params.put("longitude", "75.7369723");
        params.put("latitude", "26.8368447");
        params.put("purpose", "userDetails");
        params.put("user_token", loginUserToken);
        params.put("request_user_token", friendUserToken);


        return params;
    }

    /**
     * Takes no input and returns a new map with the same fixed entries on each call.
     */
    public static Map<String, String> getLoginPostData() {

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("class_name", "accounts\\auth");
        postData.put("device_id", "YOUR_DEVICE_ID");
        postData.put("device_token", "YOUR_DEVICE_TOKEN");
        postData.put("ga_id", "user@mail.example");
        postData.put("purpose", "login");


        return postData;
    }

    /**
     * type and lastMessageId are passed through untouched as request_type and last_msg_id.
     */
    public static Map<String, String> loadChatListParameters(String friendToken, String user_token, String lastMessageId, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\Chat");
        params.put("purpose", "getUserChat");
        params.put("user_token", user_token);
        params.put("friend_user_token", friendToken);
        params.put("last_msg_id", lastMessageId);
        params.put("request_type", type);
        return params;
    }

    /**
     * Builds the single-entry heartbeat command; the temporary map is emptied by the conversion.
     */
    public static ISFSObject getHeartBeatParametersSFX() {

        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", "heartbeat");


        return convertMapIntoSFSParams(params);
    }

    /**
     * Returns a raw HashMap carrying the message twice: chatMsg as typed and chatMsgEnc
     * URL-encoded, where for example hi there becomes hi+there because URLEncoder encodes spaces
     * as plus signs.
     */
    public static HashMap sentChatMesasgeParametersSFX(String friendToken, String loginToken, String message) {


        // Falls back to the plain message if encoding fails
        String encodedString = message;
        // UTF-8 is a charset every Java platform must support, so the catch and its fallback to
        // the plain text are not expected to run.
        try {
            encodedString = URLEncoder.encode(message, "UTF-8");
            System.out.println("Encoded String: " + message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("dfpsiod ", "fgiogiofdiogi " + message);

        HashMap<String, String> params = new HashMap<>();
        params.put("funcName","sendPersonalChat");
        params.put("friendReferralId",friendToken);
        params.put("friendSessionId",loginToken);
        params.put("chatMsg",message);
        params.put("chatMsgEnc",encodedString);
        return params;
    }

    /**
     * Unlike the SmartFox variant, this sends only the plain message under the key message.
     */
    public static Map<String, String> sentChatMesasgeParameters(String friendToken, String loginToken, String message) {

        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\Chat");
        params.put("purpose", "sendChatMessage");
        params.put("user_token", loginToken);
        params.put("friend_user_token", friendToken);
        params.put("message", message);
        return params;
    }

    /**
     * Rewrites a yyyy-MM-dd date as dd-MMM-yy with an English month abbreviation, returning an
     * empty string when parsing fails.
     */
    public static String convertChatDate(String dateString) {
        Log.e("date", dateString);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);

        try {
            Date date = inputFormat.parse(dateString);
            String outputDate = outputFormat.format(date);
            return outputDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Converts 24-hour text to 12-hour text, e.g. 14:05 becomes 02:05 followed by the default
     * locale's afternoon marker; unparseable input returns an empty string.
     */
    public static String convertChatTime(String time) {
        DateFormat inputFormat = new SimpleDateFormat("HH:mm");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm a");

        String output= "";
        try {
            output = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            System.out.println("Invalid time format");
        }
        return output;
    }

    /**
     * Sends friend_user_token under the Accounts Friend class, while unMatchUser below uses class
     * Account and key friend_token, so the two are not interchangeable.
     */
    public static Map<String, String> unMatch(String friendToken, String loginToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\Friend");
        params.put("purpose", "removeAsFriend");
        params.put("user_token", loginToken);
        params.put("friend_user_token", friendToken);
        return params;
    }

    public static Map<String, String> clearChat(String friendToken, String loginToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\Chat");
        params.put("purpose", "deleteChats");
        params.put("user_token", loginToken);
        params.put("friend_user_token", friendToken);
        return params;
    }

    public static Map<String, String> unMatchUser(String friendToken, String loginToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Account");
        params.put("purpose", "removeAsFriend");
        params.put("user_token", loginToken);
        params.put("friend_token", friendToken);
        return params;
    }

    /**
     * purpose is sent as given; BLOCK_PARAM and UNBLOCK_PARAM hold the two values this class
     * defines.
     */
    public static Map<String, String> blokUnBlockUser(String friendToken, String loginToken, String purpose) {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_name", "Accounts\\Friend");
        params.put("purpose", purpose);
        params.put("user_token", loginToken);
        params.put("blocked_user_token", friendToken);
        return params;
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss as UTC and prints it in the device time zone as dd-MM-yyyy
     * HH:mm:ss; in a zone five hours ahead, 10:00:00 becomes 15:00:00, and crossing midnight
     * shifts the day too.
     */
    public static String convertUTCtoLocal(String utcTimestamp) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;

        try {
            date = utcFormat.parse(utcTimestamp);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input is returned unchanged, so callers can receive either format.
            return utcTimestamp;
        }

        SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        localFormat.setTimeZone(TimeZone.getDefault());
        return localFormat.format(date);
    }

    /**
     * Returns JSON if the text parses as a JSON object or, failing that, as an array; anything
     * else, including bare numbers or quoted strings, gives STRING.
     */
    public static String checkJSONorString(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            return "JSON";
        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                return "JSON";
            } catch (JSONException ex) {
                return "STRING";
            }
        }
    }
}
