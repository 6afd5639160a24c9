/*
 * Persists Course entities in R_table and reads them back, with three more updaters that write to
 * the separate Course table that DBHelper creates. Each method calls DBoperations to build a new
 * DBHelper into the static db field, opens a writable database, runs one statement and closes the
 * helper in finally, so no two calls share a connection. Failures are logged through MyLog and
 * swallowed: writers return nothing, ProjectMax returns 0, FindAll returns whatever rows it had
 * read, and FindAllById returns null.
 */
package com.norvedor.oppostudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.entity.Course;

import java.util.ArrayList;
import java.util.List;

public class DBCourse {
	/**
	 * Both fields are static and overwritten by every call; Close acts on whichever helper
	 * DBoperations assigned most recently.
	 */
	static SQLiteDatabase sqldb = null;
	static DBHelper db=null ;
	static String TAG="DBoperation";

	/**
	 * Must precede Close, since db starts as null and Close dereferences it.
	 */
	public static void DBoperations(Context c){
		db = new DBHelper(c, "oppostudy.db", null, 1);
	}

	public static void Close(){
		db.close();
	}
	public static void Add(Context c,Course r ) {
		try {
			DBoperations(c);
			ContentValues v = new ContentValues();
			v.put("id", r.getId());
			v.put("commentTotal", r.getCommentTotal());
			v.put("modId", r.getModId());
			v.put("projectId", r.getProjectId());
			
			// Six text fields (courseImg, description, createDate, catalogName, knowNameLst,
			// objective) get the string "0" in place of null. Rows read back therefore hold "0"
			// where the entity had null: a Course with no description comes out of FindAll with
			// description "0".
			v.put("courseImg", r.getCourseImg()==null?"0":r.getCourseImg());
			v.put("resId", r.getResId());
			v.put("zanTotal", r.getZanTotal());
			v.put("complete", r.getComplete());
			v.put("description", r.getDescription()==null?"0":r.getDescription());
			
			v.put("name", r.getName());
			v.put("allowEnter", r.getAllowEnter());
			v.put("createDate", r.getCreateDate()==null?"0":r.getCreateDate());
			v.put("snsctag", r.getSnsctag());
			v.put("alreadyShare", r.getAlreadyShare());
			v.put("snsptag", r.getSnsptag());
			v.put("allowDown", r.getAllowDown());
			v.put("catalogName", r.getCatalogName()==null?"0":r.getCatalogName());
			
			v.put("knowNameLst", r.getKnowNameLst()==null?"0":r.getKnowNameLst());
			v.put("credithours", r.getCredithours());
			v.put("objective", r.getObjective()==null?"0":r.getObjective());
			v.put("noteId", r.getNoteId());
			
			v.put("dowDate", r.getDowDate());
			v.put("dowtrue", r.getDowtrue());
			v.put("dowfalse", r.getDowfalse());
			v.put("dowor", r.getDowor());
			
			
			
			sqldb = db.getWritableDatabase();
			// insert returns -1 instead of throwing on a constraint or schema error, and the
			// result is not checked, so such failures bypass the catch block.
			sqldb.insert("R_table", null, v);
			System.out.println("");
		} catch (Exception e) {
			MyLog.e(TAG, "添加课程出错");
			
		}finally{
			Close();
		}
	}
	
	public static void Delete(Context c,String id) {
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// Deletes from R_table only; rows with the same id in the Course table are left as
			// they are.
			sqldb.delete("R_table", "id=?", new String[]{id});
		} catch (Exception e) {
			MyLog.e(TAG, "删除课程单个数据");
			
		}finally{
			Close();
		}
	}
	/**
	 * The column argument names the column and value is written as text, for the rows
	 * whose id matches.
	 */
	public static void Update(Context c,String column, String value,String id ) {
		
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(column,value);
			sqldb.update("R_table", values, "id=?", new String[]{id});
		} catch (Exception e) {
			MyLog.e(TAG, "修改数据");
			
		}finally{
			Close();
		}
	}
	
	/**
	 * Counts the R_table rows whose projectId matches by running the query and reading getCount;
	 * for example, three stored courses with projectId "7" give 3. The 0 returned after the catch
	 * looks the same as a project with no rows, so callers cannot tell a failed query from an
	 * empty one.
	 */
	public static int ProjectMax(Context c,String projectId){
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			String sql  ="select * from R_table where projectId=?";
			Cursor cursor = sqldb.rawQuery(sql, new String[]{projectId});
			int count = cursor.getCount();
			cursor.close();
			// The finally block still runs Close after count has been computed and before the
			// value reaches the caller.
			return count;
		} catch (Exception e) {
			MyLog.e(TAG, "查询单个的数据");
			
		}finally{
			Close();
		}
		return 0;
	}
	public static List<Course> FindAll(Context cc ) {
		List<Course> lt=new ArrayList<Course>();
		try {
			
			DBoperations(cc);
			sqldb = db.getWritableDatabase();
			// Columns are listed by name rather than with *, and the loop finds each one through
			// getColumnIndex. Their order here does not matter, but every column the loop reads
			// must appear in this list.
			String sql  ="SELECT commentTotal,modId,courseImg,resId,allowDown,id,zanTotal,catalogName," +
					"description,name,allowEnter,createDate,noteId,objective," +
					"credithours,knowNameLst,snsctag,snsptag," +
					"projectId,alreadyShare," +
					"dowDate,dowtrue,dowfalse,dowor FROM R_table";
			Cursor c = sqldb.rawQuery(sql, null);
			
			// An empty table yields an empty list; an exception mid-loop leaves the rows added so
			// far in the list that is returned.
			while (c.moveToNext()) {
				Course r=new Course();
				r.setResId(c.getInt(c.getColumnIndex("resId")));
				r.setModId(c.getInt(c.getColumnIndex("modId")));
				r.setAlreadyShare(c.getInt(c.getColumnIndex("alreadyShare")));
				r.setNoteId(c.getInt(c.getColumnIndex("noteId")));
				r.setCommentTotal(c.getInt(c.getColumnIndex("commentTotal")));
				r.setObjective(c.getString(c.getColumnIndex("objective")));
				
				r.setCredithours(c.getInt(c.getColumnIndex("credithours")));
				r.setKnowNameLst(c.getString(c.getColumnIndex("knowNameLst")));
				r.setCourseImg(c.getString(c.getColumnIndex("courseImg")));
				r.setAllowDown(c.getInt(c.getColumnIndex("allowDown")));
				r.setId(c.getInt(c.getColumnIndex("id")));
				r.setZanTotal(c.getInt(c.getColumnIndex("zanTotal")));
				r.setCatalogName(c.getString(c.getColumnIndex("catalogName")));
				r.setDescription(c.getString(c.getColumnIndex("description")));
				
				r.setName(c.getString(c.getColumnIndex("name")));
				r.setAllowEnter(c.getInt(c.getColumnIndex("allowEnter")));
				r.setCreateDate(c.getString(c.getColumnIndex("createDate")));
				r.setSnsctag(c.getInt(c.getColumnIndex("snsctag")));
				r.setSnsptag(c.getInt(c.getColumnIndex("snsptag")));
				
				r.setProjectId(c.getInt(c.getColumnIndex("projectId")));
				
				r.setDowDate(c.getString(c.getColumnIndex("dowDate")));
				r.setDowtrue(c.getString(c.getColumnIndex("dowtrue")));
				r.setDowfalse(c.getString(c.getColumnIndex("dowfalse")));
				r.setDowor(c.getString(c.getColumnIndex("dowor")));
				
				
			lt.add(r);
			}
			c.close();
		} catch (Exception e) {
			MyLog.e(TAG, "查询所有的课程");
			e.printStackTrace();
		}finally{
			Close();
		}
		return lt;
	}
	public static Course  FindAllById(Context cc,String id) {
		Course r=null;
		try {
			
			DBoperations(cc);
			sqldb = db.getWritableDatabase();
			// Selects * so that every R_table column is available to the name lookups below.
			String sql  ="select * from R_table where id=?";
			Cursor c = sqldb.rawQuery(sql, new String[]{id});
			// Each matching row replaces r, so with duplicate ids the last row returned wins; with
			// no match r stays null.
			while (c.moveToNext()) {
				 r=new Course();
				 r.setResId(c.getInt(c.getColumnIndex("resId")));
					r.setModId(c.getInt(c.getColumnIndex("modId")));
					r.setAlreadyShare(c.getInt(c.getColumnIndex("alreadyShare")));
					r.setNoteId(c.getInt(c.getColumnIndex("noteId")));
					r.setCommentTotal(c.getInt(c.getColumnIndex("commentTotal")));
					r.setObjective(c.getString(c.getColumnIndex("objective")));
					
					r.setCredithours(c.getInt(c.getColumnIndex("credithours")));
					r.setKnowNameLst(c.getString(c.getColumnIndex("knowNameLst")));
					r.setCourseImg(c.getString(c.getColumnIndex("courseImg")));
					r.setAllowDown(c.getInt(c.getColumnIndex("allowDown")));
					r.setId(c.getInt(c.getColumnIndex("id")));
					r.setZanTotal(c.getInt(c.getColumnIndex("zanTotal")));
					r.setCatalogName(c.getString(c.getColumnIndex("catalogName")));
					r.setDescription(c.getString(c.getColumnIndex("description")));
					
					r.setName(c.getString(c.getColumnIndex("name")));
					r.setAllowEnter(c.getInt(c.getColumnIndex("allowEnter")));
					r.setCreateDate(c.getString(c.getColumnIndex("createDate")));
					r.setSnsctag(c.getInt(c.getColumnIndex("snsctag")));
					r.setSnsptag(c.getInt(c.getColumnIndex("snsptag")));
					
					r.setProjectId(c.getInt(c.getColumnIndex("projectId")));
					
					r.setDowDate(c.getString(c.getColumnIndex("dowDate")));
					r.setDowtrue(c.getString(c.getColumnIndex("dowtrue")));
					r.setDowfalse(c.getString(c.getColumnIndex("dowfalse")));
					r.setDowor(c.getString(c.getColumnIndex("dowor")));
			}
			c.close();
		} catch (Exception e) {
			MyLog.e(TAG, "根据Id查询需要的课程");
			
		}finally{
			Close();
		}
		return r;
	}
	
	
	/**
	 * This updates the Course table, not R_table. It sets the named column to value, for the rows
	 * whose id matches.
	 */
	public static void UpdateADD(Context c,String id, String column, String value ) {
		
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(column,value);
			sqldb.update("Course", values, "id=?", new String[]{id});
		} catch (Exception e) {
			com.lxh.util.utils.MyLog.e(TAG, "修改数据");
			
		}finally{
			Close();
		}
	}
	
	/**
	 * Writes only the dmin column, declared as text in DBHelper's Course schema, for the Course
	 * rows with this id.
	 */
	public static void Updatejindu(Context c,String id, String dmin ) {
		
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("dmin",dmin);
			sqldb.update("Course", values, "id=?", new String[]{id});
		} catch (Exception e) {
			com.lxh.util.utils.MyLog.e(TAG, "修改数据");
			
		}finally{
			Close();
		}
	}
	/**
	 * Same pattern as Updatejindu, applied to the iswancheng column of the Course table.
	 */
	public static void Updatewancheng(Context c,String id, String iswancheng ) {
		
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("iswancheng",iswancheng);
			sqldb.update("Course", values, "id=?", new String[]{id});
		} catch (Exception e) {
			com.lxh.util.utils.MyLog.e(TAG, "修改数据");
			
		}finally{
			Close();
		}
	}
}
