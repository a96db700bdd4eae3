/*
 * Stores chat messages in a local SQLite table and reads them back as ChatMessage objects. The
 * open-helper creates the table on first use. On a version change it drops the table with all its
 * rows and then recreates it. Inserts trim every field and rely on the UNIQUE server id to reject
 * duplicates, while each read filters on other_user_id, walks the cursor into a list and closes
 * it. getFirstReocrd and getLastMessageObj return at most one message, getAllMessages returns a
 * whole conversation, and getFriendList returns the distinct conversation partners.
 */
package com.ss.poker.ChatApp.DbHelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.poker.ChatApp.Model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "messages.db";
    /**
     * Raising this makes onUpgrade run, which deletes every stored message rather than migrating
     * it.
     */
    private static final int DATABASE_VERSION = 1;

    public MessageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id is local and autoincremented, while server_id is UNIQUE so the same server
        // message cannot be stored twice; the three time columns are the only nullable ones, so
        // reads can yield null for them.
        String SQL_CREATE_MESSAGES_TABLE = "CREATE TABLE " + MessageContract.TABLE_NAME + " ("
                + MessageContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MessageContract.COLUMN_SERVER_ID + " INTEGER UNIQUE, "
                + MessageContract.COLUMN_TYPE + " TEXT NOT NULL, "
                + MessageContract.COLUMN_MESSAGE + " TEXT NOT NULL, "
                + MessageContract.COLUMN_LOGIN_USER_ID + " TEXT NOT NULL, "
                + MessageContract.COLUMN_OTHER_USER_ID + " TEXT NOT NULL, "
                + MessageContract.COLUMN_MESSAGE_TIME + " DATE, "
                + MessageContract.COLUMN_MESSAGE_TIMING + " TIME, "
                + MessageContract.COLUMN_MSGTIME +  " DATETIME, "
                + MessageContract.COLUMN_MESSAGE_TYPE + " TEXT NOT NULL);";

        db.execSQL(SQL_CREATE_MESSAGES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate is required because the CREATE TABLE statement has no IF NOT
        // EXISTS and would fail on the existing table.
        db.execSQL("DROP TABLE IF EXISTS " + MessageContract.TABLE_NAME);
        onCreate(db);
    }



    /**
     * WHERE 1 = 1 matches every row, so this empties the whole table for all conversations.
     */
    public void deleteRecords() {
        String query = "DELETE FROM " + MessageContract.TABLE_NAME + " WHERE 1 = 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(query);
    }

    /**
     * Removes one conversation; otherId is bound as a parameter, so its text is never parsed as
     * SQL.
     */
    public void deleteRecords(String otherId) {
        String query = "DELETE FROM " + MessageContract.TABLE_NAME + " WHERE  " + MessageContract.COLUMN_OTHER_USER_ID   + "=?";
        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL(query, new Object[]{ otherId });
    }

    /**
     * Returns a list holding at most the lowest-server_id message for the given partner, or an
     * empty list when there is none.
     */
    public List<ChatMessage> getFirstReocrd(String otherId) {
        List<ChatMessage> messages = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        String selection = MessageContract.COLUMN_OTHER_USER_ID + " = ?";
        String[] selectionArgs = { otherId };
        String orderBy = MessageContract.COLUMN_SERVER_ID +" ASC";

        // The final limit argument of 1 caps the cursor at one row, so the loop below runs once at
        // most.
        Cursor cursor = db.query(
                MessageContract.TABLE_NAME,
                null,
                selection,
                selectionArgs,
                null,
                null,
                orderBy,
                String.valueOf(1)
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Every column is read as text, so the integer ids come back as their decimal
                // strings.
                String serverId = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_SERVER_ID));
                String id = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_ID));
                String type = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_TYPE));
                String message = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE));
                String messageTime = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIME));
                String messageTiming = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIMING));
                String msgTime = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MSGTIME));
                String messageType = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TYPE));

                // Create a ChatMessage
                ChatMessage chatMessage = new ChatMessage(serverId, id, message,messageTime,messageTiming,msgTime,messageType,type);
                messages.add(chatMessage);
            } while (cursor.moveToNext());
            // The cursor is closed in both branches so an empty result does not leave it open.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return messages;
    }


    /**
     * Lists each partner id once, in whatever order SQLite returns the DISTINCT rows, since no
     * ORDER BY is given.
     */
    public List<String> getFriendList() {
        SQLiteDatabase db = this.getReadableDatabase();

        @SuppressLint("Recycle") Cursor cursor = db.rawQuery("SELECT DISTINCT " + MessageContract.COLUMN_OTHER_USER_ID + " FROM " + MessageContract.TABLE_NAME, null);
        List<String> otherUserIds = new ArrayList<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String ss = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_OTHER_USER_ID));
                otherUserIds.add(ss);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }


        return otherUserIds;
    }

    /**
     * Returns at most one message: the highest-server_id row whose other_user_id equals the
     * argument, so despite the parameter name it is compared with the partner column, not
     * login_user_id.
     */
    public List<ChatMessage> getLastMessageObj(String loginId) {
        List<ChatMessage> messages = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        String selection = MessageContract.COLUMN_OTHER_USER_ID + " = ?";
        String[] selectionArgs = { loginId };
        // server_id has INTEGER affinity, so numeric strings stored by insertMessage compare as
        // numbers; for example 10 sorts above 9 rather than below it.
        String orderBy = MessageContract.COLUMN_SERVER_ID +" Desc";

        Cursor cursor = db.query(
                MessageContract.TABLE_NAME,
                null,
                selection,
                selectionArgs,
                null,
                null,
                orderBy,
                String.valueOf(1)
        );
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String serverId = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_SERVER_ID));
                String id = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_ID));
                String type = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_TYPE));
                String message = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE));
                String messageTime = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIME));
                String messageTiming = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIMING));
                String msgTime = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MSGTIME));
                String messageType = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TYPE));

                // Create a ChatMessage
                ChatMessage chatMessage = new ChatMessage(serverId, id, message,messageTime,messageTiming,msgTime,messageType,type);
                messages.add(chatMessage);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return messages;


    }

    /**
     * Returns every message with the given partner, oldest first by msgtime, or an empty list.
     */
    public List<ChatMessage> getAllMessages(String otherId) {
        List<ChatMessage> messages = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        String selection = MessageContract.COLUMN_OTHER_USER_ID + " = ?";
        String[] selectionArgs = { otherId };
        // msgtime holds text as inserted, so rows sort as strings; chronological order holds only
        // if all values share one zero-padded, largest-unit-first format.
        String orderBy = MessageContract.COLUMN_MSGTIME +" ASC";

        Cursor cursor = db.query(
                MessageContract.TABLE_NAME,
                null,
                selection,
                selectionArgs,
                null,
                null,
                orderBy
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String serverId = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_SERVER_ID));
                String id = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_ID));
                String type = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_TYPE));
                String message = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE));
                String messageTime = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIME));
                String messageTiming = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TIMING));
                String msgTime = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MSGTIME));
                String messageType = cursor.getString(cursor.getColumnIndex(MessageContract.COLUMN_MESSAGE_TYPE));

                // Create a ChatMessage
                ChatMessage chatMessage = new ChatMessage(serverId, id, message,messageTime,messageTiming,msgTime,messageType,type);
                messages.add(chatMessage);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return messages;
    }

    /**
     * Writes one message and returns the new _id, or -1 when SQLiteDatabase.insert fails, which
     * includes a server id already in the table.
     */
    public long insertMessage(String sever_id,String type, String message, String messTime,String messTiming,String msgTime,String msgType,String loginId,String otherId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every argument is trimmed before storing, so a null argument throws NullPointerException
        // here and nothing is written.
        values.put(MessageContract.COLUMN_SERVER_ID, sever_id.trim());
        values.put(MessageContract.COLUMN_TYPE, type.trim());
        values.put(MessageContract.COLUMN_MESSAGE, message.trim());
        values.put(MessageContract.COLUMN_MESSAGE_TIME, messTime.trim());
        values.put(MessageContract.COLUMN_MESSAGE_TIMING, messTiming.trim());
        values.put(MessageContract.COLUMN_MSGTIME, msgTime.trim());
        values.put(MessageContract.COLUMN_MESSAGE_TYPE, msgType.trim());
        values.put(MessageContract.COLUMN_LOGIN_USER_ID, loginId.trim());
        values.put(MessageContract.COLUMN_OTHER_USER_ID, otherId.trim());

        return db.insert(MessageContract.TABLE_NAME, null, values);
    }

}
