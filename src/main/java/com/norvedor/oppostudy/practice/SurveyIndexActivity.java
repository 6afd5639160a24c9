/*
 * Activity that only registers itself with APP when it is created and sets no layout.
 */
package com.norvedor.oppostudy.practice;

import android.app.Activity;
import android.os.Bundle;

import com.norvedor.oppostudy.app.APP;

public class SurveyIndexActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APP.Add(this);
	}
}
