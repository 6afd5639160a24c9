/*
 * Stores and reads per-resource rows of the coursedatails table as CountList entities, keyed by
 * resid and grouped by courseId. Every public method follows one sequence: DBoperations builds a
 * fresh DBHelper into the static db field, the method opens a writable database from it, runs one
 * insert, delete, update or query, and its finally block calls Close. The resource field passes
 * through AES.encode in Add and AES.decode in the two finders, so stored text differs from the
 * entity's value. Exceptions are logged through MyLog and swallowed, so callers see failure only
 * as an empty list or a null.
 */
package com.norvedor.oppostudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.entity.CountList;
import com.norvedor.oppostudy.util.AES;

import java.util.ArrayList;
import java.util.List;

public class DBCountList {
	/**
	 * Static and shared by every method: each DBoperations call replaces it, and Close closes
	 * whichever helper was assigned most recently.
	 */
	static DBHelper db ;
	/**
	 * Holds the database opened by the latest call and is not cleared after Close.
	 */
	static SQLiteDatabase sqldb = null;
	static String TAG="DBCountList";

	/**
	 * Must run before Close or getWritableDatabase, since db starts as null. The version argument
	 * 1 has no effect because DBHelper always opens its own VERSION of 2.
	 */
	public static void DBoperations(Context c){
		db = new DBHelper(c, "oppostudy.db", null, 1);
	}
	public static void Close(){
		db.close();
	}
	public static void Add(Context c,CountList cd) {
		try {
			DBoperations(c);
			ContentValues v = new ContentValues();
			v.put("resid", cd.getResid());
			v.put("modId", cd.getModId());
			// Encoded before storage because FindAll and FindAllById decode this column when
			// reading it back, so a value written here any other way would not round-trip.
			v.put("resource", AES.encode(cd.getResource()));
			v.put("rescode", cd.getRescode());
			v.put("startdate", cd.getStartdate());
			v.put("resname", cd.getResname());
			v.put("description", cd.getDescription());
			v.put("browses",cd.getBrowses());
			v.put("rsUrl",cd.getRsUrl());
			v.put("allowDown",cd.getAllowDown());
			v.put("enddate",cd.getEnddate());
			v.put("whens",cd.getWhen());
			v.put("whethis",cd.getWhethis());
			v.put("courseId",cd.getCourseId());
			sqldb = db.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 rather than throwing on a failed insert, and that
			// result is ignored, so such a failure never reaches the catch block or MyLog.
			sqldb.insert("coursedatails", null, v);
		} catch (Exception e) {
			MyLog.e(TAG, "添加课程出错");
			
		}finally{
			// Runs on success and on failure, so the helper created at the top of this call is
			// closed even when the insert throws.
			Close();
		}
	}
	public static void Delete(Context c,String resid) {
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// Removes every row with this resid in all courses, while FindAllById filters on both
			// resid and courseId.
			sqldb.delete("coursedatails", "resid=?", new String[]{resid});
		} catch (Exception e) {
			MyLog.e(TAG, "删除课程单个数据");
			
		}finally{
			Close();
		}
	}
	public static void DeleteCourse(Context c,String courseId) {
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// Clears all resource rows of one course in a single statement.
			sqldb.delete("coursedatails", "courseId=?", new String[]{courseId});
		} catch (Exception e) {
			MyLog.e(TAG, "删除课程单个数据");
			
		}finally{
			Close();
		}
	}
	
	
	/**
	 * The column argument names the column and value is stored as text. It matches every
	 * row with that resid.
	 */
	public static void Update(Context c,String column, String value,String resid ) {
		// Passing "resource" as the column stores value as given, without AES.encode, while the
		// finders still run AES.decode on that column.
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(column,value);
			sqldb.update("coursedatails", values, "resid=?", new String[]{resid});
		} catch (Exception e) {
			MyLog.e(TAG, "修改数据");
			
		}finally{
			Close();
		}
	}
	
	
	public static List<CountList> FindAll(Context cc,String courseId) {
		List<CountList> lt=new ArrayList<CountList>();
		Cursor c = null;
		try {
			
			DBoperations(cc);
			sqldb = db.getWritableDatabase();
			String sql  ="select * from coursedatails where courseId=?";
			c = sqldb.rawQuery(sql, new String[]{courseId});
			// With no matches the list stays empty, never null; an exception mid-loop is caught
			// after some rows were added, so the returned list can be partial.
			while (c.moveToNext()) {
				CountList cd=new CountList();
				cd.setResid(c.getInt(c.getColumnIndex("resid")));
				cd.setModId(c.getInt(c.getColumnIndex("modId")));
				cd.setResource(AES.decode(c.getString(c.getColumnIndex("resource"))));
				cd.setRescode(c.getString(c.getColumnIndex("rescode")));
				cd.setStartdate(c.getString(c.getColumnIndex("startdate")));
				cd.setResname(c.getString(c.getColumnIndex("resname")));
				cd.setDescription(c.getString(c.getColumnIndex("description")));
				cd.setBrowses(c.getInt(c.getColumnIndex("browses")));
				cd.setRsContent(c.getString(c.getColumnIndex("rsContent")));
				cd.setRsUrl(c.getString(c.getColumnIndex("rsUrl")));
				cd.setAllowDown(c.getInt(c.getColumnIndex("allowDown")));
				cd.setEnddate(c.getString(c.getColumnIndex("enddate")));
				cd.setCourseId(c.getString(c.getColumnIndex("courseId")));
				cd.setWhen(c.getString(c.getColumnIndex("whens")));
				cd.setWhethis(c.getString(c.getColumnIndex("whethis")));
				lt.add(cd);
			}
		} catch (Exception e) {
			MyLog.e(TAG, "查询课程列表出错:" + e);
			
		}finally{
			// The cursor is closed before Close so it does not outlive the helper that opened its
			// database.
			if (c != null) c.close();
			Close();
		}
		return lt;
	}
	public static CountList  FindAllById(Context cc,String resid,String courseId) {
		CountList cd=null;
		Cursor c = null;
		try {
			
			DBoperations(cc);
			sqldb = db.getWritableDatabase();
			String sql  ="select * from coursedatails where resid=? and courseId=?";
			c = sqldb.rawQuery(sql, new String[]{resid, courseId});
			// If several rows share this resid and courseId, each pass replaces cd, so the last
			// row returned wins; with no match cd stays null.
			while (c.moveToNext()) {
				cd=new CountList();
				cd.setResid(c.getInt(c.getColumnIndex("resid")));
				cd.setModId(c.getInt(c.getColumnIndex("modId")));
				cd.setResource(AES.decode(c.getString(c.getColumnIndex("resource"))));
				cd.setRescode(c.getString(c.getColumnIndex("rescode")));
				cd.setStartdate(c.getString(c.getColumnIndex("startdate")));
				cd.setResname(c.getString(c.getColumnIndex("resname")));
				cd.setDescription(c.getString(c.getColumnIndex("description")));
				cd.setBrowses(c.getInt(c.getColumnIndex("browses")));
				cd.setRsContent(c.getString(c.getColumnIndex("rsContent")));
				cd.setRsUrl(c.getString(c.getColumnIndex("rsUrl")));
				cd.setAllowDown(c.getInt(c.getColumnIndex("allowDown")));
				cd.setEnddate(c.getString(c.getColumnIndex("enddate")));
				cd.setCourseId(c.getString(c.getColumnIndex("courseId")));
				cd.setWhen(c.getString(c.getColumnIndex("whens")));
				cd.setWhethis(c.getString(c.getColumnIndex("whethis")));
			}
		} catch (Exception e) {
			MyLog.e(TAG, "查询课程单个数据出错:" + e);
			
		}finally{
			if (c != null) c.close();
			Close();
		}
		// null means either no matching row or a failure before the first row was read.
		return cd;
	}
}
