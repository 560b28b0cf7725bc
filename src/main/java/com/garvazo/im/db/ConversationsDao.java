/*
 * Keeps one summary row per conversation in the conversations table: last message, its date,
 * unread count and content type, keyed by relativeId plus conversationType. insert creates a row,
 * and update(ConversationData) overwrites the summary while adding new unread messages to the
 * stored count. update(int, int, String, String) stores a last message and sets the count to 0,
 * and queryAll lists the rows for display. Each method opens its own database handle.
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvazo.im.R;
import com.garvazo.im.data.CMessage;
import com.garvazo.im.data.ConversationData;

import java.util.ArrayList;
import java.util.List;

public class ConversationsDao {
	private QtimHelper helper;

	public ConversationsDao(Context context) {
		this.helper = new QtimHelper(context);
	}

	/**
	 * 插入数据
	 * 
	 * @param cd
	 * @return
	 */
	public long insert(ConversationData cd) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(ConversationsTable.MESSAGE_TYPE, cd.getMessageContentType());
		values.put(ConversationsTable.CONVERSATION_TYPE,
				cd.getConversationType());
		values.put(ConversationsTable.RELATIVE_ID, cd.getRelativeId());
		values.put(ConversationsTable.RELATIVE_NAME, cd.getRelativeName());
		values.put(ConversationsTable.LAST_MESSAGE, cd.getLastMessage());
		values.put(ConversationsTable.LAST_DATE, cd.getDate());
		values.put(ConversationsTable.UNREAD_COUNT, cd.getUnReadCnt());

		long id = db.insert(ConversationsTable.TNAME, ConversationsTable.ID,
				values);

		db.close();
		return id;
	}

	/**
	 * 更新数据
	 * 
	 * @param cd
	 */
	public void update(ConversationData cd) {
		// The stored unread count is read first so the new value adds to it: a stored count of 3
		// and cd.getUnReadCnt() of 2 give 5.
		SQLiteDatabase rdb = helper.getReadableDatabase();
		Cursor c = rdb.query(ConversationsTable.TNAME,
				new String[] {ConversationsTable.UNREAD_COUNT},
				ConversationsTable.RELATIVE_ID + "=? " + "AND "
						+ ConversationsTable.CONVERSATION_TYPE +"=?",
				new String[] { cd.getRelativeId()+"", cd.getConversationType()+""}, null,
				null, null);
		// A matching row must already exist; with none, moveToNext returns false and getInt(0) has
		// no row to read from.
		c.moveToNext();
		int cnt = c.getInt(0);
		// The read handle is closed before the writable one is opened.
		rdb.close();

		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ConversationsTable.LAST_MESSAGE, cd.getLastMessage());
		values.put(ConversationsTable.LAST_DATE, cd.getDate());
		values.put(ConversationsTable.UNREAD_COUNT, cd.getUnReadCnt() + cnt);
		values.put(ConversationsTable.CONVERSATION_TYPE,
				cd.getConversationType());
		values.put(ConversationsTable.MESSAGE_TYPE, cd.getMessageContentType());
		// Matched by relative id and conversationType, the same key used for the read above.
		db.update(ConversationsTable.TNAME, values,
				ConversationsTable.RELATIVE_ID + "=? " + "AND "
						+ ConversationsTable.CONVERSATION_TYPE +"=?",
				new String[] { cd.getRelativeId()+"", cd.getConversationType()+"" });
		db.close();
	}

	/**
	 * 更新数据
	 * 
	 * @param relative_id
	 * @param type
	 * @param msg
	 * @param time
	 */
	public void update(int relative_id, int type, String msg, String time) {
		// Stores the given message and time as the conversation's last entry and sets its unread
		// count to 0.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_message", msg);
		values.put("date", time);
		values.put("unread_cnt", 0);
		// The type argument is compared with the messageType column here, not with
		// conversationType.
		db.update("conversations", values,
				"relativeId=? AND messageType=?", 
				new String[]{relative_id+"",type+""});
		db.close();
	}

	/**
	 * 判断记录是否存在
	 * 
	 * @param relative_id
	 * @param type
	 * @return
	 */
	public boolean hasExisted(int relative_id, int type) {
		// True when at least one row has this relative id and conversation type.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("conversations", null,	ConversationsTable.RELATIVE_ID + "=? " + "AND "
						+ ConversationsTable.CONVERSATION_TYPE +"=?",
				new String[] { relative_id + "", type + "" }, null, null, null);
		boolean ret=false;
		if (c.moveToFirst()) {
			ret=true;
		}
		return ret;
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 * @return
	 */
	public int delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Deletes by primary key and returns the number of rows removed.
		int count = db.delete("conversations", "id=?", new String[] { id + "" });

		db.close();
		return count;
	}

	/**
	 * 查询数据
	 * 
	 * @return
	 */
	public List<ConversationData> queryAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("conversations", null, null, null, null, null, null);

		List<ConversationData> conversations = new ArrayList<ConversationData>();
		while (c.moveToNext()) {
			ConversationData conv = new ConversationData();
			conv.setId(c.getInt(c.getColumnIndex(ConversationsTable.ID)));
			conv.setConversationType(c.getInt(c
					.getColumnIndex(ConversationsTable.CONVERSATION_TYPE)));
			conv.setRelativeId(c.getInt(c
					.getColumnIndex(ConversationsTable.RELATIVE_ID)));
			conv.setRelativeName(c.getString(c
					.getColumnIndex(ConversationsTable.RELATIVE_NAME)));
			conv.setLastMessage(c.getString(c
					.getColumnIndex(ConversationsTable.LAST_MESSAGE)));
			conv.setDate(c.getString(c
					.getColumnIndex(ConversationsTable.LAST_DATE)));
			conv.setUnReadCnt(c.getInt(c
					.getColumnIndex(ConversationsTable.UNREAD_COUNT)));
			conv.setMessageContentType(c.getInt(c
					.getColumnIndex(ConversationsTable.MESSAGE_TYPE)));
			// Every conversation gets the same icon resource, whatever its type.
			conv.setConversationIconId(R.drawable.icon);
			conversations.add(conv);
		}

		c.close();
		db.close();
		// 无记录时添加一个默认会话
		if (conversations.size() == 0) {
			// The placeholder is only returned, never inserted, so it has no id and is rebuilt on
			// each call while the table stays empty.
			ConversationData conv = new ConversationData();
			conv.setConversationType(CMessage.TYPE.USER);
			conv.setRelativeId(10004);
			conv.setRelativeName("testuser");
			conv.setConversationIconId(R.drawable.icon);
			conversations.add(conv);
		}

		return conversations;
	}
}
