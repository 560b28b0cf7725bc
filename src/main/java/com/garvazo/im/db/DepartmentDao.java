/*
 * Stores Department objects as rows of the department table in the SQLite database opened through
 * QtimHelper, and reads them back by id, all at once, or a page at a time. Each method opens a
 * handle from the helper, runs one statement and closes the handle before returning.
 * queryAllCursor is the exception: it leaves the database open because its Cursor still reads from
 * it. Writes carry only the name, and the AUTOINCREMENT key assigns the id.
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvazo.im.bean.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentDao {
	private QtimHelper helper;
	public DepartmentDao(Context context){
		helper = new QtimHelper(context);
	}
	
	
	/**
	 * 插入一个数据
	 * @param department
	 * @return 返回这个数据的ID
	 */
	public long insert(Department department){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", department.getDepartmentName());
		// Returns the new row id, or -1 if the insert fails. Passing "id" as the second argument
		// lets SQLite insert a row even when values is empty.
		long id = db.insert("department", "id", values);
		db.close();
		return id;
	}
	
	/**
	 * 删除一条数据
	 * @param ids
	 * @return 删除几条数据
	 */
	public int delete(int ids){
		SQLiteDatabase db = helper.getWritableDatabase();
		int delete = db.delete("department", "id=?", new String[]{ids+""});
		db.close();
		return delete;
	}
	/**
	 * 修改一条数据
	 * @param department
	 * @return
	 */
	public int update(Department department){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", department.getDepartmentName());
		// Returns the number of rows changed, which is 0 when no row has that id.
		int update = db.update("department", values, "id=?", new String[]{department.getDepartmentId()+""});
		db.close();
		return update;
	}
	/**
	 * 根据ID查询数据
	 * @param ids
	 * @return
	 */
	public Department query(int ids){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Only name is selected, and the id is copied from the argument. Returns null when no row
		// matches.
		Cursor c = db.query("department", new String[]{"name"}, "id=?", new String[]{ids+""}, null, null, null);
		Department person = null;
		if(c.moveToNext()){
			person = new Department();
			person.setDepartmentId(ids);
			person.setDepartmentName(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		db.close();
		return person;
	}
	/**
	 * 查询所有的数据
	 * @return
	 */
	public List<Department> queryAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("department", null, null, null, null, null, null);
		List<Department> persons = new ArrayList<Department>();
		while(c.moveToNext()){
			Department person = new Department();
			// Positions 0 and 1 follow the id, name column order from QtimHelper.onCreate.
			person.setDepartmentId(c.getInt(0));
			person.setDepartmentName(c.getString(1));
			persons.add(person);
		}
		c.close();
		db.close();
		return persons;
	}
	/**
	 * 查询部分数据
	 * @return
	 */
	public List<Department> queryPage(int pageNum, int pageSize){
		SQLiteDatabase db = helper.getReadableDatabase();
		// The limit string is offset,count, with pageNum counted from 1: pageNum 3 and pageSize 10
		// give 20,10, which is rows 21 to 30.
		Cursor c = db.query("department", null, null, null, null, null, null, (pageNum-1)*pageSize + "," + pageSize);
		List<Department> persons = new ArrayList<Department>();
		while(c.moveToNext()){
			Department person = new Department();
			person.setDepartmentId(c.getInt(0));
			person.setDepartmentName(c.getString(1));
			persons.add(person);
		}
		c.close();
		db.close();
		return persons;
	}
	/**
	 * 查询所有的数据
	 * @return
	 */
	public Cursor queryAllCursor(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// id is aliased to _id, the column Android's CursorAdapter needs. The database is not
		// closed here because that would invalidate the returned Cursor, which the caller must
		// close.
		return db.query("department", new String[]{"id _id", "name"}, null, null, null, null, null);
	}
}
