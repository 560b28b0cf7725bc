/*
 * Models one chat message: subclasses supply send and save, while this base keeps the sender,
 * receiver and relative ids and names, the content, content kind, chat kind, send state, progress
 * and file details. Three nested classes hold the int codes stored in contentType, Type and state.
 * Each save shown in the subclasses stores the message and then calls updateConversation, which
 * builds a conversation summary row from the same fields and writes it keyed by relative id and
 * chat type. Only contentType, senderID, senderName, content and isMySendMessage carry ORMLite
 * column annotations.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.garvazo.im.db.ConversationsDao;
import com.garvazo.im.message.Client;

import java.util.Date;

public abstract class CMessage extends REQ{
    
    /**
     * Codes stored through setContentType; each subclass constructor picks its own, so a
     * CTextMessage holds 1 and a CTallVIDEOMessage holds 9.
     */
    public class CONTENT_TYPE {
        public static final int UNKNOWN = 0;
        public static final int TEXT = 1;
        public static final int IMAGE = 2;
        public static final int AUDIO = 3;
        public static final int VIDEO = 4;
        public static final int FILE = 5;
        public static final int RED = 6;
        public static final int ADDRESS = 7;
        
        public static final int TallAUDIO=8;
        public static final int TallVIDEO=9;
    }
    
    /**
     * Codes stored in Type; the text-style send methods compare against USER and send any other
     * value as group XML.
     */
    public class TYPE {
        public static final int UNKNOWN = 0;
        public static final int USER = 1;
        public static final int GROUP = 2;
    }
    
    /**
     * Codes for state; a new message starts at UNSEND, and nothing in this class moves it on, so
     * later states come only through setState.
     */
    public class STATE {
        public static final int UNSEND = 0;
        public static final int SENDING = 1;
        public static final int SEND_SUCCESSED = 2;
        public static final int SEND_FINISHED = 3;
        public static final int SEND_FAILED = 4;
    }
    
    
    
    
    /**
     * Audio duration exactly as the caller passed it; it stays 0 until setAudioLength runs.
     */
    private int audioLength = 0;
    
    public String getDatebaseid() {
		return datebaseid;
	}

	public void setDatebaseid(String datebaseid) {
		this.datebaseid = datebaseid;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getAdree() {
		return adree;
	}

	public void setAdree(String adree) {
		this.adree = adree;
	}

	/**
	 * Transfer progress as set by callers, starting at 0; no range is applied.
	 */
	private int progress = 0;
    private int state = STATE.UNSEND;
    
    
    String datebaseid;  //在数据库中的id
     String msgType;   //XML类型
    String filename;   //文件名
    private String    adree;   //文件路径
    String msgSubType;
    /**
     * Sent as the timestamp field of the outgoing XML by the text-style send methods, and kept
     * apart from date.
     */
    String timeStamp;
    private boolean chatstate;

	public boolean isChatstate() {
		return chatstate;
	}

	public void setChatstate(boolean chatstate) {
		this.chatstate = chatstate;
	}

	abstract public void send(Context context);
    abstract public void save(Context context);
    
    // getters and setters
    public Boolean getIsresend() {
        return isresend;
    }
    
    public String getTimeStamp() {
        return timeStamp;
    }
    
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    
    public String getMsgSubType() {
        return msgSubType;
    }
    
    public void setMsgSubType(String msgSubType) {
        this.msgSubType = msgSubType;
    }
    
    /**
     * Must be set with setClient before send, because each send shown calls getClient() and
     * dereferences the result at once.
     */
    Client client;
    
    public Client getClient() {
        return client;
    }
    
    public void setClient(Client client) {
        this.client = client;
    }
    
    // 更新或插入该消息所属的会话记录
    protected void updateConversation(Context  context, CMessage message)
        {
            // Reads from the message argument, not from this; the pair (relative id, chat type) is
            // the conversation key, so user 42 and group 42 stay separate rows.
            int fromUserId = message.getRelativeId();
            int conversationType =  message.getType();
            
            ConversationsDao conDao = new ConversationsDao(context);
            ConversationData cd = new ConversationData();
            cd.setRelativeId(message.getRelativeId());
            cd.setConversationType(message.getType());
            cd.setRelativeName(message.getRelativeName());
            cd.setMessageContentType(message.getContentType());
            cd.setLastMessage(message.getContent());
            cd.setDate(message.getDate());//最新一条消息的时间
            // Every write, update or insert, passes an unread count of 0.
            cd.setUnReadCnt(0);
            
            
            // Picks update when a row for this key already exists and insert otherwise, using the
            // same key values that are logged.
            if (conDao.hasExisted(fromUserId,conversationType))
            {
                Log.v("ChatActivity", "hasExisted ---true update() relativeId="+fromUserId+",type="+conversationType);
                conDao.update(cd);
            } else {
                Log.v("ChatActivity", "hasExisted ---false insert() relativeId="+fromUserId+",type="+conversationType);
                conDao.insert(cd);
            }
        }
    
    
    public void setIsresend(Boolean isresend) {
        this.isresend = isresend;
    }
    
    /**
     * Boxed, so it stays null until setIsresend runs, and unboxing that null throws
     * NullPointerException.
     */
    Boolean isresend;
    
    public int getProgress() {
        return progress;
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
    }
    
    public int getState() {
        return state;
    }
    
    public void setState(int state) {
        this.state = state;
    }
    
    public int getAudioLength() {
        return audioLength;
    }
    
    public void setAudioLength(int audiolength) {
        audioLength = audiolength;
    }
    
    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int getType() {
        return Type;
    }
    
    public void setType(int type) {
        Type = type;
    }
    
    public int getContentType() {
        return contentType;
    }
    
    public void setContentType(int type) {
        contentType = type;
    }
    
    public int getSenderId() {
        return senderID;
    }
    
    public void setSenderId(int id) {
        senderID = id;
    }
    
    public String getSenderName() {
        return senderName;
    }
    
    public void setSenderName(String fromUserName) {
        this.senderName = fromUserName;
    }
    
    public int getReceiverId() {
        return receiverID;
    }
    
    public void setReceiverId(int id) {
        receiverID = id;
    }
    
    public String getReceiverName() {
        return receiverName;
    }
    
    public void setReceiverName(String name) {
        receiverName = name;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public boolean isMySendMessage() {
        return isMySendMessage;
    }
    
    public void setMySendMessage(boolean isMySendMessage) {
        this.isMySendMessage = isMySendMessage;
    }
    
    public String getDate() {
        return date;
    }
    
    /**
     * Stores Date.toString(), whose default text differs from the "yyyy-MM-dd kk:mm:ss" strings
     * ChatHelpFile passes to the String overload; a null Date throws here.
     */
    public void setDate(Date time) {
        date = time.toString();
    }
    
    public void setDate(String time) {
        date = time;
    }
    
    public String getRelativeName() {
        return relativeName;
    }
    
    public void setRelativeName(String name) {
        relativeName = name;
    }
    
    public int getRelativeId() {
        return relativeId;
    }
    
    public void setRelativeId(int relativeid) {
        this.relativeId = relativeid;
    }
    
    public CMessage() {
        super();
    }
    
    /**
     * Fills only chat type, sender and content; receiver and relative fields stay 0 or null and
     * state stays UNSEND until set.
     */
    public CMessage(int type,String fromUserName, int fromUserId, String message, boolean isMySendMessage)
    {
        
        super();
        
        this.Type = type;
        this.senderName = fromUserName;
        this.senderID = fromUserId;
        this.content = message;
        this.isMySendMessage = isMySendMessage;
    }
    
    /**
     * Passes command and session id to the superclass; every message field keeps its default.
     */
    public CMessage(String cmd, String sessionID)
    {
        super(cmd,sessionID);

    }
    
    private int relativeId;
    private String relativeName;
    
    private int id;
    private int Type;
    /**
     * Only fields with this annotation are part of the ORMLite mapping; relativeId, date and the
     * receiver fields are not.
     */
    @DatabaseField
    private int contentType;
    @DatabaseField
    private int senderID;
    @DatabaseField
    private String senderName;
    
    private int receiverID;
    private String receiverName ;
    
    @DatabaseField
    private String content ;
    @DatabaseField
    private boolean isMySendMessage ;
    private String date;
    
}
