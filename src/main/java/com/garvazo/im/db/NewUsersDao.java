/*
 * Writes picked contacts into the newcontacts table of the QtimHelper database, opening a writable
 * handle for each insert and closing it afterwards.
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvazo.im.bean.User;

/**
 * The newcontacts table: users picked from the organisation tree.
 */
public class NewUsersDao {
	private QtimHelper helper;

	public NewUsersDao(Context context){
		helper = new QtimHelper(context);
	}

	/**
	 * 插入一个新联系人
	 * @param user
	 * @return 返回这个数据的ID, -1 on failure
	 */
	public long insert(User user){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("department", user.getDepartmentId());
		values.put("name", user.getName());
		values.put("email", user.getEmail());
		// "id" is the null-column-hack argument, which lets SQLite insert a row even when values
		// is empty; here values always holds three keys.
		long id = db.insert("newcontacts", "id", values);
		db.close();
		return id;
	}
}
