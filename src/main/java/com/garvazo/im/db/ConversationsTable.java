/*
 * Names the columns of the conversations table and creates it, one row per conversation summary.
 */
package com.garvazo.im.db;

import android.database.sqlite.SQLiteDatabase;

public class ConversationsTable implements Table {

	public static String TNAME = "conversations";
	
	public static String ID = "id";
	
	public static String CONVERSATION_TYPE = "conversationType";
	
	public static String RELATIVE_ID = "relativeId";
	
	public static String RELATIVE_NAME = "relativeName";

	public static String LAST_MESSAGE = "last_message";

	/**
	 * Maps to column "date", which ConversationsDao.update(int, int, String, String) also writes
	 * by its raw name.
	 */
	public static String LAST_DATE = "date";

	public static String UNREAD_COUNT = "unread_cnt";
	
	/**
	 * Holds the last message's content type, kept apart from conversationType, which together with
	 * relativeId identifies the conversation.
	 */
	public static String MESSAGE_TYPE = "messageType";

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE "+TNAME+
				"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+	
				MESSAGE_TYPE+" INTEGER,"+	
				RELATIVE_ID+" INTEGER,"+
				RELATIVE_NAME+" VARCHAR(20),"+
				LAST_MESSAGE+" VARCHAR(200),"+
				LAST_DATE+" VARCHAR(200),"+
				UNREAD_COUNT+" INTEGER,"+
				CONVERSATION_TYPE+" INTEGER)";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	
}
