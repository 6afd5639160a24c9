/*
 * Checks the settings screen's cache figure, which adds the bytes of the files in the app's cache
 * folder to the entries kept in GameURL.mCache, and checks that confirming the clear empties both
 * and resets the figure.
 */
package com.norvedor.oppostudy.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen's cache figure: the cache folders and the kept answers, as one formatted size. */
@RunWith(RobolectricTestRunner.class)
public class CacheSizeTest {

	@Test
	public void cacheSizeIsShownAndClearedToZero() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File picture = new File(app.getCacheDir(), "picture.bin");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[1024 * 1024]);
		out.close();
		// Half a mebi of 'a' characters: at one byte each, added to the 1,048,576-byte file, this
		// gives 1,572,864 bytes, which is exactly 1.5 × 1024 × 1024, hence the expected "1.50MB".
		char[] answer = new char[512 * 1024];
		Arrays.fill(answer, 'a');
		GameURL.mCache.put("answer", new String(answer), 864000);

		MySet set = Robolectric.buildActivity(MySet.class).setup().get();
		TextView size = (TextView) set.findViewById(R.id.textView11);
		assertEquals("1.50MB", size.getText().toString());

		// The clear button only opens a confirm dialog. The size drops to "0K" and the file
		// disappears only after the dialog's xjph_localList2 view is clicked.
		set.findViewById(R.id.fileclear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.xjph_localList2).performClick();
		assertEquals("0K", size.getText().toString());
		assertFalse(picture.exists());
	}
}
