/* Stand-in for the SmartFoxServer 2X data API (not served): a map of UTF strings, objects and arrays. */
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

public interface ISFSObject {
    void putUtfString(String key, String value);

    String getUtfString(String key);

    ISFSArray getSFSArray(String key);

    boolean containsKey(String key);

    void removeElement(String key);

    Set<String> getKeys();

    String toJson();
}
