/*
 * Static helpers that store and read search history and attachment download records in the local
 * SQLite database. Each method opens a fresh DBHelper through DBoperations, gets a writable
 * database, does one insert, update, delete or query, and closes the helper in finally. Errors are
 * caught and logged, so callers get a default (null, 0 or an empty list) instead of an exception.
 * MyDownloadMessage uses the attachment methods to look up rows by url and record progress and
 * completion state.
 */
package com.oppo.forum.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lxh.util.utils.MyLog;
import com.oppo.forum.entity.ForumFile;
import com.oppo.forum.entity.SeekDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索操作表
 *
 */
public class DBoperation {
	/**
	 * Every method reassigns these static fields and closes db in finally, so the methods are
	 * synchronized to keep calls from sharing one helper at the same time.
	 */
	static SQLiteDatabase sqldb = null;
	/**
	 * Replaced on every call by DBoperations, and Close acts on whichever helper is current.
	 */
	static DBHelper db = null;
	static String TAG = "DBoperation";

	// 链接数据库
	public static synchronized void DBoperations(Context c) {
		// The file name and version 1 given here are what the database opens with; DBHelper
		// replaces the version with its own constant.
		db = new DBHelper(c, "oppoforumsqldb.db", null, 1);
	}

	// 关闭数据库
	public static synchronized void Close() {
		// db starts as null, so calling Close before any DBoperations call throws
		// NullPointerException.
		db.close();
	}

	// 添加搜索记录
	public static synchronized void addseek(Context c, SeekDB seek) {
		// Any failure is logged and swallowed, and the caller gets no sign that the row was not
		// saved.
		try {
			// 链接数据库
			DBoperations(c);

			ContentValues values = new ContentValues();
			values.put("type", seek.getType());
			values.put("name", seek.getName());
			values.put("date", seek.getDate());

			sqldb = db.getWritableDatabase();

			sqldb.insert("seekentity", null, values);
		} catch (Exception e) {
			MyLog.i("DB", "保存当前播放进度失败");
		} finally {
			// 关闭数据库
			Close();
		}
	}

	/**
	 * 查询所有搜索记录
	 * 
	 * @param c
	 *            :上下文
	 * @return
	 */
	public static synchronized List<SeekDB> findAll(Context c, int type) {
		// Stays null only if an exception occurs; an empty table gives an empty list.
		List<SeekDB> lt = null;
		try {
			// 链接数据库
			DBoperations(c);

			sqldb = db.getWritableDatabase();

			// 设置sql语句，查询出所有数据
			String sql = "select * from seekentity";
			// Every row is read, whatever the type argument is.
			Cursor cursor = sqldb.rawQuery(sql, null);
			lt = new ArrayList<SeekDB>();
			while (cursor.moveToNext()) {
				SeekDB s = new SeekDB();
				s.setType(cursor.getInt(cursor.getColumnIndex("type")));
				s.setName(cursor.getString(cursor.getColumnIndex("name")));
				s.setDate(cursor.getString(cursor.getColumnIndex("date")));
				lt.add(s);
			}
			cursor.close();

		} catch (Exception e) {
			MyLog.e(TAG, "查询所有的数据");
			// finally still runs before this return, so the helper is closed on the error path
			// too.
			return null;
		} finally {
			// 关闭数据库
			Close();
		}

		return lt;
	}

	/**
	 * 
	 * @Title: add
	 * @Description: 将数据插入到表中
	 * @param context
	 * @param forumFile
	 * @return
	 */
	public static synchronized long add(Context context, ForumFile forumFile) {

		try {
			// 链接数据库
			DBoperations(context);

			// 创建一个ContentValues对象
			ContentValues values = new ContentValues();

			// 填充
			values.put("filename", forumFile.getFileName());
			values.put("url", forumFile.getFileUrl());
			values.put("filePath", forumFile.getFilePath());
			values.put("totalSize", forumFile.getTotalSize());
			values.put("dmin", forumFile.getDmin());
			values.put("iswancheng", forumFile.getIswancheng());
			values.put("accomplish", forumFile.getAccomplish());

			sqldb = db.getWritableDatabase();
			// The value is computed before finally closes the helper; SQLiteDatabase.insert gives
			// the new _id, or -1 if the row was not inserted.
			return sqldb.insert("attachlist", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭数据库
			Close();
		}

		// Reached only after an exception, so 0 means the insert threw rather than returned.
		return 0;
	}

	/**
	 * 
	 * @Title: delete
	 * @Description: 按id删除数据
	 * @param c
	 * @param id
	 */
	public static synchronized void delete(Context c, String id) {
		try {
			// 链接数据库
			DBoperations(c);

			sqldb = db.getWritableDatabase();

			// id is bound as a string against _id; when no row matches, nothing is deleted and
			// nothing is reported.
			sqldb.delete("attachlist", "_id=?", new String[] { id });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭数据库
			Close();
		}
	}

	/**
	 * 
	 * @Title: Updatejindu
	 * @Description: 更新下载进度和文件大小
	 * @param c
	 * @param id
	 * @param dmin
	 * @param totalSize
	 */
	public static synchronized void Updatejindu(Context c, String id, int dmin,
			String totalSize) {
		try {
			// 链接数据库
			DBoperations(c);

			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("dmin", dmin);
			values.put("totalSize", totalSize);
			// dmin holds a download percentage (0 to 100, written by MyDownloadMessage), and
			// totalSize is stored as text.
			sqldb.update("attachlist", values, "_id=?", new String[] { id });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭数据库
			Close();
		}
	}

	/**
	 * 
	 * @Title: Updatewancheng
	 * @Description: 更新下载完成状态
	 * @param c
	 * @param id
	 * @param iswancheng
	 */
	public static synchronized void Updatewancheng(Context c, String id, int iswancheng) {
		try {
			// 链接数据库
			DBoperations(c);

			sqldb = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("iswancheng", iswancheng);
			sqldb.update("attachlist", values, "_id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭数据库
			Close();
		}
	}

	/**
	 * Despite the name, the lookup is by url; with no match it returns null, and with several
	 * matching rows the loop keeps the last one read.
	 */
	public static synchronized ForumFile findAllById(Context context, String url) {
		ForumFile forumFile = null;
		try {
			// 链接数据库
			DBoperations(context);

			sqldb = db.getWritableDatabase();

			// 按url查询数据
			String sql = "select * from attachlist where url=?";
			// String.valueOf turns a null url into the text "null", so the query still runs.
			Cursor cursor = sqldb.rawQuery(sql, new String[] { String.valueOf(url) });
			while (cursor.moveToNext()) {
				forumFile = new ForumFile();
				forumFile.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				forumFile
						.setFileName(cursor.getString(cursor
								.getColumnIndex("filename")));
				forumFile.setFileUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				forumFile.setFilePath(cursor.getString(cursor
						.getColumnIndex("filePath")));
				forumFile.setTotalSize(cursor.getString(cursor
						.getColumnIndex("totalSize")));
				forumFile.setDmin(cursor.getInt(cursor
						.getColumnIndex("dmin")));
				forumFile.setIswancheng(cursor.getInt(cursor
						.getColumnIndex("iswancheng")));
				forumFile.setAccomplish(cursor.getInt(cursor
						.getColumnIndex("accomplish")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭数据库
			Close();
		}
		return forumFile;
	}

	public static synchronized List<ForumFile> findAllByState(Context context, int iswancheng) {
		// Created before the try, so the result is never null; on error it holds whatever rows
		// were read before the failure.
		List<ForumFile> forumFileList = new ArrayList<ForumFile>();
		try {
			// 链接数据库
			DBoperations(context);

			sqldb = db.getWritableDatabase();
			// 按完成状态查询数据
			String sql = "select * from attachlist where iswancheng = "
					+ iswancheng;
			Cursor cursor = sqldb.rawQuery(sql, null);
			ForumFile forumFile;
			while (cursor.moveToNext()) {
				forumFile = new ForumFile();
				forumFile.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				forumFile
						.setFileName(cursor.getString(cursor
								.getColumnIndex("filename")));
				forumFile.setFileUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				forumFile.setFilePath(cursor.getString(cursor
						.getColumnIndex("filePath")));
				forumFile.setTotalSize(cursor.getString(cursor
						.getColumnIndex("totalSize")));
				forumFile.setDmin(cursor.getInt(cursor
						.getColumnIndex("dmin")));
				forumFile.setIswancheng(cursor.getInt(cursor
						.getColumnIndex("iswancheng")));
				forumFile.setAccomplish(cursor.getInt(cursor
						.getColumnIndex("accomplish")));
				forumFileList.add(forumFile);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭数据库
			Close();
		}
		return forumFileList;
	}

}
