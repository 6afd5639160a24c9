/*
 * These records are saved for one user through DBDownloadController and read back. The test checks
 * ordering by download time, that each user sees only their own records, and how one resource's
 * state reaches other items. The same controller instance is used throughout.
 */
package com.norvedor.oppostudy.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.StudyPathItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course downloads DBDownloadController keeps through LiteOrm (as DownloadTaskManager stores them). */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsTest {

	private static final int USER = 9801;

	private static StudyPathItem res(int courseId, int resid, String localPath, int state) {
		StudyPathItem item = new StudyPathItem();
		// The dbId joins the decimal digits: user 9801, course 101 and resource 5011 give
		// "98011015011".
		item.setDbId("" + USER + courseId + resid);
		item.setUserId(USER);
		item.setResid(resid);
		item.setResource("media/course.mp4");
		item.setLocalPath(localPath);
		item.setState(state);
		return item;
	}

	private static Course course(int id, long downloadTime, StudyPathItem... res) {
		Course c = new Course();
		c.setId(id);
		c.setDbId("" + USER + id);
		c.setUserId(USER);
		c.setName("course " + id);
		c.setDownloadTime(downloadTime);
		c.setDownloadResList(new ArrayList<StudyPathItem>(Arrays.asList(res)));
		return c;
	}

	@Test
	public void coursesAreSavedPerUserNewestFirstWithTheirResources() {
		DBDownloadController db = new DBDownloadController();
		// One second of margin keeps the time-of-saving check from failing on clock granularity.
		long before = System.currentTimeMillis() - 1000;
		Course older = db.addCourse(course(101, 0, res(101, 5011, "/sdcard/dl/course.mp4", 1), res(101, 5012,
				"/sdcard/dl/course.pdf", 1)));
		assertNotNull(older);
		// an unset download time becomes the time of saving
		assertTrue(older.getDownloadTime() >= before && older.getDownloadTime() <= System.currentTimeMillis());
		// A download time a minute ahead makes course 103 the newest, so it is read first.
		assertNotNull(db.addCourse(course(103, System.currentTimeMillis() + 60000)));

		List<Course> read = db.getAllCourse(USER);
		assertEquals(2, read.size());
		assertEquals("" + USER + 103, read.get(0).getDbId());
		assertEquals("" + USER + 101, read.get(1).getDbId());
		assertEquals("course 101", read.get(1).getName());
		assertEquals(2, read.get(1).getDownloadResList().size());
		// A different user id reads back nothing.
		assertEquals(0, db.getAllCourse(USER + 1).size());

		// a finished task gives its state to every item that shares its file
		db.addResTask(res(105, 5011, "/sdcard/dl/course.mp4", 4));
		for (StudyPathItem item : db.getAllRes(USER)) {
			assertEquals(item.getLocalPath().endsWith(".mp4") ? 4 : 1, item.getState());
		}

		assertTrue(db.deleteCourse(read.get(1)));
		// The record is already gone, so a second delete reports false.
		assertFalse(db.deleteCourse(read.get(1)));
		assertEquals(1, db.getAllCourse(USER).size());
	}
}
