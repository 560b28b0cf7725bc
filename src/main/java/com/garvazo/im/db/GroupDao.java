/*
 * Writes and reads rows of the groups table in the QtimHelper database, and each method opens and
 * closes its own handle. Reads turn a row into a User rather than a Group, taking id, department
 * and name from column positions 0 to 2, which follow the id, department, name, creatpeoid order
 * set in QtimHelper.
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvazo.im.bean.Group;
import com.garvazo.im.bean.User;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {
	private QtimHelper helper;
	public GroupDao(Context context){
		helper = new QtimHelper(context);
	}
	
	
	/**
	 * 插入一个群组数据
	 * @param user
	 * @return 返回这个数据的ID
	 */
	public long insert(Group user){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The group id is stored in the department column, and query and queryAll read it back
		// from there through setDepartmentId.
		values.put("department", user.getGroupId());
		// The creator id is stored as text, to match the VARCHAR creatpeoid column.
		values.put("creatpeoid", user.getCreatorID()+"");
		values.put("name", user.getGroupName());
		long id = db.insert("groups", "id", values);
		db.close();
		return id;
	}
	/**
	 * 删除一个群组数据
	 * @param ids
	 * @return 删除几条数据
	 */
	public int delete(int ids){
		SQLiteDatabase db = helper.getWritableDatabase();
		int delete = db.delete("groups", "id=?", new String[]{ids+""});
		db.close();
		return delete;
	}
	/**
	 * 删除所有群组
	 */
	public void  deleteall(){
		SQLiteDatabase db = helper.getWritableDatabase();
		 // Removes every row but keeps the table; the AUTOINCREMENT counter is not reset, so later
		 // ids keep rising.
		 db.execSQL("delete from groups");
		db.close();
	}
	
	/**
	 * 根据department字段查询群组数据
	 * @param ids
	 * @return
	 */
	public User query(int ids){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Matches the department column, which holds the group id written by insert. Returns only
		// the first matching row, or null when there is none.
		Cursor c = db.query("groups",null, "department="+ids, null, null, null, null);
		User person = null;
		if(c.moveToNext()){
			person = new User();
			person.setId(c.getInt(0));
			person.setDepartmentId(c.getInt(1));
			person.setName(c.getString(2));
		}
		c.close();
		db.close();
		return person;
	}
	/**
	 * 查询所有的群组数据
	 * @return
	 */
	public List<User> queryAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("groups", null, null, null, null, null, null);
		List<User> persons = new ArrayList<User>();
		while(c.moveToNext()){
			User person = new User();
			person.setId(c.getInt(0));
			person.setDepartmentId(c.getInt(1));
			person.setName(c.getString(2));
			persons.add(person);
		}
		c.close();
		db.close();
		return persons;
	}
	
}
