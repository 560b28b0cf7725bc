/*
 * Creates and upgrades the local qtim.db SQLite database that the DAO classes open. onCreate runs
 * only when the database file does not yet exist. It builds the fixed tables with SQL and then
 * lets each registered Table build its own. onUpgrade runs when VERSION is higher than the stored
 * version, and it hands the work to the registered tables.
 */
package com.garvazo.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * qTIM数据库帮助类
 */
public class QtimHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "qtim.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	public static final int VERSION = 1;
	/**
	 * Shared by all helper instances and filled once in the static block. Its order is the order
	 * in which onCreate and onUpgrade visit the tables.
	 */
	private static List<Table> tables = new ArrayList<Table>();
	
	static{
		tables.add(new ChatMessageTable());
		tables.add(new ConversationsTable());
	}
	
	public QtimHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("onCreate");
			// 部门表
		db.execSQL("CREATE TABLE department"+
		"(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(20))");
		//所有群组
		db.execSQL("CREATE TABLE groups"+
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,department INTEGER, name VARCHAR(20), creatpeoid VARCHAR(20))");
		//所有联系人
		db.execSQL("CREATE TABLE users"+
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,department INTEGER,group1 VARCHAR(20), name VARCHAR(20),email VARCHAR(20),state INTEGER)");
		//常用  部门表
		db.execSQL("CREATE TABLE usualdepartment"+
				"(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(20))");
		//常用联系人
		db.execSQL("CREATE TABLE usualcontacts"+
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,department INTEGER, group1 VARCHAR(20),name VARCHAR(20))");	
		//新的联系人
		db.execSQL("CREATE TABLE newcontacts"+
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,department INTEGER,group1 VARCHAR(20), name VARCHAR(20),email VARCHAR(20))");

		//群组成员表
		db.execSQL("CREATE TABLE groupmember"+
				"(id INTEGER PRIMARY KEY AUTOINCREMENT,groupid INTEGER,memberid INTEGER, type VARCHAR(20), membernickname VARCHAR(20), memberphoto VARCHAR(50))");
		// Registered tables are created in the same call, so they exist alongside the fixed tables
		// from the first open.
		for(Table table : tables){
			table.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		// Only registered tables take part in an upgrade; the fixed tables created in onCreate are
		// left as they are.
		for(Table table : tables){
			table.onUpgrade(db, oldVersion, newVersion);
		}
	}

}
