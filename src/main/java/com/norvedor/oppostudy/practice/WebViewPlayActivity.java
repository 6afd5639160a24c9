/*
 * Displays a URL or an HTML string in a WebView, under a title and two faint watermark lines that
 * repeat the user's name. setView reads the "url", "type" and "title" extras, then initView
 * configures the WebView by type. "C" renders the url text as HTML markup, and "B" and "W" load it
 * as a page with JavaScript. "E" wraps it as an image in generated HTML, and any other or missing
 * type loads it as a page fitted to the screen. The lifecycle methods forward pause and resume to
 * the WebView through reflection, and onDestroy destroys it and clears the field.
 */
package com.norvedor.oppostudy.practice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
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
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.JZADScoreTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WebViewPlayActivity extends LXH_FragmentActivity implements HandMessageFunction.MyFunctionListener {

	WebView webView;
	/**
	 * Lets AndroidBridge post work back to the thread that created this activity; cleared in
	 * onDestroy.
	 */
	private Handler handler = new Handler();
	/**
	 * Only title starts as ""; url and type stay null until setView reads the extras.
	 */
	String url, type,title = "";
	Intent intent;
	TitleBar mAbTitleBar;

	public void findById() {
		webView = (WebView) findViewById(R.id.web_play);
		tv_title = (TextView) findViewById(R.id.tv_title);
		shuiyin = (JZADScoreTextView) findViewById(R.id.shuiyin);
		shuiyin2 = (JZADScoreTextView) findViewById(R.id.shuiyin2);
		
		// Element 1 of GameURL.UserLog is used as the watermark name, repeated 5 times on the
		// first line and 10 times on the second.
		String name = GameURL.UserLog(this)[1];
		shuiyin.setText("           " + name + " " + name + " " + name + " " + name + " "
				+ name);
		shuiyin2.setText(name + " " + name + " " + name + " " + name + " "
				+ name + " " + name + " " + name + " " + name + " " + name + " "
				+ name);
		
		// An alpha of 80 out of 255 makes light gray at about 31% opacity.
		shuiyin.setTextColor(Color.argb(80, 200, 200, 200));
		shuiyin2.setTextColor(Color.argb(80, 200, 200, 200));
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
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
	}

	@Override
	protected void onResume() {
		// Runs the WebView's onResume through reflection before the activity's own resume.
		callHiddenWebViewMethod("onResume");
		super.onResume();
	}

	TextView tv_title;
	@Override
	protected void onDestroy() {
		// The field is cleared before destroy, so later null checks such as
		// callHiddenWebViewMethod skip the destroyed view.
		if (webView != null) {
            webView.setWebViewClient(null);
            synchronized (this) {
                final WebView webViewCore = webView;
                // make sure no callbacks will be called for this WebView
                webView = null;
                webViewCore.destroy();
            }
        }
        handler = null;
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void initView() {
		// Type "C" locks portrait and treats url as HTML markup loaded with a null base URL; this
		// branch does not enable JavaScript.
		if (!StrUtil.isEmpty(type) && type.equals("C")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.setWebViewClient(new WebViewClient());

			webView.getSettings().setPluginState(PluginState.ON);

			webView.getSettings();
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(true);

			WebSettings ws = webView.getSettings();
			ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBlockNetworkImage(false);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条完全覆盖web界面
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
			// Hides the on-screen zoom buttons through reflection after the content is queued.
			setZoomControlGoneX(webView.getSettings(), new Object[] { false });
		} else if (!StrUtil.isEmpty(type) && type.equals("B")) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.getSettings().setPluginState(PluginState.ON);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条完全覆盖web界面
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setVerticalScrollBarEnabled(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.setHorizontalScrollBarEnabled(false);

			WebSettings ws = webView.getSettings();
			webView.getSettings().setBlockNetworkImage(false);
			ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			ws.setSupportZoom(false);

			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					// WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to
					// 10000, so 50 becomes 5000.
					WebViewPlayActivity.this.setProgress(progress * 100);
				}
			});
			webView.loadUrl(url);
		} else if (!StrUtil.isEmpty(type) && type.equals("W")) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.getSettings().setPluginState(PluginState.ON);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条完全覆盖web界面
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setVerticalScrollBarEnabled(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.setHorizontalScrollBarEnabled(false);

			WebSettings ws = webView.getSettings();
			webView.getSettings().setBlockNetworkImage(false);
			ws.setSupportZoom(false);

			webView.setWebViewClient(new WebViewClient());
			ws.setBuiltInZoomControls(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					WebViewPlayActivity.this.setProgress(progress * 100);
				}
			});
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			// For a 1080 px wide screen, 1080/420 = 2.5714, which is formatted as "2.57" and then
			// multiplied by 55 to give 141.35, cast to 141 percent. Locale.US keeps the decimal
			// point a dot, so Float.valueOf can parse the text.
			webView.setInitialScale((int) (Float.valueOf(decimalFormat.format((float) dm.widthPixels / 420)) * 55));
			
			webView.loadUrl(url);
		} else if (!StrUtil.isEmpty(type) && type.equals("E")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			String data = "<html><body bgcolor=\"\"> <br/><img src=\"" + TextUtils.htmlEncode(url)
					+ "\" width=\"100%\" </img></body></html>";
			String mimeType = "text/html";
			String encoding = "utf-8";

			webView.getSettings().setPluginState(PluginState.ON);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条完全覆盖web界面
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setVerticalScrollBarEnabled(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.setHorizontalScrollBarEnabled(false);

			WebSettings ws = webView.getSettings();
			webView.getSettings().setBlockNetworkImage(false);
			ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			ws.setSupportZoom(false);

			webView.setWebViewClient(new WebViewClient());
			ws.setBuiltInZoomControls(false);
			// This later call wins, so built-in zoom ends up enabled in this branch.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int progress) {
					WebViewPlayActivity.this.setProgress(progress * 100);
				}
			});
			webView.loadDataWithBaseURL("null", data, mimeType, encoding, "");
		} else {// web页面数据加载适合屏幕内容
			webView.getSettings().setPluginState(PluginState.ON);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条完全覆盖web界面
			webView.getSettings().setJavaScriptEnabled(true);

			webView.getSettings().setUseWideViewPort(true);

			WebSettings ws = webView.getSettings();
			ws.setSupportZoom(false);
			ws.setBuiltInZoomControls(false);
			ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.setInitialScale(25);
			webView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int progress) {
					WebViewPlayActivity.this.setProgress(progress * 100);
				}
			});
			webView.setWebViewClient(new MyWebViewClient());
			webView.loadUrl(url);
		}
	}

	/**
	 * Swaps the WebView in frameLayout for a full-screen custom view and back. myView tracks the
	 * view currently shown, and a second show request is dismissed at once.
	 */
	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			frameLayout.removeView(webView);
			frameLayout.addView(view);
			myView = view;
			myCallBack = callback;
		}

		@Override
		public void onHideCustomView() {
			if (myView == null) {
				return;
			}
			frameLayout.removeView(myView);
			myView = null;
			frameLayout.addView(webView);
			myCallBack.onCustomViewHidden();
		}

		/**
		 * Logs page console output under the tag "ZR" with its source and line.
		 */
		public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.d("ZR", cm.message() + " at " + cm.sourceId() + ":"
					+ cm.lineNumber());
			return super.onConsoleMessage(cm);
		}
	}

	private FrameLayout frameLayout = null;
	private WebChromeClient chromeClient = null;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	JZADScoreTextView shuiyin;
	JZADScoreTextView shuiyin2;

	/**
	 * Scans the installed packages and returns true on the first one whose name matches the Flash
	 * player package.
	 */
	private boolean check() {
		for (PackageInfo pi : getPackageManager()
				.getInstalledPackages(PackageManager.GET_SERVICES)) {
			if ("com.adobe.flashplayer".equals(pi.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exposes AndroidBridge to page scripts as "android", then loads the bundled asset page.
	 */
	private void install() {
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.loadUrl("file:///android_asset/go_market.html");
	}

	private class AndroidBridge {
		/**
		 * Posts to handler, so startActivity runs on the thread that created the activity rather
		 * than on the script-calling thread.
		 */
		public void goMarket() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.adobe.flashplayer"));
					startActivity(intent);
				}
			});
		}
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Loads the URL in this same view, then returns the default result.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When finishing, replaces the content with an empty FrameLayout, which detaches the
		// WebView before onDestroy destroys it.
		if (isFinishing()) {
			setContentView(new FrameLayout(this));
		}
		callHiddenWebViewMethod("onPause");
	}

	/**
	 * Invokes a public no-argument WebView method by name. Reflection failures are logged rather
	 * than thrown, and nothing happens once onDestroy has cleared webView.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (webView != null) {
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

	/**
	 * Finds the first public method named setDisplayZoomControls on the settings object and
	 * invokes it with false. Any exception is printed and not rethrown.
	 */
	public void setZoomControlGoneX(WebSettings webSettings, Object[] obj) {
		Class webSettingsClass = webSettings.getClass();
		try {
			Class argsClass[] = new Class[obj.length]; // 获得参数类型
			for (int i = 0, j = argsClass.length; i < j; i++) {
				argsClass[i] = obj[i].getClass();
			}

			Method[] methodSet = webSettingsClass.getMethods(); // 获取public函数
			for (int i = 0; i < methodSet.length; i++) {
				if (methodSet[i].getName().equals("setDisplayZoomControls")) {
					try {
						methodSet[i].invoke(webSettings, new Object[] { false });
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// While a custom view is showing, back hides it instead of leaving the screen.
		if (myView == null) {
			super.onBackPressed();
		} else {
			chromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView's state in the same bundle as the activity's own state.
		webView.saveState(outState);
	}

	/**
	 * Makes obj callable from page scripts under the given name.
	 */
	public void addJavaScriptMap(Object obj, String name) {
		webView.addJavascriptInterface(obj, name);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns result code 180 and finishes before passing the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(180, new Intent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setView() {
		APP.Add(this);
		setAbContentView(R.layout.web_play);
		Constants
		.SetTopTitleAndBackName(this, R.id.traning_detils_head,"traning_detils_head");
		intent = getIntent();
		url = intent.getStringExtra("url");
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		findById();
		if(title!=null){
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}else{
			tv_title.setVisibility(View.GONE);
		}
		initView();
	}
	/**
	 * Configures the title bar with the details title and a back logo; the logo click finishes
	 * without setting a result.
	 */
	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.Details);
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		new HandMessage();
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
