/*
 * Shows one training course resource, loaded by its ids and displayed in a way chosen by its
 * rescode. setView reads four int extras, binds the views in findById and calls loadData, which
 * asks Comm to fetch the detail under the id "loadDetails". Comm reports back through onFinish,
 * which parses the nested "resource" object into detials and then calls initView. initView shows
 * IMAGE and URL resources in the WebView, VIDEO as a cover image that opens a full-screen player,
 * and ARTICLE as a title plus web content. For PDF, OFFICE and WEBFILE it hands off to another
 * screen and finishes this one, so findById must have run and detials must be set before initView.
 */
package com.norvedor.oppostudy.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.TrainingBmDetails;
import com.norvedor.oppostudy.practice.MyWebViewClinet;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

import org.json.JSONObject;

/**
 * 图文详情
 */
public class TrainingDetials extends LXH_FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener{

	ImageView iv_study_imgtext;
	TextView tv_title,tv_study_videoTitle;
	WebView webView;
	String url, playerUrl;
	/**
	 * Ids taken from the launching intent; each is -1 when its extra is absent and is sent to the
	 * server unchanged.
	 */
	int courseId, resId, modId, actAttId;
	/**
	 * Stays null until onFinish parses a response whose code is zero or more.
	 */
	TrainingBmDetails detials;
	RelativeLayout rl_study_imgbottom,study_play_rl,rl_study_imgtext;
	 AbPullToRefreshView  abPullToRefreshView;
	 ImageView study_playbg_img;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.study_img_text2);
			APP.Add(this);
			Constants.SetTopTitleAndBackName(this, R.id.rl_study_hotdetails_head,
					"rl_study_hotdetails_head");

			// A missing extra gives -1, so the query would carry "courseId=-1".
			courseId = getIntent().getIntExtra("courseId", -1);
			resId = getIntent().getIntExtra("resid", -1);
			modId = getIntent().getIntExtra("modId", -1);
			actAttId = getIntent().getIntExtra("attId", -1);

			// Must come before loadData, because the download callback ends in initView, which
			// uses these views.
			findById();// 通过控件的Id获取对应的控件

			// The dialog flag is passed as the string "false", and no cached copy is requested.
			loadData("false", false);
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}
	/**
	 * 加载数据
	 * @param dialogFlag
	 * @param needShowCache
	 */
	private void loadData(String dialogFlag, boolean needShowCache) {
		Comm comm = new Comm(this);
		// The int ids are appended in decimal, so resId 12 and courseId 5 give
		// "&resId=12&courseId=5".
		url = GameURL.URL
				+ "interfaceapi/courseintmgt/course!getClassContentByID.action?token=" + GameURL.Token(this)
				+ "&resId=" + resId + "&courseId=" + courseId + "&modId=" + modId + "&actAttId=" + actAttId;
		// The listener is set before load so the result is delivered to onFinish of this activity.
		comm.setOnDownloadListener(this);
		comm.load("loadDetails", url, "", dialogFlag, needShowCache);
	}

	/**
	 * 控件初始化
	 */
	private void findById() {

		try {
			study_play_rl=(RelativeLayout) findViewById(R.id.study_play_rl);
			rl_study_imgbottom = (RelativeLayout) findViewById(R.id.rl_study_imgbottom);
			// The bottom bar is hidden for every resource type; no branch of initView shows it
			// again.
			rl_study_imgbottom.setVisibility(View.GONE);

			iv_study_imgtext = (ImageView) findViewById(R.id.iv_study_imgtext);
			study_playbg_img=(ImageView) findViewById(R.id.study_playbg_img);
			tv_title = (TextView) findViewById(R.id.tv_study_imgtext);
			tv_study_videoTitle = (TextView) findViewById(R.id.tv_study_videoTitle);
			webView = (WebView) findViewById(R.id.wv_study_imgtext);

			rl_study_imgtext=(RelativeLayout) findViewById(R.id.rl_study_imgtext);
			abPullToRefreshView= (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView_imgtext);
			// The same colour fills all four progress colours of both the header and the footer;
			// pulling and load-more are then turned off.
			abPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.color_66b1d1),getResources().getColor(R.color.color_66b1d1),
					getResources().getColor(R.color.color_66b1d1), getResources().getColor(R.color.color_66b1d1));
			abPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.color_66b1d1),getResources().getColor(R.color.color_66b1d1),
					getResources().getColor(R.color.color_66b1d1), getResources().getColor(R.color.color_66b1d1));
			abPullToRefreshView.setLoadMoreEnable(false);
			abPullToRefreshView.setPullRefreshEnable(false);

		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}

	@SuppressLint("NewApi")
	private void initView() {

		try {
			// The rescode comparisons are case-sensitive. A value that matches none of the
			// branches leaves the screen with nothing set up.
			if (detials.getResCode().equals("IMAGE")||detials.getResCode().equals("URL")) {
				tv_title.setVisibility(View.GONE);
				iv_study_imgtext.setVisibility(View.GONE);
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setVerticalScrollBarEnabled(true);
				webView.getSettings().setUseWideViewPort(false);
				webView.setHorizontalScrollBarEnabled(false);
				WebSettings ws = webView.getSettings();

				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.getBackground().setAlpha(0);

				webView.getSettings().setBlockNetworkImage(false);
				ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				ws.setAllowFileAccess(true);
				ws.setSupportZoom(false);
				webView.setWebViewClient(new WebViewClient());

				ws.setBuiltInZoomControls(false);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// WebChromeClient reports progress from 0 to 100, while
						// Activity.setProgress takes 0 to 10000, so 37 becomes 3700.
						TrainingDetials.this.setProgress(newProgress * 100);
					}
				});
				// URL resources are used as full addresses. IMAGE resources are paths appended to
				// GameURL.URL.
				if(detials.getResCode().equals("URL")){
					webView.loadUrl(detials.getResource());

				}else{
					webView.loadUrl(GameURL.URL + detials.getResource());

				}
			}else if(detials.getResCode().equals("VIDEO")){
				playerUrl = GameURL.URL + "interfaceapi/courseintmgt/course!" +
						"player.action?token=" + GameURL.Token(this) +
						"&courseId=" + detials.getCourseId() +
						"&actAttId=" + detials.getActAttId() +
						"&modId=" + detials.getModId() +
						"&resId=" + detials.getResId();
				// In video mode the play area is shown, and the image-text area and the web view
				// are hidden.
				study_play_rl.setVisibility(View.VISIBLE);
				rl_study_imgtext.setVisibility(View.GONE);
				tv_study_videoTitle.setText(detials.getName());
				webView.setVisibility(View.GONE);
				ImageLoad.getInstance().displayImage(this, study_playbg_img,detials.getImg(), R.drawable.abouts, R.drawable.abouts,1);
				// The height comes from the dimen resource, converted to pixels and cut to an int.
				iv_study_imgtext.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) this.getResources().getDimension(R.dimen.common_measure_452dp)));
				study_play_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 全屏播放视频，标题为课程名称
						VideoPlayerActivity.configPlayer(TrainingDetials.this).setScaleType("fitParent")
								.setFullScreenOnly(true).setTitle(detials.getName())
								.play(GameURL.URL + detials.getResource());
					}
				});
			}else if(detials.getResCode().equals("ARTICLE")){
				iv_study_imgtext.setVisibility(View.GONE);
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(detials.getName());

				// The article resource is passed to traSetWebView as received, without the
				// GameURL.URL prefix that other branches add.
				MyWebViewClinet.setWebView(webView, TrainingDetials.this);
				MyWebViewClinet.traSetWebView(webView, detials.getResource());

			}else if(detials.getResCode().equals("PDF")){
				// The PDF address is handed to GameURL.setPDFInit, and this activity then
				// finishes, so Back skips it.
				GameURL.setPDFInit(this,GameURL.URL + detials.getResource());
				TrainingDetials.this.finish();
			}else if(detials.getResCode().equals("OFFICE")){
				String officeUrl = GameURL.URL + detials.getResOffice();
				// The office type is matched exactly against "ppt"; any other value opens the web
				// viewer.
				if(detials.getOfficeType().equals("ppt")){
					//ppt调用PDF
					GameURL.setPDFInit(this,officeUrl);
				}else{
					//其他类型调用webview
					Intent intent = new Intent(this, WebViewPlayActivity.class);
					intent.putExtra("type", "W");
					intent.putExtra("url", officeUrl);
					// The back label and the title are stored in static GameURL fields just before
					// the next screen is started.
					GameURL.BackName="培训班详情";GameURL.Title="详情";
					this.startActivityForResult(intent, 180);
				}
				TrainingDetials.this.finish();
			}else if(detials.getResCode().equals("WEBFILE")){
				// Follows the same route as non-ppt OFFICE files, but uses the resource path and a
				// plain startActivity.
				Intent intent = new Intent(this, WebViewPlayActivity.class);
				intent.putExtra("type", "W");GameURL.BackName="培训班详情";GameURL.Title="详情";
				intent.putExtra("url", GameURL.URL + detials.getResource());
				startActivity(intent);
				TrainingDetials.this.finish();
			}

		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	@Override
	public void onFinish(String id) {
		// The stored response is fetched for every id before the id is checked.
		String str = Comm.getJSONObject(id, this);
		try {
			if (id.equals("loadDetails")) {
				JSONObject js = new JSONObject(str);
				int code = js.getInt("code");
				// A negative code leaves detials null and shows no message.
				if (code >= 0) {
					detials = new TrainingBmDetails();
					// The "resource" value is a JSON string that is parsed a second time. getInt
					// and getString throw when a key is missing.
					JSONObject resourceObject = new JSONObject(js.getString("resource"));

					detials.setModId(resourceObject.getInt("modId"));
					detials.setName(resourceObject.getString("name"));
					detials.setResCode(resourceObject.getString("rescode"));
					detials.setActAttId(resourceObject.getInt("actAttId"));
					detials.setResource(resourceObject.getString("resource"));
					detials.setCourseId(resourceObject.getInt("courseId"));
					detials.setResId(resourceObject.getInt("resId"));
					detials.setImg(resourceObject.getString("img"));
					// These two keys are read only for OFFICE, the only branch of initView that
					// uses them; any other missing key throws, is logged and a message is shown.
					if(detials.getResCode().equals("OFFICE")){
						detials.setResOffice(resourceObject.getString("resOffice"));
						detials.setOfficeType(resourceObject.getString("officeType"));
					}
					initView();

				}

			}

		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
			// Only parse failures reach this toast, since initView catches and logs its own
			// exceptions.
			Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	/**
	 * Load errors reported by Comm are ignored, so a failed request leaves the screen empty and
	 * silent.
	 */
	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onCancel(String id) {

	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	/**
	 * Nothing is read from the cache; loadData never asks for it.
	 */
	@Override
	public void onReadCache(String id, String result) {
		
	}
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		// The header back area just closes this screen.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * No empty-data view is used on this screen.
	 */
	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

	}
}
