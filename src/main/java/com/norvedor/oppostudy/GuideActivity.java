package com.norvedor.oppostudy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.myself.adapter.MyPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide. The four pages are swiped through; a tap on the last one records in
 * "first_pref" that the guide has been seen (the splash reads "isFirstIn" from there) and opens
 * the login screen, which goes on to the home screen when a user is already logged in.
 */
public class GuideActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private ViewPager viewpager;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		APP.Add(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		View last = inflater.inflate(R.layout.what_new_for, null);
		last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLogin();
			}
		});
		views.add(last);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MyPageAdapter(views));
	}

	private void goLogin() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
