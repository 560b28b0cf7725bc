/*
 * Turns a received TextMsg into a stored chat record of one content type (address, file, audio,
 * image, text or red packet) and saves it through the Context given to the constructor. Each save
 * method runs the same steps: choose the sender and relative ids, copy fromName into the sender,
 * relative and receiver name slots, stamp the local time as a "yyyy-MM-dd kk:mm:ss" string, and
 * set the type, content and content type. It then marks the record as not sent by this side and
 * calls save. The methods differ mainly in whether the relative id comes from fromID or from the
 * target id, and in whether the state argument picks between them.
 */
package com.garvazo.im.unit;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.garvazo.im.bean.TextMsg;
import com.garvazo.im.data.CAddressMessage;
import com.garvazo.im.data.CAudioMessage;
import com.garvazo.im.data.CFileMessage;
import com.garvazo.im.data.CImageMessage;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.data.CTextMessage;
import com.garvazo.im.data.RedMessage;

/**
 * 消息统一存储
 */
public class ServiceHelp {
	/**
	 * Set once in the constructor and used only as the argument to each record's save call.
	 */
	Context context ;
	
	public ServiceHelp(Context context){
		this.context = context;
	}
	
	/**
	 * 保存所有消息
	 * 
	 * @param textMsg
	 * @param fromName
	 * @param State
	 * @param cont
	 */
	public void saveCAddressMessage(TextMsg textMsg,String fromName,int State,String cont) {
		// 当前是和谁聊天，就把当前的信息保存到活过来的列表中
		CAddressMessage cMsg = new CAddressMessage();
		// USER state puts the record under the sender's id; any other state uses textMsg.getTo()
		// for both sender and relative id, while the file, audio and image methods keep fromID as
		// the sender in that case.
		if (State == CMessage.TYPE.USER) {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getFromID());
		} else {
			cMsg.setSenderId(textMsg.getTo());
			cMsg.setRelativeId(textMsg.getTo());
		}
		cMsg.setSenderName(fromName);
		cMsg.setContentType(CMessage.CONTENT_TYPE.ADDRESS);
		Log.e("接收消息112", textMsg.getTo() + "");
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		// The date is the local time on this device when the record is built, not a time carried
		// by textMsg.
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(State);
		// Content is the caller-supplied cont, not textMsg.getMsg().
		cMsg.setContent(cont);		
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	}
	
	public void saveFILE(TextMsg textMsg,String fromName,int State) {
		// 当前是和谁聊天，就把当前的信息保存到活过来的列表中
		CMessage cMsg = new CFileMessage();
		// In USER state both ids are fromID; otherwise the sender stays fromID and the relative id
		// becomes the target, so fromID A sent to G gives sender A and relative G.
		if (State == CMessage.TYPE.USER) {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getFromID());
		} else {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getTo());
		}
		cMsg.setSenderName(fromName);
		Log.e("接收消息112", textMsg.getTo() + "");
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(State);
		// The raw message text is stored as the file content unchanged.
		cMsg.setContent(textMsg.getMsg());
		cMsg.setContentType(CMessage.CONTENT_TYPE.FILE);
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	}
	
	
	public void savegCAudioMessage(TextMsg textMsg, String fromName,
			int State) {
		CMessage cMsg = new CAudioMessage();  
		// The length is parsed from the raw text, and malformed text yields 0 rather than an
		// exception, so the record is still saved.
		String msg = textMsg.getMsg();
		// 第三段形如 "xxx:时长"，取冒号后的时长
		int audioLength = parseAudioLength(msg);
		Log.e("长度", audioLength + "");
		
		if (State == CMessage.TYPE.USER) {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getFromID());
		} else {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getTo());
		}
		cMsg.setSenderName(fromName);
		Log.e("接收消息112", textMsg.getTo() + "");
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(State);
		// The parsed length is stored beside the full raw text, which is still kept as the
		// content.
		cMsg.setAudioLength(audioLength);
		cMsg.setContent(textMsg.getMsg());
		cMsg.setContentType(CMessage.CONTENT_TYPE.AUDIO);
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	}
	
	/**
	 * Drops the first 6 and last 2 characters, splits the rest on '|', takes the third field and
	 * parses the second ':'-separated piece of it as an int. For example "XXXXXXa|b|c:5YY" trims
	 * to "a|b|c:5", giving fields a, b and c:5, and so the result 5. It returns 0 for null, fewer
	 * than 8 characters, fewer than three fields, no ':' or a non-integer value.
	 */
	private static int parseAudioLength(String msg) {
		// Below 8 characters the substring end (length - 2) would fall before its start (6), so
		// the method returns early. Exactly 8 leaves an empty string with a single field, which
		// also ends as 0.
		if (msg == null || msg.length() < 8) {
			return 0;
		}
		String[] parts = msg.substring(6, msg.length() - 2).split("\\|");
		if (parts.length < 3) {
			return 0;
		}
		String[] pair = parts[2].split(":");
		if (pair.length < 2) {
			return 0;
		}
		try {
			return Integer.parseInt(pair[1]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * Uses the same id rule as saveFILE; the raw text is stored as the content with content type
	 * IMAGE.
	 */
	public void savegpng(TextMsg textMsg, String fromName, int State) {
		CMessage cMsg = new CImageMessage();
		if (State == CMessage.TYPE.USER) {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getFromID());
		} else {
			cMsg.setSenderId(textMsg.getFromID());
			cMsg.setRelativeId(textMsg.getTo());
		}
		cMsg.setSenderName(fromName);
		Log.e("接收消息112", textMsg.getTo() + "");
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(State);
		cMsg.setContent(textMsg.getMsg());
		cMsg.setContentType(CMessage.CONTENT_TYPE.IMAGE);
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	}


	
	/**
	 * Group text: the sender is always fromID and the relative id always the target id, whatever
	 * messageState holds; messageState only sets the type.
	 */
	public void savegroup(TextMsg textMsg, String fromName, int messageState) {
		// 当前是和谁聊天，就把当前的信息保存到活过来的列表中
		CTextMessage cMsg = new CTextMessage();
		cMsg.setSenderId(textMsg.getFromID());
		cMsg.setSenderName(fromName);
		cMsg.setRelativeId(textMsg.getTo());
		Log.e("接收消息112", textMsg.getTo() + "");
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(messageState);
		cMsg.setContent(textMsg.getMsg());
		cMsg.setContentType(CMessage.CONTENT_TYPE.TEXT);
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	
	}
	/**
	 * One-to-one text: the relative id is always fromID, and State only sets the type.
	 */
	public void save(TextMsg textMsg, String fromName,
			int State) {
		CTextMessage cMsg = new CTextMessage();
		cMsg.setSenderId(textMsg.getFromID());
		cMsg.setSenderName(fromName);
		cMsg.setRelativeId(textMsg.getFromID());
		Log.e("接收消息112", textMsg.getTo() + "");
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(State);
		cMsg.setContent(textMsg.getMsg());
		cMsg.setContentType(CMessage.CONTENT_TYPE.TEXT);
		cMsg.setMySendMessage(false);
		cMsg.save(context);		
	}
	
	/**
	 * 保存每次发来的抢红包消息
	 * 
	 * @param textMsg
	 * @param fromName
	 * @param State
	 * @param cont
	 */
	public void saveRedMessage(TextMsg textMsg,String fromName,int State,String cont) {
		// 当前是和谁聊天，就把当前的信息保存到活过来的列表中
		RedMessage cMsg = new RedMessage();
		// Red packet records go under the sender's id, keep the sender's timestamp and are flagged
		// isresend before saving.
		cMsg.setSenderId(textMsg.getFromID());
		cMsg.setSenderName(fromName);
		cMsg.setRelativeId(textMsg.getFromID());
		cMsg.setContentType(CMessage.CONTENT_TYPE.RED);
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(CMessage.TYPE.USER);
		// The message's own timestamp is kept next to the locally formatted date.
		cMsg.setTimeStamp(textMsg.getTimeStamp());
		cMsg.setContent(cont);	
		cMsg.setIsresend(true);
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	}
	
	/**
	 * Group form of saveRedMessage: the relative id is the target id, the type is fixed to GROUP,
	 * and no state is passed in.
	 */
	public void savegroupRedMessage(TextMsg textMsg,String fromName,String cont) {
		// 当前是和谁聊天，就把当前的信息保存到活过来的列表中
		RedMessage cMsg = new RedMessage();
		cMsg.setSenderId(textMsg.getFromID());
		cMsg.setSenderName(fromName);
		cMsg.setRelativeId(textMsg.getTo());
		cMsg.setRelativeName(fromName);
		cMsg.setReceiverId(textMsg.getTo());
		cMsg.setReceiverName(fromName);
		cMsg.setTimeStamp(textMsg.getTimeStamp());
		cMsg.setContentType(CMessage.CONTENT_TYPE.RED);
		long dateTaken = System.currentTimeMillis();
		String datetime = DateFormat.format("yyyy-MM-dd kk:mm:ss", dateTaken)
				.toString();
		Log.v("ChatActivity", "datetime : " + datetime);
		cMsg.setDate(datetime);			
		cMsg.setType(CMessage.TYPE.GROUP);
		cMsg.setContent(cont);	
		cMsg.setIsresend(true);
		cMsg.setMySendMessage(false);
		cMsg.save(context);
	}
	
}
