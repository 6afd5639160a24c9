/*
 * Shows one training reading in a WebView. setView inflates the layout, reads the url, contents
 * and title extras, binds the views, then calls initView and setHeadView. initView loads
 * GameURL.URL plus the url extra when given, otherwise the contents extra as HTML, otherwise the
 * no-data view. WebView onResume and onPause are called by name through reflection to follow the
 * activity, and onDestroy detaches and destroys the view.
 */
package com.norvedor.oppostudy.practice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.GameURL;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TrainingReadXq extends LXH_FragmentActivity implements View.OnClickListener,HandMessageFunction.MyFunctionListener{
	//页面title
	TitleBar mAbTitleBar;
	
	WebView webView;
	boolean loadBl;
	Activity activity;
	TextView tra_read_text;
	RelativeLayout read_nodata;
	Intent intent;
	String path;
	String contents;
	String names;
	String name;
	private WebSettings settings;
	
	@Override
	protected void onResume() {
		callHiddenWebViewMethod("onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// Swap in an empty content view so the WebView is detached
			// from the window before it is destroyed.
			setContentView(new FrameLayout(this));
		}
	
		callHiddenWebViewMethod("onPause");
	}
	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing or inaccessible
	 * method, or an exception it throws, is logged and ignored. Once onDestroy has set webView to
	 * null, nothing is called.
	 */
	private  void callHiddenWebViewMethod(String name) {
		if( webView != null ){
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}
	public void findById() {
		try {
			webView = (WebView)findViewById(R.id.tra_read_webview);
			tra_read_text=(TextView)findViewById(R.id.tra_read_text);
			read_nodata=(RelativeLayout)findViewById(R.id.read_nodata);
		} catch (Exception e) {
			MyLog.e("",e.toString());
		}
	}
		
	@Override
	protected void onDestroy() {
		// The field is cleared before destroy so later lifecycle calls see null and skip the view.
		if (webView != null) {
			webView.setWebViewClient(null);
			synchronized (this) {
				WebView webViewCore = webView;
				webView = null;
				webViewCore.destroy();
			}
		}
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	public void initView() {
		try {
			// Removes a JavaScript bridge of this name if one is registered, before JavaScript is
			// enabled below.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setVerticalScrollBarEnabled(true); 
			webView.getSettings().setUseWideViewPort(false);
			webView.setHorizontalScrollBarEnabled(false);
			WebSettings ws =  webView.getSettings();  
			webView.getSettings().setBlockNetworkImage(false);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setSupportZoom(false); 
		webView.setWebViewClient(new WebViewClient());
		// 设置显示缩放按钮
		ws.setBuiltInZoomControls(false); 
		 webView.getSettings().setBuiltInZoomControls(true);
			// 设置进度条
			webView.setWebChromeClient(new WebChromeClient() {

				// Activity progress runs from 0 to 10000, so page progress of 0 to 100 is scaled
				// by 100; 45 percent becomes 4500.
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// 载网页进度条
					TrainingReadXq.this.setProgress(newProgress * 100);
				}

			});
			// The url extra takes priority over contents. With url, the title comes from names;
			// with contents, from name; with neither, only the no-data view appears.
			if(!StrUtil.isEmpty(path)){
			webView.loadUrl(GameURL.URL + path);
			tra_read_text.setText(names);
			}else if(!StrUtil.isEmpty(contents)){
				tra_read_text.setText(name);
				webView.loadDataWithBaseURL(null,contents,
                        "text/html", "utf-8", null);
			}else{
				read_nodata.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MyLog.e("",e.toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
	}
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout relativeLayout,ImageView drawable) {
	}

	@Override
	public void setView() {
		// Order matters: extras are read and views found before initView picks a source and
		// touches webView. Any exception is logged and the remaining steps are skipped.
		try{
		setAbContentView(R.layout.training_read_text);
		APP.Add(this);
		loadBl = true;
		activity = this;
		intent = getIntent();
		path= intent.getStringExtra("url");
		contents = intent.getStringExtra("contents");
		names=intent.getStringExtra("names");
		name=intent.getStringExtra("name");
		findById();
		GameURL.SetTopTitleAndBackName(this, R.id.tra_read_headxq, "initgraltop");
		initView();
		setHeadView();
		}catch (Exception e) {
			MyLog.e("",e.toString());
		}
		
	}
	
	/*****************************************************
	 * 设置Headview的内容******************************************************
	 */
	private void setHeadView() {
		try {
			this.mAbTitleBar = this.getTitleBar();
			this.mAbTitleBar.setTitleText(R.string.Details);
			this.mAbTitleBar.setLogo(R.drawable.button_selector_backa);
			this.mAbTitleBar.setlogoViewH(200);
			this.mAbTitleBar.setTitleBarBackgroundColor(this.getResources().getColor(R.color.color_47B488));//设置头布局的背景颜色
			this.mAbTitleBar.setChildViewFillParent(true);
			new HandMessage();
			this.mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
			this.mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The logo returns result code 160; the back key and the back row finish
					// without setting a result.
					setResult(160, new Intent());
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("",e.toString());
		}

	}
	/**
	 * Loads each requested URL in the same view, then returns the base class's answer.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
}
