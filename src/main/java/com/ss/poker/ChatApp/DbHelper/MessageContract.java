/*
 * Names the SQLite table and its column strings that MessageDbHelper uses to build its schema,
 * queries and inserts, so one set of constants keeps them in step.
 */
package com.ss.poker.ChatApp.DbHelper;

class MessageContract {
    public static final String TABLE_NAME = "messages";
    public static final String COLUMN_ID = "_id";
    /**
     * The column text is literally sever_id, so any raw SQL must use this constant rather than a
     * retyped name.
     */
    public static final String COLUMN_SERVER_ID = "sever_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_MESSAGE_TIME = "message_time";
    public static final String COLUMN_MESSAGE_TIMING = "message_timing";
    public static final String COLUMN_MSGTIME = "msgtime";
    public static final String COLUMN_MESSAGE_TYPE = "message_type";
    public static final String COLUMN_LOGIN_USER_ID = "login_user_id";
    public static final String COLUMN_OTHER_USER_ID = "other_user_id";
}
