/*
 * Holds one custom permission name as a string constant.
 */
package com.ss.poker;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.ss.poker.permission.MAPS_RECEIVE";
    }
}
