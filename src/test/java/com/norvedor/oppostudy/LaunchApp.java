package com.norvedor.oppostudy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts a program of the app as a launcher does (`mvn -B test -Dtest=LaunchApp`, the stand-in servers started by the
 * test listener): the manifest's MAIN/LAUNCHER entry named by -Dlaunch=<activity class> (the study app's
 * SplashActivity when none is named), in a new task. Prints what its first screen shows, saves a screenshot of it to
 * target/first-screen.png, and follows the app to the screen it opens next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo info = TestSupport.launcherEntry(System.getProperty("launch", SplashActivity.class.getName()));
		System.out.println("Launcher entry: " + info.loadLabel(app.getPackageManager()) + " (" + info.name + ")");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.name);
		Activity first = TestSupport.launch(launcher).get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = first.getWindow().getDecorView();
		System.out.println("First screen: " + info.name + " (" + screen.getWidth() + "x" + screen.getHeight() + " px)");
		StringBuilder texts = new StringBuilder();
		print(first.findViewById(android.R.id.content), "  ", texts);
		System.out.println("Texts shown: " + (texts.length() == 0 ? "(none)" : texts.toString()));
		File png = new File("target", "first-screen.png");
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		OutputStream out = new FileOutputStream(png);
		try {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());

		assertTrue(screen.getWidth() > 0 && screen.getHeight() > 0);
		assertTrue(first.findViewById(android.R.id.content).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(first).getNextStartedActivity();
		System.out.println("Then opens: " + (next == null ? "(nothing)" : next.getComponent().getClassName()));
	}

	/** Prints the view tree below v: each view's class, id and text. */
	private static void print(View v, String indent, StringBuilder texts) {
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " @id/" + v.getResources().getResourceEntryName(v.getId()) : "";
		String text = "";
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			text = " \"" + ((TextView) v).getText() + "\"";
			texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) v).getText());
		}
		System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ", texts);
			}
		}
	}
}
