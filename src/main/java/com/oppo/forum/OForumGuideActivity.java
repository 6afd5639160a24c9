package com.oppo.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.myself.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛引导页. Three picture pages; a tap on the last one records in "first_pref" that the guide has
 * been seen (OForumSplashActivity reads "isFirstIn" from there) and opens the forum login, which
 * goes on to the forum home when a user is already logged in.
 */
public class OForumGuideActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private static final int[] PAGES = { R.drawable.forum_guide_user1,
			R.drawable.forum_guide_user2, R.drawable.forum_guide_user3 };

	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forum_guide);
		for (int i = 0; i < PAGES.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(PAGES[i]);
			views.add(iv);
		}
		views.get(PAGES.length - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLogin();
			}
		});
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MyPageAdapter(views));
	}

	private void goLogin() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		Intent intent = new Intent(OForumGuideActivity.this, OForumLoginActivity.class);
		startActivity(intent);
		finish();
	}
}
