/*
 * Lets a table build and upgrade its own schema when QtimHelper calls it.
 */
package com.garvazo.im.db;

import android.database.sqlite.SQLiteDatabase;

public interface Table {
	public void onCreate(SQLiteDatabase db);
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
