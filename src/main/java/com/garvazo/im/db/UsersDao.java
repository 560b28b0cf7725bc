/*
 * Stores contacts in the users table of the QtimHelper database and reads them back as User
 * objects. Each method opens and closes its own handle. Reads use column positions from the
 * table's creation order: id 0, department 1, group1 2, name 3, email 4, state 5.
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvazo.im.bean.User;

import java.util.ArrayList;
import java.util.List;

public class UsersDao {
	private QtimHelper helper;
	public UsersDao(Context context){
		helper = new QtimHelper(context);
	}
	
	
	/**
	 * 插入一个个人联系人(person)数据
	 * @param user
	 * @return 返回这个数据的ID
	 */
	public long insert(User user){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// group1 is not written, so inserted rows leave it NULL.
		values.put("department", user.getDepartmentId());
		values.put("state", user.getState());
		values.put("email", user.getEmail());
		values.put("name", user.getName());
		// Returns the new row id, or -1 if the insert fails.
		long id = db.insert("users", "id", values);
		db.close();
		return id;
	}
	/**
	 * 删除一个个人联系人(person)数据
	 * @param ids
	 * @return 删除几条数据
	 */
	public int delete(int ids){
		SQLiteDatabase db = helper.getWritableDatabase();
		int delete = db.delete("users", "id=?", new String[]{ids+""});
		db.close();
		return delete;
	}
	/**
	 * 删除所有
	 */
	public void  deleteall(){
		SQLiteDatabase db = helper.getWritableDatabase();
		 // Empties the table in one statement while keeping the table itself.
		 db.execSQL("delete from users");
		db.close();
	}
	
	/**
	 * 根据部门ID查询个人联系人(person)数据
	 * @param ids
	 * @return
	 */
	public User query(int ids){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Selects by department id, not by user id, and returns only the first matching user, or
		// null when the department has none.
		Cursor c = db.query("users",null, "department="+ids, null, null, null, null);
		User person = null;
		if(c.moveToNext()){
			person = new User();
			person.setId(c.getInt(0));
			person.setDepartmentId(c.getInt(1));
			person.setName(c.getString(3));
			person.setEmail(c.getString(4));
			// The state column at position 5 is read here but not in queryAll.
			person.setState(c.getInt(5));
		}
		c.close();
		db.close();
		return person;
	}
	/**
	 * 查询所有的个人联系人(person)数据
	 * @return
	 */
	public List<User> queryAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("users", null, null, null, null, null, null);
		List<User> persons = new ArrayList<User>();
		while(c.moveToNext()){
			User person = new User();
			// Unlike query, this loop leaves state unread, so these User objects never get state
			// set from the table.
			person.setId(c.getInt(0));
			person.setDepartmentId(c.getInt(1));
			person.setName(c.getString(3));
			person.setEmail(c.getString(4));
			persons.add(person);
		}
		c.close();
		db.close();
		return persons;
	}
}
