/*
 * Stores and reads chat messages in the chartmessage SQLite table through a QtimHelper created per
 * DAO. Each method opens its own database handle and closes it before returning, so calls share no
 * open connection. insert writes a whole CMessage as one row. update and the update* helpers later
 * change single columns, matched by relative id, timestamp or id. query and queryTIMESTAMP rebuild
 * CMessage subclasses by switching on the stored content type, while queryAll returns flat
 * ChatMessageData objects. Boolean fields are kept as "1"/"0" text and read back by comparing with
 * "1".
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvazo.im.data.CAddressMessage;
import com.garvazo.im.data.CAudioMessage;
import com.garvazo.im.data.CFileMessage;
import com.garvazo.im.data.CImageMessage;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.data.CTallAUDIOMessage;
import com.garvazo.im.data.CTallVIDEOMessage;
import com.garvazo.im.data.CTextMessage;
import com.garvazo.im.data.CVideoMessage;
import com.garvazo.im.data.ChatMessageData;
import com.garvazo.im.data.RedMessage;

import java.util.ArrayList;
import java.util.List;

public class ChartmessageDao {

	private QtimHelper helper;
	
	public ChartmessageDao(Context context){	
		this.helper = new QtimHelper(context);
	}
	/**
	 * Writes only the message's type, state and progress back to its stored row; content, sender
	 * and the other columns keep their inserted values.
	 */
	public void update(CMessage msg){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ChatMessageTable.TYPE, msg.getType());
		values.put(ChatMessageTable.STATE, msg.getState());
		values.put(ChatMessageTable.PROGRESS, msg.getProgress());
		// Rows are matched on relative id, message type and the message's timeStamp, so state and
		// progress are written to that one message of the conversation.
		db.update(ChatMessageTable.TNAME, values, ChatMessageTable.RELATIVE_ID+"=? "+ "AND "+ChatMessageTable.TYPE+"=? AND "+ChatMessageTable.TIMESTAMP+"=?",
				new String[]{msg.getRelativeId()+"",msg.getType()+"",msg.getTimeStamp()+""});
		db.close();
	}
	/**
	 * 插入数据
	 * @param msg
	 * @return
	 */
	public long insert(CMessage msg){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(ChatMessageTable.TYPE, msg.getType());
		values.put(ChatMessageTable.CONTENT_TYPE, msg.getContentType());
		values.put(ChatMessageTable.RELATIVE_ID, msg.getRelativeId());
		values.put(ChatMessageTable.SENDER_ID, msg.getSenderId());
		values.put(ChatMessageTable.SENDER_NAME, msg.getSenderName());
		values.put(ChatMessageTable.RECEIVER_ID, msg.getReceiverId());
		values.put(ChatMessageTable.CONTENT, msg.getContent());
		values.put(ChatMessageTable.DATE, msg.getDate());
		// Stored as the text "1" or "0"; the read methods treat only "1" as true, so any other
		// value reads back as false.
		values.put(ChatMessageTable.IS_FROM_ME, msg.isMySendMessage()?"1":"0");
		values.put(ChatMessageTable.AUDIO_LENGTH, msg.getAudioLength());
		values.put(ChatMessageTable.STATE, msg.getState());
		values.put(ChatMessageTable.PROGRESS, msg.getProgress()); 
		values.put(ChatMessageTable.TIMESTAMP, msg.getTimeStamp());
		values.put(ChatMessageTable.CHATSTATE, msg.isChatstate()?"1":"0");
		// Only file messages fill file name and size; for every other content type those two
		// columns stay NULL.
		switch (msg.getContentType()) {
		case CMessage.CONTENT_TYPE.FILE:
			values.put(ChatMessageTable.FILE_NAME, ((CFileMessage)msg).getFileName());
			values.put(ChatMessageTable.FILE_SIZE, ((CFileMessage)msg).getFileSize());
			break;
		}
		
		
		
		
		// Returns the new row id taken from the autoincrement id column, or -1 when SQLite rejects
		// the insert.
		long id = db.insert(ChatMessageTable.TNAME,ChatMessageTable.ID,values);
		 
		db.close();
		return id;
	}
	
	/**
	 * 删除数据
	 * @param id
	 * @return
	 */
	public int delete(int id){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Deletes by primary key and returns the number of rows removed, which is 0 when no row
		// has that id.
		int count = db.delete("chartmessage", "id=?", new String[]{id+""});
		
		db.close();
		return count;
	}
	
	/**
	 * 查询数据
	 * @param relative_id
	 * @param type
	 * @return
	 */
	public List<CMessage> query(int relative_id,int type){ 
		// Returns all messages of one conversation, keyed by relative id and type, in whatever
		// order SQLite yields them, since no orderBy is given.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(ChatMessageTable.TNAME,null, ChatMessageTable.RELATIVE_ID+"=? "+ "AND "+ChatMessageTable.TYPE+"=?", 
				new String[]{relative_id+"",type+""}, null, null, null);
		
		List<CMessage> list = new ArrayList<CMessage>();
		CMessage msg = null;
		while(c.moveToNext()){
			// The stored content type picks the CMessage subclass; audio and file messages also
			// read their extra columns here, before the shared fields are filled below.
			switch(c.getInt(c.getColumnIndex(ChatMessageTable.CONTENT_TYPE))){
			case CMessage.CONTENT_TYPE.TEXT:
				msg = new CTextMessage();
				break;
			case CMessage.CONTENT_TYPE.IMAGE:
				msg = new CImageMessage();
				break;
			case CMessage.CONTENT_TYPE.VIDEO:
				msg = new CVideoMessage();
				break;
			case CMessage.CONTENT_TYPE.AUDIO:
				msg = new CAudioMessage();
				msg.setAudioLength(c.getInt(c.getColumnIndex(ChatMessageTable.AUDIO_LENGTH)));
				break;
			case CMessage.CONTENT_TYPE.FILE:
				msg = new CFileMessage();
				((CFileMessage)msg).setFileName(c.getString(c.getColumnIndex(ChatMessageTable.FILE_NAME)));
				((CFileMessage)msg).setFileSize(c.getLong(c.getColumnIndex(ChatMessageTable.FILE_SIZE)));
				break;
			case CMessage.CONTENT_TYPE.RED:
				msg = new RedMessage();
				break;
			case CMessage.CONTENT_TYPE.ADDRESS:
				msg = new CAddressMessage();
				break;
			case CMessage.CONTENT_TYPE.TallAUDIO:
				msg = new CTallAUDIOMessage();
				break;
			case CMessage.CONTENT_TYPE.TallVIDEO:
				msg = new CTallVIDEOMessage();
				break;
			// A row whose content type matches no case makes the whole method return null instead
			// of a list, so callers must handle null as well as an empty list.
			default:return null;
			}
			// Column 0 is id because the table is created with id first and the query projects all
			// columns.
			msg.setId(c.getInt(0));
			msg.setProgress(c.getInt(c.getColumnIndex(ChatMessageTable.PROGRESS)));
			msg.setState(c.getInt(c.getColumnIndex(ChatMessageTable.STATE)));
			msg.setRelativeId(c.getInt(c.getColumnIndex(ChatMessageTable.RELATIVE_ID)));
			msg.setType(c.getInt(c.getColumnIndex(ChatMessageTable.TYPE)));
			msg.setSenderId(c.getInt(c.getColumnIndex(ChatMessageTable.SENDER_ID)));
			msg.setSenderName(c.getString(c.getColumnIndex(ChatMessageTable.SENDER_NAME)));
			msg.setContent(c.getString(c.getColumnIndex(ChatMessageTable.CONTENT)));
			msg.setMySendMessage(c.getString(c.getColumnIndex(ChatMessageTable.IS_FROM_ME)).equals("1"));
			msg.setDate(c.getString(c.getColumnIndex(ChatMessageTable.DATE)));
			msg.setReceiverId(c.getInt(c.getColumnIndex(ChatMessageTable.RECEIVER_ID)));
			// Here the chatstate column feeds the resend flag, whereas queryTIMESTAMP puts the
			// same column into chatstate.
			msg.setIsresend(c.getString(c.getColumnIndex(ChatMessageTable.CHATSTATE)).equals("1"));
			msg.setTimeStamp(c.getString(c.getColumnIndex(ChatMessageTable.TIMESTAMP)));
			msg.setMsgType(c.getString(c.getColumnIndex(ChatMessageTable.TYPE)));
			// Copied for every content type, so non-file messages get a null file name.
			msg.setFilename(c.getString(c.getColumnIndex(ChatMessageTable.FILE_NAME)));
			list.add(msg);
			
		}
		
		c.close();
		db.close();
		
		return list;
	} 
	
	/**
	 * 查询数据
	 * @return
	 */
	public List<ChatMessageData> queryAll(){ 
		// Reads every row of every conversation into ChatMessageData; state, progress, timestamp
		// and file columns are not read here.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("chartmessage",null, null, 
				null, null, null, null);
		
		List<ChatMessageData> list = new ArrayList<ChatMessageData>();
		ChatMessageData msg = null;
		while(c.moveToNext()){
			msg = new ChatMessageData();
			
			msg.setId(c.getInt(0));
			msg.setType(c.getInt(c.getColumnIndex(ChatMessageTable.TYPE)));
			msg.setRelativeId(c.getInt(c.getColumnIndex(ChatMessageTable.RELATIVE_ID)));
			msg.setMessageType(c.getInt(c.getColumnIndex(ChatMessageTable.CONTENT_TYPE)));
			msg.setFromUserId(c.getInt(c.getColumnIndex(ChatMessageTable.SENDER_ID)));
			msg.setFromUserName(c.getString(c.getColumnIndex(ChatMessageTable.SENDER_NAME)));
			msg.setMessage(c.getString(c.getColumnIndex(ChatMessageTable.CONTENT)));
			msg.setMySendMessage(c.getString(c.getColumnIndex(ChatMessageTable.IS_FROM_ME)).equals("1"));
			msg.setDate(c.getString(c.getColumnIndex(ChatMessageTable.DATE)));
			msg.setToUserId(c.getInt(c.getColumnIndex(ChatMessageTable.RECEIVER_ID)));
			msg.setAudioTimeLength(c.getInt(c.getColumnIndex(ChatMessageTable.AUDIO_LENGTH)));
		 
			list.add(msg);
			
		}
		
		c.close();
		db.close();
		
		return list;
	} 
	
	/**
	 * 查询数据
	 * @param timeStamp
	 * @return
	 */
	public CMessage queryTIMESTAMP(String timeStamp){ 
		// Logs the timestamp at error level on every call.
		Log.e("timeStamp", timeStamp);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(ChatMessageTable.TNAME, null, ChatMessageTable.TIMESTAMP+"=? ", 
				new String[]{timeStamp}, null, null, null);
		
		 // Only the first row with this timestamp is used. msg stays null when no row matches.
		 CMessage msg = null;
		if(c.moveToNext()){
			// Same content-type mapping as query; an unknown type returns null.
			switch(c.getInt(c.getColumnIndex(ChatMessageTable.CONTENT_TYPE))){
			case CMessage.CONTENT_TYPE.TEXT:
				msg = new CTextMessage();
				break;
			case CMessage.CONTENT_TYPE.IMAGE:
				msg = new CImageMessage();
				break;
			case CMessage.CONTENT_TYPE.VIDEO:
				msg = new CVideoMessage();
				break;
			case CMessage.CONTENT_TYPE.AUDIO:
				msg = new CAudioMessage();
				msg.setAudioLength(c.getInt(c.getColumnIndex(ChatMessageTable.AUDIO_LENGTH)));
				break;
			case CMessage.CONTENT_TYPE.FILE:
				msg = new CFileMessage();
				((CFileMessage)msg).setFileName(c.getString(c.getColumnIndex(ChatMessageTable.FILE_NAME)));
				((CFileMessage)msg).setFileSize(c.getLong(c.getColumnIndex(ChatMessageTable.FILE_SIZE)));
				break;
			case CMessage.CONTENT_TYPE.RED:
				msg = new RedMessage();
				break;
			case CMessage.CONTENT_TYPE.ADDRESS:
				msg = new CAddressMessage();
				break;
			case CMessage.CONTENT_TYPE.TallAUDIO:
				msg = new CTallAUDIOMessage();
				break;
			case CMessage.CONTENT_TYPE.TallVIDEO:
				msg = new CTallVIDEOMessage();
				break;
			default:return null;
			}
			msg.setId(c.getInt(0));
			msg.setProgress(c.getInt(c.getColumnIndex(ChatMessageTable.PROGRESS)));
			msg.setState(c.getInt(c.getColumnIndex(ChatMessageTable.STATE)));
			msg.setRelativeId(c.getInt(c.getColumnIndex(ChatMessageTable.RELATIVE_ID)));
			msg.setType(c.getInt(c.getColumnIndex(ChatMessageTable.TYPE)));
			msg.setSenderId(c.getInt(c.getColumnIndex(ChatMessageTable.SENDER_ID)));
			msg.setSenderName(c.getString(c.getColumnIndex(ChatMessageTable.SENDER_NAME)));
			msg.setContent(c.getString(c.getColumnIndex(ChatMessageTable.CONTENT)));
			msg.setMySendMessage(c.getString(c.getColumnIndex(ChatMessageTable.IS_FROM_ME)).equals("1"));
			msg.setDate(c.getString(c.getColumnIndex(ChatMessageTable.DATE)));
			msg.setReceiverId(c.getInt(c.getColumnIndex(ChatMessageTable.RECEIVER_ID)));
			// Timestamp, progress-free fields such as file name and message type are not copied
			// here, unlike in query; only these shared fields and chatstate are set.
			msg.setChatstate(c.getString(c.getColumnIndex(ChatMessageTable.CHATSTATE)).equals("1"));
			 
			
		}
		
		c.close();
		db.close();
		
		return msg;
	} 
	/**
	 * Sets chatstate to 0 on every row whose timeStamp equals the argument, whatever its
	 * conversation.
	 */
	public void updatechatstate(String date){ 
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "update chartmessage set chatstate=0 where timeStamp=?";
		db.execSQL(sql, new Object[]{date});
		db.close();
	}
	/**
	 * Writes date into the content column of every row whose timeStamp equals timeunit.
	 */
	public void updatemsgfromtimeunit(String timeunit,String date){ 
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		 values.put(ChatMessageTable.CONTENT, date);  
		 db.update("chartmessage",values, "content=?", new String[]{date});
		db.update(ChatMessageTable.TNAME, values, ChatMessageTable.TIMESTAMP+"=? ",
				new String[]{timeunit});
		db.close();
	}
	/**
	 * Writes date into the file_name column of every row whose timeStamp equals timeunit.
	 */
	public void updatFILE_NAMEfromtimeunit(String timeunit,String date){ 
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		 values.put(ChatMessageTable.FILE_NAME, date);  
		 db.update("chartmessage",values, "content=?", new String[]{date});
		db.update(ChatMessageTable.TNAME, values, ChatMessageTable.TIMESTAMP+"=? ",
				new String[]{timeunit});
		db.close();
	}
	/**
	 * Writes date into the content column of the row whose id equals the given string.
	 */
	public void updatemsg(String id,String date){ 
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		 values.put(ChatMessageTable.CONTENT, date);  
		 db.update("chartmessage",values, "content=?", new String[]{date});
		db.update(ChatMessageTable.TNAME, values, ChatMessageTable.ID+"=? ",
				new String[]{id});
		db.close();
	}
	/**
	 * Returns false only when the first row whose date column equals the argument has chatstate 1;
	 * chatstate 0, any other value, or no matching row gives true.
	 */
	public Boolean query(String  date){  
		 
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(ChatMessageTable.TNAME,null, "date=?", 
				new String[]{String.valueOf(date)}, null, null, null);
		 
		
		int s  = c.moveToFirst() ? c.getInt(c.getColumnIndex(ChatMessageTable.CHATSTATE)) : 0;
		 
		c.close();
		db.close();
		
		return s==1?false:true;
	} 
}
