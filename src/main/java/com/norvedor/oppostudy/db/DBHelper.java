/*
 * Opens oppostudy.db through SQLiteOpenHelper and, when the file is first created, builds the
 * video, downloadmessage, textCache and Course tables. The constructor ignores the factory and
 * version it is given, so every DBHelper opens schema version 2 with the default cursor factory.
 */
package com.norvedor.oppostudy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 *
 */
public class DBHelper extends SQLiteOpenHelper{
	private static final int VERSION = 2;
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// Callers pass version 1, but VERSION is sent instead; a file already at version 1 would
		// therefore go through onUpgrade when opened.
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only for a database with no version yet. Dropping first makes each table
		// take exactly the columns below, even if a table with one of these names already existed
		// in the file.
		db.execSQL("DROP TABLE IF EXISTS video");
		db.execSQL("DROP TABLE IF EXISTS downloadmessage");
		db.execSQL("DROP TABLE IF EXISTS textCache");
		db.execSQL("DROP TABLE IF EXISTS Course");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS video (id INTEGER,"
				+ "max text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadmessage(id INTEGER, url text, title text, studytype text, resource text, icon text, zanTotal text, commentTotal text"
				+ ",dmin text, iswancheng text, accomplish text)");
		// neturl is the primary key, so each URL has at most one cache row.
		db.execSQL("CREATE TABLE IF NOT EXISTS textCache(neturl text PRIMARY KEY, localurl text, downloadtime text, overtime text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Course(id INTEGER,resources text,commentTotal INTEGER,"
				+ "specialImg text,modId INTEGER,projectId INTEGER,courseImg text,resId INTEGER,"
				+ "zanTotal INTEGER,complete INTEGER,description text,name text,allowEnter INTEGER,"
				+ "createDate text,snsctag INTEGER,specialName text,snsptag INTEGER,collectTotal INTEGER,"
				+ "resource text,rescode text,isTest INTEGER,allowDown INTEGER,catalogName text,projectName text,"
				+ "compulsory INTEGER," +
				"filepath text,allowLearn text,img " +
				"text,specialId text,shareTotal INTEGER,"
				+ "enrolledTotal INTEGER,stuatus text,attId INTEGER,canEnroll text,"
				+ "creator text" +
				",knowNameLst text,credithours INTEGER,objective text,alreadyShare INTEGER,noteId INTEGER,dmin text,iswancheng text,accomplish text)");
		
	}

	/**
	 * Empty, so a file moving from an older version to 2 keeps its existing tables and columns
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

}
