/*
 * Shows the detail of one news item. setView takes the item id from the launching intent and
 * removes the item from the pushed-news records. It then asks the server for the detail through
 * Comm under the tag "info". Both onFinish and onReadCache pass the reply to getJson, which fills
 * the shared Announ_item ann, the title, the like and comment counts, and a WebView showing the
 * HTML content. Like and comment taps do nothing until ann is set. Leaving through the back key or
 * the back bar returns the like total, like state and list index to the caller, and dispatches the
 * same values to the app-wide handler.
 */
package com.norvedor.oppostudy.myself;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Announ;
import com.norvedor.oppostudy.entity.Announ_item;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.JZADScoreTextView;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class InformationActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener,
		HandMessageFunction.MyFunctionListener {// 资讯详情
	APP app;
	String id;

	/**
	 * Handler taken from APP; on exit it gets a message with the liked state as obj, the like
	 * total as arg1 and the comment total as arg2.
	 */
	MySelfActivity.MyHandler mHandler;
	LinearLayout linearLayout1;
	LinearLayout linearLayout2;
	LinearLayout lincheck;
	TextView title;
	TextView tzantext;
	TextView pinglun;
	ImageView tzan;
	ImageView pinlun;
	/**
	 * Both views are filled in findviews with the user's employee number repeated several times,
	 * drawn in translucent grey.
	 */
	JZADScoreTextView shuiyin;
	JZADScoreTextView shuiyin2;

	WebView webview1;
	private WebSettings settings;

	/**
	 * Every link the page tries to open goes to the system as an ACTION_VIEW intent, and the
	 * WebView itself never navigates because shouldOverrideUrlLoading returns true.
	 */
	class MyWebView extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	// 弹出点赞
	private PopupWindow pw = null;
	/**
	 * Stays null until an "info" reply parses, and every like, comment and exit handler checks it
	 * before use.
	 */
	Announ_item ann = null;
	String codeDesc = "";
	boolean alreadyZan = false;// 是否赞过
	/**
	 * Last positive new-comment count read from the InformationComment result.
	 */
	int index = 0;
	/**
	 * Like total from the last successful "zan" reply; on exit, 0 is turned into -1.
	 */
	int zan = 0;
	/**
	 * Empty until a "zan" reply arrives, then "true" or "false"; returned to the caller as the
	 * "istrue" extra.
	 */
	String istrue = "";
	/**
	 * List position passed in by the caller as "index" and handed back unchanged on exit.
	 */
	int indexs = 0;

	@Override
	public void setView() {
		setAbContentView(R.layout.informationactivity);
		APP.Add(this);
		app = (APP) getApplication();
		mHandler = app.getHandler();
		// Views are looked up before the request starts, because getJson writes into them.
		findviews();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		PushMessage.delZixun(id);
		List<Announ> announList = MySelfActivity.pushzixunLt;
		Announ po;
		// Only the first entry whose id matches as text is removed, and the loop breaks at once so
		// the iterator is not advanced after the list changes.
		for (Iterator iterator = announList.iterator(); iterator.hasNext();) {
			po = (Announ) iterator.next();
			if (id.equals("" + po.getId())) {
				MySelfActivity.pushzixunLt.remove(po);
				break;
			}
		}
		Message m = new Message();
		// dispatchMessage runs the handler on this thread straight away; what = 1 is sent only
		// when MySelfActivity has set its handler.
		if (MySelfActivity.zixunHandler != null) {
			m.what = 1;
			MySelfActivity.zixunHandler.dispatchMessage(m);
		}
		indexs = getIntent().getIntExtra("index", 0);
		String url = GameURL.URL + "interfaceapi/announ/announ!getAnnoundetail.action?token=" + GameURL.Token(this) + "&id=" + id;
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		// The tag "info" sends the reply to the detail branch of getJson.
		comm.load("info", url, "", "true", true);

		TitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("资讯详情");
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		// The logo acts as a back button but sets result 300 with no extras and dispatches no
		// handler message.
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(300, intent);
				finish();
			}
		});

		// Cleared on each open; the unlike button in showPopupWindow sets it to true.
		GameURL.isZan = false;
	}

	private void findviews() {
		webview1 = (WebView) findViewById(R.id.webView1);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		title = (TextView) findViewById(R.id.title);
		tzantext = (TextView) findViewById(R.id.tzantext);
		pinglun = (TextView) findViewById(R.id.pinglun);
		tzan = (ImageView) findViewById(R.id.tzan);
		pinlun = (ImageView) findViewById(R.id.pinlun);

		shuiyin = (JZADScoreTextView) findViewById(R.id.shuiyin);
		shuiyin2 = (JZADScoreTextView) findViewById(R.id.shuiyin2);
		String[] userLog = GameURL.UserLog(this);
		String employeenumber = "";
		// The employee number is the second UserLog entry, and stays empty when the array has
		// fewer than two entries.
		if (userLog.length > 1) {
			employeenumber = userLog[1];
		}
		shuiyin.setText("           " + employeenumber + " " + employeenumber + " " + employeenumber + " "
				+ employeenumber + " " + employeenumber);
		shuiyin2.setText(employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber + " "
				+ employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber + " "
				+ employeenumber + " " + employeenumber);
		shuiyin.setTextColor(Color.argb(80, 200, 200, 200));
		shuiyin2.setTextColor(Color.argb(80, 200, 200, 200));
		// 点赞
		linearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ann != null) {
					Comm comm = new Comm(InformationActivity.this);
					comm.setOnDownloadListener(InformationActivity.this);
					String url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?token=" + GameURL.Token(InformationActivity.this) + "&targetType=I&targetId=" + InformationActivity.this.id;
					comm.load("zan", url, "", "true", false);
				}
			}
		});
		// 评论
		linearLayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ann != null) {
					Intent intent = new Intent(InformationActivity.this, InformationComment.class);
					intent.putExtra("id", ann.getId() + "");
					GameURL.BackName = "";
					GameURL.Title = "资讯详情";
					InformationActivity.this.startActivityForResult(intent, 200);
				}
			}
		});

	}

	@SuppressLint("NewApi")
	private void getJson(String json, String id) {
		try {
			if ("info".equals(id)) {
				JSONObject datajs = new JSONObject(json);
				// The "announ" value is read as a string and parsed again as its own object.
				String announ2 = datajs.getString("announ");
				ann = new Announ_item();
				JSONObject jos = new JSONObject(announ2);
				ann.setId(jos.getInt("id"));
				ann.setTitle(jos.getString("title"));
				ann.setCommentTotal(jos.getInt("commentTotal"));
				ann.setZanTotal(jos.getInt("zanTotal"));
				ann.setContent(jos.getString("content"));
				alreadyZan = ann.isAlreadyZan();// 点赞
				// An alreadyZan of 0 means not liked and sets GameURL.isCZ to 1; any other value
				// means liked and sets isCZ to 0.
				if (jos.getInt("alreadyZan") == 0) {
					ann.setAlreadyZan(false);
					tzan.setImageResource(R.drawable.bot1);
					GameURL.isCZ = 1;
				} else {
					ann.setAlreadyZan(true);
					tzan.setImageResource(R.drawable.zan_already);
					GameURL.isCZ = 0;
				}

				title.setText(ann.getTitle());
				// webview
				webview1.setVisibility(View.VISIBLE);
				webview1.removeJavascriptInterface("searchBoxJavaBridge_");
				// This client is replaced by MyWebView a few lines below, so MyWebView handles
				// every link.
				webview1.setWebViewClient(new WebViewClient());
				webview1.getSettings().setPluginState(WebSettings.PluginState.ON);
				settings = webview1.getSettings();
				webview1.setHorizontalScrollBarEnabled(false);// 水平不显示
				webview1.setVerticalScrollBarEnabled(true); // 垂直显示
				webview1.getSettings().setBuiltInZoomControls(false);
				webview1.getSettings().setUseWideViewPort(false);
				webview1.getSettings().setSupportZoom(false);
				webview1.getSettings().setBlockNetworkImage(false);
				webview1.setWebViewClient(new MyWebView());
				// The content is loaded as an HTML string with no base URL.
				webview1.loadDataWithBaseURL(null, ann.getContent(), "text/html", "utf-8", null);
				// Passed false so the zoom control bar stays hidden.
				setZoomControlGoneX(webview1.getSettings(), new Object[] { false });// 是否显示放大缩小控制条
				tzantext.setText("" + ann.getZanTotal());
				pinglun.setText("" + ann.getCommentTotal());

			} else if ("zan".equals(id)) {

				JSONObject jos = new JSONObject(json);
				// A non-negative code counts as success; for example, code 0 with alreadyZan true
				// and zanTotal 5 shows 5, the liked icon and the toast "已赞".
				if (jos.getInt("code") >= 0) {
					alreadyZan = jos.getBoolean("alreadyZan");
					int zanTotal = jos.getInt("zanTotal");
					zan = zanTotal;
					ann.setZanTotal(zanTotal);
					ann.setAlreadyZan(alreadyZan);
					tzantext.setText("" + zanTotal);
					if (alreadyZan) {
						istrue = "true";
						tzan.setImageResource(R.drawable.zan_already);
						Toast.makeText(InformationActivity.this, "已赞", 2000).show();
					} else {
						istrue = "false";
						tzan.setImageResource(R.drawable.bot1);
						Toast.makeText(InformationActivity.this, "已取消赞", 2000).show();
					}
				} else {
					// On a negative code only the icon is reset to not-liked, and ann keeps its
					// old values.
					tzan.setImageResource(R.drawable.bot1);
					Toast.makeText(InformationActivity.this, "赞失败", 2000).show();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onFinish(String id) {
		// Reads the stored reply for this tag through Comm and parses it the same way as a cached
		// reply.
		getJson(Comm.getJSONObject(id, this), id);
	}

	@Override
	public void onReadCache(String id, String json) {

		// A cached reply goes through the same parser as a fresh one, so both can update the
		// views.
		getJson(json, id);
	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onCancel(String id) {

	}

	/**
	 * Searches the public methods of the settings object by name for setDisplayZoomControls, calls
	 * the first match with false and stops there; nothing happens if no such method exists.
	 */
	public void setZoomControlGoneX(WebSettings webSettings, Object[] args) {
		Class classType = webSettings.getClass();
		try {
			Class[] argsClass = new Class[args.length];
			for (int i = 0, j = args.length; i < j; i++) {
				argsClass[i] = args[i].getClass();
			}

			Method[] ms = classType.getMethods();
			for (int i = 0; i < ms.length; i++) {

				if (ms[i].getName().equals("setDisplayZoomControls")) {
					try {
						ms[i].invoke(webSettings, false);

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (zan == 0) {
				zan = -1;
			}
			if (ann != null) {
				// Result extras: "str" holds the like total as text, "index" the caller's
				// position, and "istrue" the last like reply.
				intent.putExtra("str", "" + ann.getZanTotal());
				intent.putExtra("index", indexs);
				intent.putExtra("istrue", istrue);
				setResult(300, intent);
				Message m = new Message();
				m.obj = ann.isAlreadyZan();
				m.arg1 = ann.getZanTotal();
				m.arg2 = ann.getCommentTotal();
				mHandler.dispatchMessage(m);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示弹出窗口
	 * 
	 * @param context
	 *            上下文对象
	 * @param v
	 *            弹出窗口所依附的view
	 * @param flag
	 *            未使用
	 */
	public void showPopupWindow(Context context, View v, int flag) {

		// 加载布局文件
		View vPopupWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.informationactivity_zan, null, false);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 宽100、高150,可获得焦点
		pw = new PopupWindow(vPopupWindow, 100, 150, true);
		Button zanButton = (Button) vPopupWindow.findViewById(R.id.zan);
		Button quxiaozan = (Button) vPopupWindow.findViewById(R.id.quxiaozan);
		// When already liked, only the unlike button is enabled; otherwise only the like button,
		// so just the state-changing action can be pressed.
		if (alreadyZan) {
			zanButton.setText("已赞");
			zanButton.setEnabled(false);
			quxiaozan.setText("取消赞");
			quxiaozan.setEnabled(true);
		} else {
			zanButton.setText("赞");
			zanButton.setEnabled(true);
			quxiaozan.setText("取消赞");
			quxiaozan.setEnabled(false);
		}

		// The like button only closes the popup and sends no request.
		zanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		// Unlike sends the zanContent request keyed by ann's id, closes the popup and sets
		// GameURL.isZan.
		quxiaozan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Comm comm = new Comm(InformationActivity.this);
				comm.setOnDownloadListener(InformationActivity.this);
				String url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?token=" + GameURL.Token(InformationActivity.this) + "&targetType=I&targetId=" + ann.getId();
				comm.load("zan", url, "", "true", false);
				pw.dismiss();
				GameURL.isZan = true;
			}
		});
		pw.setFocusable(true); // 设置PopupWindow可获得焦点
		pw.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸

		// 设置背景
		pw.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup's left edge lines up with v and its bottom edge with v's top; for example, v
		// at (40, 600) puts the 150-high popup at (40, 450).
		pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - pw.getHeight());
	}

	// 重写onActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 is handled, whatever the request code; "str" is a count of new
		// comments.
		if (200 == resultCode) {
			String str = data.getStringExtra("str");
			if (!StrUtil.isEmpty(str)) {
				try {
					// A positive count is added to the total, so 3 comments plus "2" shows 5;
					// zero, negative or non-numeric text changes nothing.
					if (Integer.parseInt(str) > 0) {
						index = Integer.parseInt(str);
						ann.setCommentTotal(ann.getCommentTotal() + index);
						pinglun.setText("" + ann.getCommentTotal());
					}
				} catch (Exception e) {

				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (zan == 0) {
					zan = -1;
				}
				if (ann != null) {
					intent.putExtra("str", "" + ann.getZanTotal());
					intent.putExtra("istrue", istrue);
					intent.putExtra("index", indexs);
					setResult(300, intent);
					Message m = new Message();
					m.obj = ann.isAlreadyZan();
					m.arg1 = ann.getZanTotal();
					m.arg2 = ann.getCommentTotal();
					mHandler.dispatchMessage(m);
				}
				finish();

			}
		});

	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

	}

}
