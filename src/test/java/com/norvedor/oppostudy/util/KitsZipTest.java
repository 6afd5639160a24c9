package com.norvedor.oppostudy.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kits.decompress_zip: a ZIP file unpacked into a folder. */
@RunWith(RobolectricTestRunner.class)
public class KitsZipTest {

	/** An entry that can't be written (its folder has no entry of its own) makes the unpacking fail. */
	@Test
	public void aZipWhoseEntryCantBeWrittenIsNotUnpacked() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile();
		File zip = new File(dir, "course.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<p>1</p>".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("pages/2.html"));
		out.write("<p>2</p>".getBytes("UTF-8"));
		out.close();

		assertFalse(Kits.decompress_zip(new File(dir, "course"), zip));
		new File(dir, "course/pages").mkdirs();
		assertTrue(Kits.decompress_zip(new File(dir, "course"), zip));
		assertTrue(new File(dir, "course/pages/2.html").isFile());
	}
}
