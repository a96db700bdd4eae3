package com.common;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.ss.poker.ChatApp.Utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between the game's maps, the SmartFox parameters and the flat string arrays that the
 * native side reads, and the log.
 */
public class CommonTools {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Hands on to CommonUtils, which empties the given map.
     */
    public ISFSObject convertMapIntoSFSParams(HashMap<String, String> map) {
        return CommonUtils.convertMapIntoSFSParams(map);
    }

    /**
     * Keys and values in turn: {cmd=a, x=b} gives [cmd, a, x, b].
     */
    public String[] convertHashMapToStringArray(HashMap<String, String> map) {
        String[] array = new String[map.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            array[i++] = entry.getKey();
            array[i++] = entry.getValue();
        }
        return array;
    }

    /**
     * Each key of the parameters with its UTF string value.
     */
    public HashMap<String, String> paramsToMap(ISFSObject params) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : params.getKeys()) {
            map.put(key, params.getUtfString(key));
        }
        return map;
    }
}
