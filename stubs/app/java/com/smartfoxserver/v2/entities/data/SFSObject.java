/*
 * Stand-in for the SmartFoxServer 2X data API (not served). Values are UTF strings, nested
 * SFSObjects and SFSArrays; toJson and newFromJsonData write and read them as JSON.
 */
package com.smartfoxserver.v2.entities.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFSObject implements ISFSObject {

    /**
     * The map holds only strings, SFSObjects and SFSArrays, with no typed getters like the API's
     * getInt.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();

    public static SFSObject newFromJsonData(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static SFSObject fromJson(JSONObject json) throws JSONException {
        SFSObject object = new SFSObject();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            object.data.put(key, fromJsonValue(json.get(key)));
        }
        return object;
    }

    static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return SFSArray.fromJson((JSONArray) value);
        }
        // Any other JSON value is kept as its text, so 5 reads back as "5"; SmartFoxServer keeps
        // types.
        return String.valueOf(value);
    }

    static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof SFSObject) {
            return ((SFSObject) value).toJsonObject();
        }
        if (value instanceof SFSArray) {
            return ((SFSArray) value).toJsonArray();
        }
        return value;
    }

    JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            json.put(entry.getKey(), toJsonValue(entry.getValue()));
        }
        return json;
    }

    @Override
    public void putUtfString(String key, String value) {
        data.put(key, value);
    }

    @Override
    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    @Override
    public ISFSArray getSFSArray(String key) {
        return (ISFSArray) data.get(key);
    }

    @Override
    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    @Override
    public void removeElement(String key) {
        data.remove(key);
    }

    @Override
    public Set<String> getKeys() {
        return data.keySet();
    }

    @Override
    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
