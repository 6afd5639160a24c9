/*
 * Sets the combat_examination layout and stores the intent's "url" extra. The download callbacks
 * and initView have empty bodies, so the shown code loads and shows nothing from that URL.
 */
package com.norvedor.oppostudy.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;

/**
 * 试卷
 * */
public class ExaminationSearch extends Activity implements Comm.OnDownloadListener{
	Intent intent;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combat_examination);
		intent=getIntent();
		// url is null when the extra is absent.
		url=intent.getStringExtra("url");
	}
	
	
	
	
	private void initView() {
		
		
	}
	
	
	
	
	@Override
	public void onFinish(String id) {
		
		
	}

	@Override
	public void onProgress(int id, int count) {
		
		
	}

	@Override
	public void onError(String id, int err) {
		
		
	}

	@Override
	public void onCancel(String id) {
		
		
	}

	@Override
	public void onReadCache(String id, String data) {
		
		
	}
}
