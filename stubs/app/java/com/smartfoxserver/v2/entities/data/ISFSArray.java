/* Stand-in for the SmartFoxServer 2X data API (not served): a list of UTF strings, objects and arrays. */
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {
    int size();

    ISFSObject getSFSObject(int index);

    ISFSArray getSFSArray(int index);}
