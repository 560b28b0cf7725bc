/*
 * Holds one conversation-list entry: name, signature, icons, unread counts, last message and its
 * time, and the ids and names of both sides. The last-message time is kept twice, as a Date and as
 * its toString text in date. The constructor and setConversationLastMessageTime update both, while
 * setDate changes only the text. Equality and hashing use fromUserId alone, so in a HashSet or
 * HashMap two entries from the same sender count as one.
 */
package com.garvazo.im.data;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ConversationData {
    @DatabaseField
    private int conversationType;

    private String conversationName; // 会话名称

    private String conversationSignature;// 会话签名

    private Date conversationLastMessageTime;// 会话最后的信息的时间

    /**
     * Kept apart from unReadCnt below; each has its own getter and setter, and nothing here keeps
     * the two equal.
     */
    private int converstaionUnreadMessage;// 会话未读的信息

    private int conversationIconId;// 会话图标

    private int conversationStateIconId;// 会话状态图标

    private int relativeId;// 对方Id（可能是用户Id或组ID）

    private String relativeName;// 对方名字（可能是用户名或组名）

    private String fromUserName;

    private String lastMessage;
    /**
     * Read and written through getMessageContentType and setMessageContentType.
     */
    private int messageType;
    private String date;
    private int fromUserId;
    private int toUserId;
    private String toUserName;
    private boolean isUserConversation;// 是否为用户会话？否则为组会话
    private int id;
    private int lastSpeakerId;
    /**
     * Starts at 0 for every new object.
     */
    private int unReadCnt=0 ;

    public ConversationData() {
    }


    public int getUnReadCnt()
    {
        return unReadCnt ;
    }
    public void setUnReadCnt(int cnt )
    {
        this.unReadCnt=cnt ;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(int id) {
        relativeId = id;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String name) {
        relativeName = name;
    }
    public int getMessageContentType() {
        return this.messageType;
    }

    public void setMessageContentType(int type) {
        this.messageType = type;
    }
    public int getConversationType()
    {
        return this.conversationType ;
    }
    public void setConversationType(int type)
    {
        this.conversationType=type ;
    }
    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String message) {
        lastMessage = message;
    }

    public String getDate() {
        return date;
    }

    /**
     * Changes only the text; getConversationLastMessageTime keeps returning the old Date.
     */
    public void setDate(String time) {
        date = time;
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

    public int getLastSpeakerId() {
        return lastSpeakerId;
    }

    public void setLastSpeakerId(int id) {
        lastSpeakerId = id;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public boolean isUserConversation() {
        return isUserConversation;
    }

    public void setUserConversation(boolean isUserConversation) {
        this.isUserConversation = isUserConversation;
    }

    /**
     * conversationLastMessageTime must not be null, because its toString fills date; a null throws
     * NullPointerException.
     */
    public ConversationData(String conversationName,
                            String conversationSignature, Date conversationLastMessageTime,
                            int converstaionUnreadMessage, int conversationIconId,
                            int conversationStateIconId) {
        super();
        this.conversationName = conversationName;
        this.conversationSignature = conversationSignature;
        this.conversationLastMessageTime = conversationLastMessageTime;
        this.converstaionUnreadMessage = converstaionUnreadMessage;
        this.conversationIconId = conversationIconId;
        this.conversationStateIconId = conversationStateIconId;
        this.date =conversationLastMessageTime.toString() ;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getConversationSignature() {
        return conversationSignature;
    }

    public void setConversationSignature(String conversationSignature) {
        this.conversationSignature = conversationSignature;
    }

    public int getConverstaionUnreadMessage() {
        return converstaionUnreadMessage;
    }

    public void setConverstaionUnreadMessage(int converstaionUnreadMessage) {
        this.converstaionUnreadMessage = converstaionUnreadMessage;
    }

    public int getConversationIconId() {
        return conversationIconId;
    }

    public void setConversationIconId(int conversationIconId) {
        this.conversationIconId = conversationIconId;
    }

    public int getConversationStateIconId() {
        return conversationStateIconId;
    }

    public void setConversationStateIconId(int conversationStateIconId) {
        this.conversationStateIconId = conversationStateIconId;
    }

    public Date getConversationLastMessageTime() {
        return conversationLastMessageTime;
    }

    /**
     * Also rewrites date so the two forms stay in step; like the constructor, it throws on null.
     */
    public void setConversationLastMessageTime(Date conversationLastMessageTime) {
        this.conversationLastMessageTime = conversationLastMessageTime;
        this.date =conversationLastMessageTime.toString() ;
    }


    public int getFromUserId() {
        return fromUserId;
    }


    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }


    /**
     * Only fromUserId feeds the hash, matching equals: for fromUserId 7 the result is 31 * 1 + 7 =
     * 38.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + fromUserId;
        return result;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a ConversationData,
     * even with the same fromUserId.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ConversationData other = (ConversationData) obj;
        if (fromUserId != other.fromUserId)
            return false;
        return true;
    }


}
