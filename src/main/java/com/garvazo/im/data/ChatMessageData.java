/*
 * Maps one chat message to a row of the chatMessageData table through ORMLite. The annotated
 * fields become columns. toUserId, toUserName, relativeId and date have no annotation and exist
 * only on the in-memory object. A row is built either with the nine-argument constructor, or with
 * the no-argument constructor plus setters, and is read back through plain getters.
 */
package com.garvazo.im.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite creates and queries rows under this table name, so changing it points the class at a
 * different table.
 */
@DatabaseTable(tableName = "chatMessageData")
public class ChatMessageData {
    /**
     * With generatedId the database assigns the key on insert, so an object that has not been
     * saved yet holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int type; // 索引：获取自己或好友的消息

    @DatabaseField
    private String fromUserName;
    @DatabaseField
    private int fromUserId;

    @DatabaseField
    private boolean isSystemAutoReply;

    @DatabaseField
    private int messageType; // 文本、图片、语音。。。。
    @DatabaseField
    private String message;// 文本内容或服务器返回的文件URL地址
    @DatabaseField
    private int audioTimeLength;
    @DatabaseField
    private String messageTime;// 是什么时间发的消息

    @DatabaseField
    private String serverFilePath;
    @DatabaseField
    private String clientFilePath;

    @DatabaseField
    private boolean isMySendMessage;

    private int toUserId;
    private String toUserName;
    private int relativeId;
    private String date;


    /**
     * 类型列表
     */
    public final static int TYPE_INVALID = -1;
    /**
     * None of these codes is referenced in this class. Because messageType is an int that starts
     * at 0, a message whose type is never set reads as TYPE_TEXT.
     */
    public final static int TYPE_TEXT = 0;
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_VOICE = 2;
    public final static int TYPE_VEDEO = 3;
    public String getDate() {
        return date;
    }

    /**
     * Keeps only the text of Date.toString(), in the pattern day-name month day hh:mm:ss zone
     * year, not the Date itself; a null argument throws NullPointerException.
     */
    public void setDate(Date time) {
        date=time.toString();
    }
    public void setDate(String time) {
        date =time;
    }


    public int getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(int relativeid) {
        relativeId =relativeid;
    }
    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int id) {
        toUserId = id;
    }
    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String name) {
        toUserName = name;
    }

    /**
     * No-argument constructor, which ORMLite calls when it builds objects from query results.
     */
    public ChatMessageData() {

    }

    /**
     * Fills nine fields. id is left for the database to assign, and messageType and serverFilePath
     * stay at 0 and null until their setters run.
     */
    public ChatMessageData(int type, String fromUserName, int fromUserId,
                           boolean isSystemAutoReply, String message,
                           int audioTimeLength, String clientFilePath, String messageTime,
                           boolean isMySendMessage) {
        this.type = type;
        this.fromUserName = fromUserName;
        this.fromUserId = fromUserId;
        this.isSystemAutoReply = isSystemAutoReply;
        this.message = message;
        this.audioTimeLength = audioTimeLength;
        this.clientFilePath = clientFilePath;
        this.messageTime = messageTime;
        this.isMySendMessage = isMySendMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public boolean isSystemAutoReply() {
        return isSystemAutoReply;
    }

    public void setSystemAutoReply(boolean isSystemAutoReply) {
        this.isSystemAutoReply = isSystemAutoReply;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAudioTimeLength() {
        return audioTimeLength;
    }

    public void setAudioTimeLength(int audioTimeLength) {
        this.audioTimeLength = audioTimeLength;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getServerFilePath() {
        return serverFilePath;
    }

    public void setServerFilePath(String serverFilePath) {
        this.serverFilePath = serverFilePath;
    }

    public String getClientFilePath() {
        return clientFilePath;
    }

    public void setClientFilePath(String clientFilePath) {
        this.clientFilePath = clientFilePath;
    }

    public boolean isMySendMessage() {
        return isMySendMessage;
    }

    public void setMySendMessage(boolean isMySendMessage) {
        this.isMySendMessage = isMySendMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

}
