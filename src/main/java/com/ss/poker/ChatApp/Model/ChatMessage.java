/*
 * Holds one chat message as eight strings, all filled by the constructor, with each getter
 * returning its field trimmed and each setter storing the value unchanged.
 */
package com.ss.poker.ChatApp.Model;

public class ChatMessage {

    private String server_id;
    private  String id;
    private String message;
    private String message_time;
    private String message_timing;
    private String msgtime;
    private String message_type;
    private String type;

    /**
     * Argument order differs from the table's column order: type comes last, after message_type,
     * so callers must pass them in this order.
     */
    public ChatMessage(String server_id,String id, String message, String message_time, String message_timing, String msgtime, String message_type,String type) {
        this.server_id=server_id;
        this.id=id;
        this.message=message;
       this.message_time=message_time;
       this.message_timing=message_timing;
       this.msgtime=msgtime;
       this.message_type=message_type;
       this.type=type;

    }

    /**
     * Trimming happens on every read, so a null field makes its getter throw NullPointerException;
     * the three time fields can arrive null from nullable table columns.
     */
    public String getId() {
        return id.trim();
    }

    /**
     * Setters do not trim; the stored value keeps its spaces until a getter reads it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id.trim();
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getMessage() {
        return message.trim();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_time() {
        return message_time.trim();
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public String getMessage_timing() {
        return message_timing.trim();
    }

    public void setMessage_timing(String message_timing) {
        this.message_timing = message_timing;
    }

    public String getMsgtime() {
        return msgtime.trim();
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public String getMessage_type() {
        return message_type.trim();
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getType() {
        return type.trim();
    }

    public void setType(String type) {
        this.type = type;
    }
}
