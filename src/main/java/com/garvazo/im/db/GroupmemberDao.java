/*
 * Keeps a local copy of group membership in the groupmember table, one row per member per group.
 * insertAll writes the members of a GroupMemberResult under a given group id, and deleteall clears
 * one group's rows. The query methods read rows back into GroupMember objects by member id, by
 * member and group id, or by group id. The column-name constants are shared by all these
 * statements, and each method opens and closes its own handle from QtimHelper.
 */
package com.garvazo.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garvazo.im.bean.GroupMember;
import com.garvazo.im.bean.GroupMemberResult;

import java.util.ArrayList;
import java.util.List;

public class GroupmemberDao {
	private QtimHelper helper;
	/**
	 * These names must match the groupmember table created in QtimHelper.onCreate.
	 */
	public static final String TABLE_NAME = "groupmember";
	public static final String ID = "id";
	public static final String GROUP_ID = "groupid";
	public static final String MEMBER_ID = "memberid";
	public static final String MEMBER_TYPE = "type";
	public static final String MEMBER_NICK_NAME = "membernickname";
	public static final String MEMBER_PHOTO = "memberphoto";
	public GroupmemberDao(Context context){
		helper = new QtimHelper(context);
	}
	
	
	/**
	 * 插入一个群组的所有成员数据
	 * @param person
	 * @param groupid
	 */
	public void insertAll (GroupMemberResult person, int groupid){
		
		SQLiteDatabase db = helper.getWritableDatabase();
		// All members go through one writable handle that is closed once, after the loop. No
		// transaction is opened, so each insert commits on its own.
		for(int i=0;i<person.getGroupMember().size();i++){
			GroupMember groupmember=person.getGroupMember().get(i);
			ContentValues values = new ContentValues();
			values.put(GROUP_ID, groupid);
			// getCreatorID is a String parsed into the integer memberid column. A non-numeric
			// value throws NumberFormatException and stops the loop, and the members inserted
			// before it stay in the table.
			values.put(MEMBER_ID, Integer.parseInt(groupmember.getCreatorID()));
			values.put(MEMBER_NICK_NAME, groupmember.getNickName());
			// The photo column is filled from getUserName, and the query methods read it back into
			// setUserName, so the two stay paired.
			values.put(MEMBER_PHOTO, groupmember.getUserName());
			values.put(MEMBER_TYPE, groupmember.getType());
			
			// The new row id, or -1 on failure, is only logged.
			long id = db.insert(TABLE_NAME, "id", values);
			Log.e("id", id + "");
		}
		db.close();	
	}
	/**
	 * 删除某个群组的所有成员数据
	 * @param groupid
	 */
	public void deleteall(String groupid){
		SQLiteDatabase db = helper.getWritableDatabase();
		// groupid is bound as a parameter, so its text is matched against the integer groupid
		// column.
		db.execSQL("delete from "+TABLE_NAME+"  where  groupid=?", new Object[]{groupid});
		db.close();
		
	}
	
	public GroupMember query(int ids){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Matches memberid alone, so for a member of several groups the first row found is
		// returned. Returns null when there is no match.
		Cursor c = db.query(TABLE_NAME,null, MEMBER_ID+"="+ids, null, null, null, null);
		GroupMember person = null;
		if(c.moveToNext()){
			person = new GroupMember();
			// The integer memberid is turned back into a String to fit the GroupMember field.
			person.setCreatorID(c.getInt(c.getColumnIndex(MEMBER_ID))+"");
			person.setNickName(c.getString(c.getColumnIndex(MEMBER_NICK_NAME)));
			person.setType(c.getString(c.getColumnIndex(MEMBER_TYPE)));
			person.setUserName(c.getString(c.getColumnIndex(MEMBER_PHOTO)));
		}
		c.close();
		db.close();
		return person;
	}
	/**
	 * 按成员ID和群组ID查询群成员
	 * @param memberid 成员ID
	 * @param groupid 群组ID
	 * @return
	 */
	public GroupMember query(int memberid ,int groupid){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Both ids are joined into the selection as integers. Returns null when the member has no
		// row for that group.
		Cursor c = db.query(TABLE_NAME,null, MEMBER_ID+"="+memberid+" and  "+GROUP_ID+"="+groupid, null, null, null, null);
		GroupMember person = null;
		if(c.moveToNext()){
			person = new GroupMember();
			person.setCreatorID(c.getInt(c.getColumnIndex(MEMBER_ID))+"");
			person.setNickName(c.getString(c.getColumnIndex( MEMBER_NICK_NAME)));
			person.setType(c.getString(c.getColumnIndex( MEMBER_TYPE)));
			person.setUserName(c.getString(c.getColumnIndex( MEMBER_PHOTO)));
		}
		c.close();
		db.close();
		return person;
	}
	
	
	/**
	 * 查询某个群组的所有成员数据
	 * @return
	 */
	public List<GroupMember> queryAllFromSomeGroup(String groupid){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Returns an empty list when the group has no stored members.
		Cursor c = db.query(TABLE_NAME, null, GROUP_ID+"=?", new String[]{String.valueOf(groupid)}, null, null, null);
		List<GroupMember> persons = new ArrayList<GroupMember>();
		while(c.moveToNext()){
			GroupMember person = new GroupMember();
			person.setCreatorID(c.getInt(c.getColumnIndex(MEMBER_ID))+"");
			person.setNickName(c.getString(c.getColumnIndex( MEMBER_NICK_NAME)));
			person.setType(c.getString(c.getColumnIndex( MEMBER_TYPE)));
			person.setUserName(c.getString(c.getColumnIndex(MEMBER_PHOTO)));
			persons.add(person);
		}
		c.close();
		db.close();
		return persons;
	}
}
