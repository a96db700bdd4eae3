/* Stand-in for the SmartFoxServer 2X data API (not served): the array counterpart of SFSObject. */
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Unlike the SmartFoxServer SFSArray, this one has no add methods and gives back only objects and
 * arrays.
 */
public class SFSArray implements ISFSArray {

    private final List<Object> data = new ArrayList<>();

    static SFSArray fromJson(JSONArray json) throws JSONException {
        SFSArray array = new SFSArray();
        for (int i = 0; i < json.length(); i++) {
            array.data.add(SFSObject.fromJsonValue(json.get(i)));
        }
        return array;
    }

    JSONArray toJsonArray() throws JSONException {
        JSONArray json = new JSONArray();
        for (Object value : data) {
            json.put(SFSObject.toJsonValue(value));
        }
        return json;
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public ISFSObject getSFSObject(int index) {
        return (ISFSObject) data.get(index);
    }

    @Override
    public ISFSArray getSFSArray(int index) {
        return (ISFSArray) data.get(index);
    }
}
