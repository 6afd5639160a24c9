/*
 * Opens a search screen whose cancel area closes it, and pops up the soft keyboard for the search
 * field half a second after creation.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norvedor.oppostudy.app.APP;

import java.util.Timer;
import java.util.TimerTask;

public class MySeek extends Activity {

	EditText searchEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myseek);
		APP.Add(this);
		this.searchCancel = (RelativeLayout)findViewById(R.id.relat);
		this.searchEdit = (EditText)findViewById(R.id.edittext);
		this.searchCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// show the soft keyboard shortly after the screen opens
		final Timer _timer = new Timer();
		// The task runs once, on the timer's background thread, after 500 ms; cancelling the timer
		// inside the task ends that thread so it does not linger.
		_timer.schedule(new TimerTask() {
             @Override
             public void run() {
            	 InputMethodManager inputManager=(InputMethodManager)searchEdit.
            			 getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            	 inputManager.showSoftInput(searchEdit,0);
            	 _timer.cancel();
             }
		    	          
        }, 500);
		
	}
	/**
	 * Assigned in onCreate; declaring a field after the method that uses it makes no difference in
	 * Java.
	 */
	RelativeLayout searchCancel;
}
