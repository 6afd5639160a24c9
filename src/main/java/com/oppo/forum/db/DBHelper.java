/*
 * Creates the local SQLite schema for two tables: search history rows (type, name, date) and
 * attachment download records, whose columns hold file details, progress and a completion state.
 */
package com.oppo.forum.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索
 *
 */
public class DBHelper extends SQLiteOpenHelper {
	// 数据库版本
	private static final int VERSION = 2;

	// type搜索类型,name搜索内容,date搜索时间
	private static final String CREATE_SEEKENTITY = "CREATE TABLE IF NOT EXISTS seekentity ("
			+ "type INTEGER,name text,date text)";

	// 附件下载表
	private static final String CREATE_ATTACHLIST = "CREATE TABLE IF NOT EXISTS attachlist ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,filename text, url text, filePath text, totalSize text, dmin integer, iswancheng integer, accomplish integer)";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The factory and version arguments are ignored, so the database always opens with VERSION
		// and no cursor factory.
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so these drops just make
		// sure both tables start empty.
		db.execSQL("DROP TABLE IF EXISTS seekentity");
		db.execSQL("DROP TABLE IF EXISTS attachlist");
		db.execSQL(CREATE_SEEKENTITY);
		db.execSQL(CREATE_ATTACHLIST);
	}

	/**
	 * With an empty body, raising VERSION leaves existing tables and their columns unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
