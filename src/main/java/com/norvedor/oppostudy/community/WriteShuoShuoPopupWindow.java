/*
 * Shows the writeshuoshuo_popupwindow layout as a full-width window anchored to the screen bottom.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;

public class WriteShuoShuoPopupWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeshuoshuo_popupwindow);
		APP.Add(this);
		Window wd = getWindow();
		wd.setGravity(Gravity.BOTTOM);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The height is two thirds of the display height, using the same integer division as the
		// picture chooser.
		wd.setLayout(width, (height / 3) * 2);
	}

}
