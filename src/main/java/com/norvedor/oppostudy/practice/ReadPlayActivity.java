/*
 * Opens the page whose address arrives in the launching Intent's "url" extra inside a WebView.
 * onCreate reads the extra, then initView turns on JavaScript, plugins, wide viewport and pinch
 * zoom and loads it.
 */
package com.norvedor.oppostudy.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;

public class ReadPlayActivity extends Activity {
	Intent intent;
	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_play);
		APP.Add(this);
		webView = (WebView) findViewById(R.id.read_play_web);
		intent = getIntent();
		url = intent.getStringExtra("url");
		initView();
	}

	public void initView() {
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);  
        WebSettings ws = webView.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		webView.getSettings().setBuiltInZoomControls(true);  
		// The initial scale is given in percent, so 25 shows the page at a quarter of its size
		// until the user zooms.
		webView.setInitialScale(25);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient(){      
            public void onProgressChanged(WebView view, int newProgress) {      
                // Activity progress runs from 0 to 10000 while WebView reports 0 to 100, so 45
                // percent becomes 4500.
                setProgress(newProgress * 100);      
            }      
        });  
        webView.loadUrl(url);
	}
}
