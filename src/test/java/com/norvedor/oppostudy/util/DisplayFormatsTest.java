package com.norvedor.oppostudy.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the lists show times (circle, Q&A and forum messages) and file sizes (forum downloads). */
@RunWith(RobolectricTestRunner.class)
public class DisplayFormatsTest {

	@Test
	public void timesShowAsTodayYesterdayTheDayBeforeOrTheDate() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		assertEquals("今天", DateTimeUtil.circleGetTime(f.format(new Date(now))));
		assertEquals("昨天", DateTimeUtil.circleGetTime(f.format(new Date(now - day))));
		assertEquals("前天", DateTimeUtil.circleGetTime(f.format(new Date(now - 2 * day))));
		assertEquals("2024-03-06", DateTimeUtil.circleGetTime("2024-03-06 18:00:00"));
		// the forum's pattern (a no-break space between date and time), and text that is no time
		assertEquals("2024-03-06", DateTimeUtil.circleGetTime("2024-03-06\u00a018:00:00", "yyyy-MM-dd\u00a0HH:mm:ss"));
		assertEquals("刚刚", DateTimeUtil.circleGetTime("刚刚"));
	}

	@Test
	public void fileSizesShowInTheirUnitWithTwoDecimals() {
		assertEquals("0B", FileSizeUtil.FormetFileSize("0"));
		assertEquals("1023B", FileSizeUtil.FormetFileSize("1023"));
		assertEquals("1.50KB", FileSizeUtil.FormetFileSize("1536"));
		assertEquals("2.00MB", FileSizeUtil.FormetFileSize("2097152"));
		assertEquals("3.25GB", FileSizeUtil.FormetFileSize("3489660928"));
	}
}
