/*
 * Names the columns of the chartmessage table and creates it. The DAOs build their selections and
 * ContentValues from these constants, so renaming one changes the SQL they issue. ChartmessageDao
 * reads the row id with getInt(0), which relies on id being the first column in the CREATE
 * statement.
 */
package com.garvazo.im.db;

import android.database.sqlite.SQLiteDatabase;

public class ChatMessageTable implements Table {

	public static String TNAME = "chartmessage";
	
	public static String ID = "id";
	
	/**
	 * Column "messageType" receives CMessage.getType() on insert; the kind of content, such as
	 * text or file, goes to contentType instead.
	 */
	public static String TYPE = "messageType";
	
	public static String RELATIVE_ID = "relativeId";
	
	public static String RELATIVE_NAME = "relativeName";
	
	public static String CONTENT_TYPE = "contentType";

	public static String SENDER_ID = "fromUserId";

	public static String SENDER_NAME = "fromUserName";
	
	public static String CONTENT = "content";
	 
	/**
	 * Text column holding "1" or "0".
	 */
	public static String IS_FROM_ME = "isMySendMessage";
	public static String RECEIVER_ID = "toUserId";
	public static String DATE = "date";
	 
	public static String AUDIO_LENGTH = "audioLength";
	 
	public static String FILE_NAME = "file_name";
	public static String FILE_SIZE = "file_size";

	public static String PROGRESS = "sending_progress";
	
	public static String STATE = "state";
	public static String TIMESTAMP = "timeStamp";
	/**
	 * Declared INTEGER while the DAO writes "1"/"0" strings; SQLite's integer affinity stores them
	 * as 1 and 0, and getString returns them as "1" and "0".
	 */
	public static String CHATSTATE = "chatstate";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id comes first so that column index 0 is the primary key the DAOs read by position.
		String sql = "CREATE TABLE "+TNAME+
				"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+
				TYPE+" INTEGER,"+
				RELATIVE_ID+" INTEGER,"+
				CONTENT_TYPE+" INTEGER, "+
				SENDER_ID+" INTEGER,"+
				STATE+" INTEGER,"+
				SENDER_NAME+" VARCHAR(20),"+
				PROGRESS+" INTEGER,"+
				CONTENT+" VARCHAR(200),"+
				IS_FROM_ME+" VARCHAR(1), "+
				DATE+" VARCHAR(200), "+
				RECEIVER_ID+" INTEGER,"+
				AUDIO_LENGTH+" INTEGER,"+
				FILE_NAME+" VARCHAR(50),"+
				TIMESTAMP + " VARCHAR(50),"+  
				CHATSTATE + " INTEGER,"+ 
				FILE_SIZE+" INTEGER)";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	
}
