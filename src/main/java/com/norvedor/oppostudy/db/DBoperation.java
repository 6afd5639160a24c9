/*
 * Stores and reads downloaded courses in the Course and downloadmessage tables. Each public method
 * first calls DBoperations(c), takes a writable database into the inherited sqldb field and does
 * its work. Any exception is logged under TAG with a short note, and Close() runs in finally, so
 * an exception never reaches the caller: add leaves nothing behind, FinallById returns null and
 * Select returns the rows read so far. add writes both rows in one transaction. delete removes one
 * id from both tables, and deletetable empties both. read turns the current Course row back into a
 * Course.
 */
package com.norvedor.oppostudy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The course downloads in oppostudy.db: one row in Course (with its progress dmin, its finished
 * flag iswancheng and accomplish) and one in downloadmessage per download, both keyed by the
 * course id. DBoperations, Updatejindu and Updatewancheng come from DBCourse and work on the same
 * Course rows.
 */
public class DBoperation extends DBCourse {

	/**
	 * Records a download that starts: the entity in downloadmessage, the course in Course.
	 */
	public static void add(Context c, DownloadEntity d, Course r) {
		// Both ContentValues are built before the database is opened; their keys are the column
		// names.
		try {
			DBoperations(c);
			ContentValues m = new ContentValues();
			m.put("id", d.getId());
			m.put("url", d.getUrl());
			m.put("title", d.getTitle());
			m.put("studytype", d.getStudytype());
			m.put("resource", d.getResource());
			m.put("icon", d.getIcon());
			m.put("zanTotal", d.getZanTotal());
			m.put("commentTotal", d.getCommentTotal());
			// Progress and the finished state are stored on the download row and again on the
			// course row below.
			m.put("dmin", d.getDmin());
			m.put("iswancheng", d.getIswancheng());
			m.put("accomplish", d.getAccomplish());

			ContentValues v = new ContentValues();
			v.put("id", r.getId());
			v.put("resources", r.getResources());
			v.put("commentTotal", r.getCommentTotal());
			v.put("specialImg", r.getSpecialImg());
			v.put("modId", r.getModId());
			v.put("projectId", r.getProjectId());
			v.put("courseImg", r.getCourseImg());
			v.put("resId", r.getResId());
			v.put("zanTotal", r.getZanTotal());
			v.put("complete", r.getComplete());
			v.put("description", r.getDescription());
			v.put("name", r.getName());
			v.put("allowEnter", r.getAllowEnter());
			v.put("createDate", r.getCreateDate());
			v.put("snsctag", r.getSnsctag());
			v.put("specialName", r.getSpecialName());
			v.put("snsptag", r.getSnsptag());
			v.put("collectTotal", r.getCollectTotal());
			v.put("resource", r.getResource());
			v.put("rescode", r.getRescode());
			v.put("isTest", r.getIsTest());
			v.put("allowDown", r.getAllowDown());
			v.put("catalogName", r.getCatalogName());
			v.put("projectName", r.getProjectName());
			v.put("compulsory", r.getCompulsory());
			v.put("filepath", r.getFilepath());
			v.put("allowLearn", r.getAllowLearn());
			v.put("img", r.getImg());
			v.put("specialId", r.getSpecialId());
			v.put("shareTotal", r.getShareTotal());
			v.put("enrolledTotal", r.getEnrolledTotal());
			v.put("stuatus", r.getStuatus());
			v.put("attId", r.getAttId());
			v.put("canEnroll", r.getCanEnroll());
			v.put("creator", r.getCreator());
			v.put("knowNameLst", r.getKnowNameLst());
			v.put("credithours", r.getCredithours());
			v.put("objective", r.getObjective());
			v.put("alreadyShare", r.getAlreadyShare());
			v.put("noteId", r.getNoteId());
			v.put("dmin", r.getDmin());
			v.put("iswancheng", r.getIswancheng());
			v.put("accomplish", r.getAccomplish());

			// Both inserts share one transaction: if either throws, endTransaction runs without
			// setTransactionSuccessful and neither row is kept.
			sqldb = db.getWritableDatabase();
			sqldb.beginTransaction();
			try {
				sqldb.insert("downloadmessage", null, m);
				sqldb.insert("Course", null, v);
				sqldb.setTransactionSuccessful();
			} finally {
				// endTransaction sits in its own finally, so the transaction is closed before the
				// outer finally calls Close().
				sqldb.endTransaction();
			}
		} catch (Exception e) {
			MyLog.e(TAG, "添加下载课程出错");
		} finally {
			Close();
		}
	}

	/**
	 * The downloaded course with this id, or null.
	 */
	public static Course FinallById(Context c, String id) {
		Course r = null;
		Cursor cursor = null;
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// id is bound as a parameter, and only the first matching row is read; no match leaves
			// r null.
			cursor = sqldb.rawQuery("select * from Course where id=?", new String[] { id });
			if (cursor.moveToNext()) {
				r = read(cursor);
			}
		} catch (Exception e) {
			MyLog.e(TAG, "根据Id查询下载课程");
		} finally {
			// The cursor is closed before Close(); it is still null if opening the database or the
			// query failed.
			if (cursor != null) {
				cursor.close();
			}
			Close();
		}
		return r;
	}

	/**
	 * All downloaded courses, finished or not; an empty list when there are none.
	 */
	public static List<Course> Select(Context c) {
		List<Course> lt = new ArrayList<Course>();
		Cursor cursor = null;
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// If an exception occurs during the loop, the courses read so far are still returned.
			cursor = sqldb.rawQuery("select * from Course", null);
			while (cursor.moveToNext()) {
				lt.add(read(cursor));
			}
		} catch (Exception e) {
			MyLog.e(TAG, "查询所有的下载课程");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			Close();
		}
		return lt;
	}

	/**
	 * Forgets the download of the course with this id.
	 */
	public static void delete(Context c, String id) {
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// The same id removes the course and its download record; an unknown id deletes
			// nothing.
			sqldb.delete("Course", "id=?", new String[] { id });
			sqldb.delete("downloadmessage", "id=?", new String[] { id });
		} catch (Exception e) {
			MyLog.e(TAG, "删除下载课程");
		} finally {
			Close();
		}
	}

	/**
	 * Forgets every download.
	 */
	public static void deletetable(Context c) {
		try {
			DBoperations(c);
			sqldb = db.getWritableDatabase();
			// A null where clause deletes every row; the tables themselves remain.
			sqldb.delete("Course", null, null);
			sqldb.delete("downloadmessage", null, null);
		} catch (Exception e) {
			MyLog.e(TAG, "清空下载课程");
		} finally {
			Close();
		}
	}

	/**
	 * Maps the cursor's current row by column name, so the caller must have moved onto a row. A
	 * missing column makes getColumnIndex return -1 and the getter throw, which the callers catch
	 * and log.
	 */
	private static Course read(Cursor c) {
		Course r = new Course();
		r.setId(c.getInt(c.getColumnIndex("id")));
		r.setResources(c.getString(c.getColumnIndex("resources")));
		r.setCommentTotal(c.getInt(c.getColumnIndex("commentTotal")));
		r.setSpecialImg(c.getString(c.getColumnIndex("specialImg")));
		r.setModId(c.getInt(c.getColumnIndex("modId")));
		r.setProjectId(c.getInt(c.getColumnIndex("projectId")));
		r.setCourseImg(c.getString(c.getColumnIndex("courseImg")));
		r.setResId(c.getInt(c.getColumnIndex("resId")));
		r.setZanTotal(c.getInt(c.getColumnIndex("zanTotal")));
		r.setComplete(c.getInt(c.getColumnIndex("complete")));
		r.setDescription(c.getString(c.getColumnIndex("description")));
		r.setName(c.getString(c.getColumnIndex("name")));
		r.setAllowEnter(c.getInt(c.getColumnIndex("allowEnter")));
		r.setCreateDate(c.getString(c.getColumnIndex("createDate")));
		r.setSnsctag(c.getInt(c.getColumnIndex("snsctag")));
		r.setSpecialName(c.getString(c.getColumnIndex("specialName")));
		r.setSnsptag(c.getInt(c.getColumnIndex("snsptag")));
		r.setCollectTotal(c.getInt(c.getColumnIndex("collectTotal")));
		r.setResource(c.getString(c.getColumnIndex("resource")));
		r.setRescode(c.getString(c.getColumnIndex("rescode")));
		r.setIsTest(c.getInt(c.getColumnIndex("isTest")));
		r.setAllowDown(c.getInt(c.getColumnIndex("allowDown")));
		r.setCatalogName(c.getString(c.getColumnIndex("catalogName")));
		r.setProjectName(c.getString(c.getColumnIndex("projectName")));
		r.setCompulsory(c.getInt(c.getColumnIndex("compulsory")));
		r.setFilepath(c.getString(c.getColumnIndex("filepath")));
		r.setAllowLearn(c.getString(c.getColumnIndex("allowLearn")));
		r.setImg(c.getString(c.getColumnIndex("img")));
		r.setSpecialId(c.getString(c.getColumnIndex("specialId")));
		r.setShareTotal(c.getInt(c.getColumnIndex("shareTotal")));
		r.setEnrolledTotal(c.getInt(c.getColumnIndex("enrolledTotal")));
		r.setStuatus(c.getString(c.getColumnIndex("stuatus")));
		r.setAttId(c.getInt(c.getColumnIndex("attId")));
		r.setCanEnroll(c.getString(c.getColumnIndex("canEnroll")));
		r.setCreator(c.getString(c.getColumnIndex("creator")));
		r.setKnowNameLst(c.getString(c.getColumnIndex("knowNameLst")));
		r.setCredithours(c.getInt(c.getColumnIndex("credithours")));
		r.setObjective(c.getString(c.getColumnIndex("objective")));
		r.setAlreadyShare(c.getInt(c.getColumnIndex("alreadyShare")));
		r.setNoteId(c.getInt(c.getColumnIndex("noteId")));
		r.setDmin(c.getString(c.getColumnIndex("dmin")));
		r.setIswancheng(c.getString(c.getColumnIndex("iswancheng")));
		r.setAccomplish(c.getString(c.getColumnIndex("accomplish")));
		return r;
	}
}
