/*
 * Builds the outgoing messages for one conversation and hands them to the two connections. Every
 * message passes through newMessage, which fills in sender, receiver, relative side, date and the
 * caller's timeunit marker; that marker later links an upload reply back to the saved row. For a
 * picture, sendimage saves the local row and SendUserMsg announces the file on clientfile, and
 * once the URL arrives, contentStringpng wraps it for SendTextMsg. Voice takes the same path
 * through sendaduio and contentStringVoice. clientfile starts null, so setClientfile must run
 * before any upload call.
 */
package com.garvazo.im.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.User;
import com.garvazo.im.media.AudioRecorder;
import com.garvazo.im.message.Client;

import java.io.File;
import java.util.HashMap;

/**
 * 聊天发送控制：one chat with a user (touser) or a group (touser null, togroup set). Messages go
 * out over client; file uploads over the upload connection that ChatSendHelpFile opens
 * (setClientfile). SessionID is the signed-in user's id. A file message's content is
 * FILE_HEAD + "url|type:picture" (or "url|type:voice|length:n") + FILE_TAIL, the form
 * ChatHelpFile and ServiceHelp read back.
 */
public class ChatHelp {

	public static final String FILE_HEAD = "#file#";
	public static final String FILE_TAIL = "##";

	Context context;
	Client client;
	Client clientfile;
	User touser;
	Group togroup;
	/**
	 * Must hold a decimal user id, because newMessage and SendUserMsg pass it to Integer.parseInt,
	 * which throws NumberFormatException for anything else.
	 */
	String SessionID;
	String username;

	public ChatHelp(Context context, Client client, User touser, Group togroup, String SessionID, String username) {
		this.context = context;
		this.client = client;
		this.touser = touser;
		this.togroup = togroup;
		this.SessionID = SessionID;
		this.username = username;
	}

	public void setClientfile(Client clientfile) {
		this.clientfile = clientfile;
	}

	/**
	 * Saves a picked picture, the path under key, as a sent image message marked timeunit, and
	 * returns the path to upload.
	 */
	public String sendimage(HashMap<String, Object> image, String key, String timeunit) {
		// String.valueOf turns a missing key into the text "null" instead of throwing, and that
		// text is then saved and returned as the path.
		String path = String.valueOf(image.get(key));
		newMessage(new CImageMessage(), path, timeunit).save(context);
		return path;
	}

	/**
	 * Announces the file at path (type "picture" or "voice") on the upload connection; the reply
	 * reaches ChatSendHelpFile.Message. The notice's action is "send", the one its callers ask.
	 */
	public void SendUserMsg(String path, String type, String action) {
		File file = new File(path);
		// The receiver id goes out as text and the sender id as an int parsed from SessionID. For
		// a file that does not exist, file.length() is 0.
		FileMessageMessage.send(clientfile, context, toId() + "", file.getName(), type, file.length(),
				Integer.parseInt(SessionID), "imMsg");
	}

	/**
	 * Announces the recording for upload and returns its audio message, marked timeunit, for the
	 * caller to save.
	 */
	public CMessage sendaduio(AudioRecorder recorder, int audioLength, String msgSubType, String timeunit) {
		CMessage msg = newMessage(new CAudioMessage(), recorder.getFilePath(), timeunit);
		msg.setAudioLength(audioLength);
		msg.setMsgSubType(msgSubType);
		// Copied into a final local so the anonymous Runnable can read it.
		final String path = recorder.getFilePath();
		// The upload request goes out once the caller (on the main thread) has saved the message,
		// so the row is there when the file's URL comes back to update it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				SendUserMsg(path, "voice", "send");
			}
		});
		return msg;
	}

	public String contentStringpng(String url) {
		// Example: url "a.png" gives "#file#a.png|type:picture##".
		return FILE_HEAD + url + "|type:picture" + FILE_TAIL;
	}

	public String contentStringVoice(String url, int audioLength) {
		// Example: url "v.amr" with audioLength 5 gives "#file#v.amr|type:voice|length:5##".
		return FILE_HEAD + url + "|type:voice|length:" + audioLength + FILE_TAIL;
	}

	/** Sends content over the chat connection; type is its msgType ("picture", "voice"). */
	public void SendTextMsg(String content, String msgSubType, String timeunit, String type) {
		// newMessage binds the chat client, not clientfile, so the wrapped content goes out on the
		// chat connection.
		CMessage msg = newMessage(new CTextMessage(), content, timeunit);
		msg.setMsgSubType(msgSubType);
		// These two setters run after newMessage, on top of the fields it already filled.
		msg.setMsgType(type);
		msg.send(context);
	}

	private int toId() {
		// When both targets are set, the user wins; when both are null, this throws
		// NullPointerException.
		return touser != null ? touser.getId() : togroup.getGroupId();
	}

	private CMessage newMessage(CMessage msg, String content, String timeunit) {
		// The name is chosen by the same rule as toId, so the id and the name always describe the
		// same target.
		String toName = touser != null ? touser.getName() : togroup.getGroupName();
		msg.setClient(client);
		msg.setSessionID(SessionID);
		msg.setType(touser != null ? CMessage.TYPE.USER : CMessage.TYPE.GROUP);
		msg.setSenderId(Integer.parseInt(SessionID));
		msg.setSenderName(username);
		msg.setReceiverId(toId());
		msg.setReceiverName(toName);
		// The relative fields repeat the receiver, because for an outgoing message the other side
		// of the conversation is the receiver.
		msg.setRelativeId(toId());
		msg.setRelativeName(toName);
		msg.setContent(content);
		msg.setTimeStamp(timeunit);
		msg.setMySendMessage(true);
		// A 24-hour date and time taken when the message is built, not when it is sent.
		msg.setDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		return msg;
	}
}
