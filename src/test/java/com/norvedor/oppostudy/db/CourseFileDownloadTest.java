package com.norvedor.oppostudy.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.DownloadEntity;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A course file downloaded by MyDownloadMessage (the course screen's download button) from the learning stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseFileDownloadTest {

	private static boolean download(Activity activity, int id, String resource) {
		DownloadEntity d = new DownloadEntity();
		d.setId(id);
		d.setUrl(GameURL.URL + resource);
		d.setTitle("话术手册");
		d.setResource(resource);
		d.setDmin("0");
		d.setIswancheng("0");
		d.setAccomplish("0");
		Course c = new Course();
		c.setId(id);
		c.setName("异议处理话术");
		c.setResource(resource);
		return MyDownloadMessage.DownLoading(activity, d, c);
	}

	@Test
	public void fileIsWrittenAndRecordedAndAFailedOneIsForgotten() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as after a login: the course download records (LiteOrm) are opened on this device first
		com.norvedor.oppostudy.db2.DBHelper.liteOrm = null;
		com.norvedor.oppostudy.db2.DBHelper.getLiteOrm(activity, true);
		DownloadTaskManager.getImpl(1);

		assertTrue(download(activity, 9104, "docs/course.pdf"));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Course c = DBoperation.FinallById(activity, "9104");
				return c != null && "1".equals(c.getIswancheng());
			}
		});
		assertEquals("100", DBoperation.FinallById(activity, "9104").getDmin());
		File file = new File(MyDownloadMessage.FilePath(GameURL.URL + "docs/course.pdf"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/docs/course.pdf").toPath()),
				Files.readAllBytes(file.toPath()));
		file.delete(); // later tests find the course file not yet downloaded

		// the server has no such file: the record made for it is removed again, no file is left
		assertTrue(download(activity, 9105, "docs/missing.pdf"));
		assertNotNull(DBoperation.FinallById(activity, "9105"));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DBoperation.FinallById(activity, "9105") == null;
			}
		});
		assertFalse(new File(MyDownloadMessage.FilePath(GameURL.URL + "docs/missing.pdf")).exists());

		// a second download started before the first one fails: only the failed one's record is removed
		assertTrue(download(activity, 9106, "docs/missing.pdf"));
		assertTrue(download(activity, 9107, "docs/course.pdf"));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Course c = DBoperation.FinallById(activity, "9107");
				return DBoperation.FinallById(activity, "9106") == null && c != null && "1".equals(c.getIswancheng());
			}
		});
		new File(MyDownloadMessage.FilePath(GameURL.URL + "docs/course.pdf")).delete();
	}
}
