/*
 * Shows one course's detail page. It fetches the course by id, renders its content in a WebView
 * according to its resource code, and lets the user take notes on, like, comment on, share and
 * collect it. Every server call builds a new Comm with this activity as listener and tags it with
 * one of the id constants, and onFinish dispatches each JSON reply by that tag. The LOADINFO reply
 * fills list and course and then calls Assignment, and later actions read course. Notes and
 * comments open screens for result with request codes 110 and 160, and both back paths return
 * result 160 and broadcast "stopVoice".
 */
package com.norvedor.oppostudy.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.myself.MyCollectLabel;
import com.norvedor.oppostudy.myself.MyNoteAdd;
import com.norvedor.oppostudy.myself.MyNoteDetails;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the Comm download listener, with only onFinish doing work, and as a
 * HandMessageFunction.MyFunctionListener for the top bar's back control.
 */
public class ImageTextDetailsActivity extends FragmentActivity implements Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener{
	private Activity activity;
	private static final String LOADINFO = "LOADINFO";
	/**
	 * Request tags matched with equals in onFinish. Any reply whose tag matches none of the named
	 * branches, LOADINFO included, reaches the final branch, which parses a course array.
	 */
	private static final String LOADCELLECT = "LOADCELLECT",SHARE="SHARE",NOSHARE="NOSHARE",LOADZAN="LOADZAN",NOTEADD="NOTEADD";
	/**
	 * url is overwritten by each getData call. cid comes from the launching intent's "id" extra
	 * and is sent as courseId.
	 */
	private String url = "",cid;
	private WebView webView;
	private String data = "";
	/**
	 * Each LOADINFO reply appends to list and nothing here clears it, so list.get(0) in the
	 * collect handler is the first course ever loaded while course is the latest.
	 */
	private List<Course> list = new ArrayList<Course>();
	private Course course=null;
	
	private TextView tv_Cname;
	private RelativeLayout rl_ying,relativeLayout110;
	private LinearLayout rl_share,rl_collect,rl_note,rl_download;
	private TextView tv_share,tv_collect,tv_note,tv_download,tv_czan;
	private ImageView img_share,img_collect,img_note,img_download,img_czan;
	private TextView tv_plan,tv_time,tv_pinglun;
	private WebSettings settings;
	/**
	 * codeDesc holds the server's message text for the last share, unshare or like reply and is
	 * shown in a toast.
	 */
	private String codeDesc="",collectTotal="";
	/**
	 * zanTotal and alreadyZan are filled from the LOADZAN reply and drive the like count and icon.
	 */
	private int zanTotal=0;
	private boolean alreadyZan;
	private String uid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.study_coursedetails);
		super.onCreate(savedInstanceState);
		APP.Add(this);
		activity=this;
		findViewById();
		uid = GameURL.UserLog(activity)[0];
		cid = getIntent().getStringExtra("id");
		// Until the LOADINFO reply arrives, course is null and list is empty. The click handlers for
		// note, like, comment and collect all read course or list.get(0), so they assume the course has
		// loaded.
		getData(true);
		GameURL.SetTopTitleAndBackName(this, R.id.rl_kecheng, "rl_kecheng");
		// Clears the global like flag that the like button sets to true before its request.
		GameURL.isZan = false;
	}
	
	/**
	 * Builds the course query from GameURL.URL, the token and cid, and loads it under the LOADINFO
	 * tag. It is called again after a share change, a note save and a return from comments, so the
	 * page re-renders from fresh server flags.
	 */
	private  void getData(boolean iscache){
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(ImageTextDetailsActivity.this);
		url = GameURL.URL+"interfaceapi/courseintmgt/course!getCourseListForID.action?token="+GameURL.Token(activity)+"&courseId="+cid;
		comm.load(LOADINFO, url, "", "true", true);
	}
	/**
	 * Binds the views and wires the collect, note, like and comment clicks. The share click is
	 * attached later in Assignment. rl_ying starts hidden and is shown only once a course has been
	 * parsed.
	 */
	private void findViewById() {
		img_note=(ImageView) this.findViewById(R.id.img_note);
		img_czan=(ImageView) this.findViewById(R.id.img_czan);
		tv_time=(TextView) this.findViewById(R.id.tv_time);
		rl_ying=(RelativeLayout) this.findViewById(R.id.rl_ying);
		relativeLayout110=(RelativeLayout) this.findViewById(R.id.relativeLayout110);
		rl_ying.setVisibility(View.GONE);

		tv_collect=(TextView) this.findViewById(R.id.tv_collect);
		img_collect=(ImageView) this.findViewById(R.id.img_collect);
		rl_collect = (LinearLayout) this.findViewById(R.id.rl_collect);
		rl_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Comm comm = null;
				comm = new Comm(activity);
				comm.setOnDownloadListener(ImageTextDetailsActivity.this);
					String url;
					try {
						// The course name is URL-encoded as UTF-8. Every Java platform must
						// support that charset, so the catch below is not expected to run, and if
						// it did no request would be sent.
						url = GameURL.URL+"interfaceapi/collect/collect!collect.action?token="+GameURL.Token(activity)+"&targetId="+list.get(0).getId()+"&targetType=C&title="+URLEncoder.encode(list.get(0).getName(),"UTF-8");
						comm.load(LOADCELLECT, url, "", "true", false);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
			}
		});
		tv_share=(TextView) this.findViewById(R.id.tv_share);
		img_share=(ImageView) this.findViewById(R.id.img_share);
		rl_share = (LinearLayout) this.findViewById(R.id.rl_share);
		rl_note = (LinearLayout) this.findViewById(R.id.rl_note);
		tv_note=(TextView) this.findViewById(R.id.tv_note);
		tv_note.setText("笔记");
rl_note.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		Intent intent=null;
		// A positive noteId means a note already exists, so its details screen opens. Otherwise,
		// for example with noteId 0, the add screen opens for result 110, and onActivityResult
		// posts the save.
		if(course.getNoteId()>0){
			intent=new Intent(activity, MyNoteDetails.class);
			intent.putExtra("id", course.getNoteId()+"");
			intent.putExtra("backName", "");
			startActivity(intent); 
		}else{
			intent = new Intent(activity,MyNoteAdd.class);
			intent.putExtra("name", course.getName());
			intent.putExtra("type", "COURSE");
			intent.putExtra("mold", "A");
			intent.putExtra("title", "新增笔记");
			startActivityForResult(intent,110);
		}
	
		
	}
});
		tv_download=(TextView) this.findViewById(R.id.tv_download);
		img_download=(ImageView) this.findViewById(R.id.img_download);
		rl_download = (LinearLayout) this.findViewById(R.id.rl_download);
		webView = (WebView) findViewById(R.id.webView1);
		tv_Cname=(TextView) this.findViewById(R.id.tv_Cname);
		tv_czan=(TextView) this.findViewById(R.id.tv_czan);
		tv_czan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets the global like flag before the request. The reply is handled in the
				// LOADZAN branch of onFinish.
				GameURL.isZan = true;
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(ImageTextDetailsActivity.this);
				String url = GameURL.URL+"interfaceapi/zan/zan!zanContent.action?token="+GameURL.Token(activity)+"&targetType=C&targetId="+course.getId();
				comm.load(LOADZAN, url, "", "true", false);
			}
		});
		tv_pinglun=(TextView) this.findViewById(R.id.tv_pinglun);
		tv_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the comment screen for result 160. A return with non-null data reloads the
				// course, which refreshes the comment count.
				int targetid=course.getId();
				String targettype="C";
				Intent intent=new Intent(activity, CommentActivity.class);
				intent.putExtra("targetid", targetid);
				intent.putExtra("targettype", targettype);
				startActivityForResult(intent, 160);
			}
		});
	}
	@SuppressLint("NewApi")
	private void Assignment() {
		if(course.getNoteId()>0){
			img_note.setImageResource(com.norvedor.oppostudy.R.drawable.ico_biji);
		}else{
			img_note.setImageResource(com.norvedor.oppostudy.R.drawable.bottom_shape);
		}
		if(course.getSnsctag()>0){
			tv_collect.setText("已收藏");
			img_collect.setImageResource(com.norvedor.oppostudy.R.drawable.save);
		}else{
			tv_collect.setText("收藏");
			img_collect.setImageResource(com.norvedor.oppostudy.R.drawable.shoucang1);
		}
		if(course.getAlreadyShare()==1){
			img_share.setImageResource(com.norvedor.oppostudy.R.drawable.ico_fenxiang);
			tv_share.setText("已分享");
			// The share listener is attached in both branches. The listener itself reads
			// alreadyShare to choose between deleting and saving.
			rl_share.setOnClickListener(listener);
		}else{
			rl_share.setOnClickListener(listener);
			img_share.setImageResource(com.norvedor.oppostudy.R.drawable.fenxiang1);
			tv_share.setText("分享");
		}
		if(course.getSnsptag()>0){
			img_czan.setImageResource(com.norvedor.oppostudy.R.drawable.ico_zan6);
		}else{
			img_czan.setImageResource(com.norvedor.oppostudy.R.drawable.zan_8);
		}
		
		tv_time.setText(course.getCreateDate());
		tv_Cname.setText(course.getName());
		tv_czan.setText(course.getZanTotal()+"");
		tv_pinglun.setText(course.getCommentTotal()+"");
		// Only VIDEO keeps the layout's download icon and label. Every other code shows the
		// prohibited-download state.
		if(course.getRescode().equals("VIDEO")){
		}else{
			img_download.setImageResource(com.norvedor.oppostudy.R.drawable.prohibit_download);
			tv_download.setText("禁止下载");
		}
		// For ARTICLE and IMAGE the resource is treated as HTML markup. For SMCX and all other
		// codes it is loaded as a URL.
		data = course.getResource();
		if(course.getRescode().equals("ARTICLE")){
			// Removes any object injected under the name searchBoxJavaBridge_ before the content
			// is loaded.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 对插件的支持
	        settings = webView.getSettings();
	        WebSettings ws = webView.getSettings();       
	        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        webView.setHorizontalScrollBarEnabled(false);
	        webView.setVerticalScrollBarEnabled(true);	
	        webView.getSettings().setBuiltInZoomControls(false);//是否允许缩放，默认为false.不允许缩放就压根没法缩放。
	        webView.getSettings().setUseWideViewPort(false);
	        webView.getSettings().setSupportZoom(false);
	        webView.getSettings().setBlockNetworkImage(false);
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        // Loads the resource as an HTML string with no base URL, so it is rendered directly
	        // rather than fetched.
	        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);	
	        // Hides the on-screen zoom buttons through reflection, since setDisplayZoomControls is
	        // looked up by name.
	        setZoomControlGoneX(webView.getSettings(), new Object[] {false} );
		}else if(course.getRescode().equals("SMCX")){
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 对插件的支持
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.setVerticalScrollBarEnabled(true);
	        webView.getSettings().setUseWideViewPort(false);
	        webView.setHorizontalScrollBarEnabled(false);
	        WebSettings ws = webView.getSettings();
	        webView.getSettings().setBlockNetworkImage(false);
	        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        ws.setSupportZoom(false);
	        webView.setWebViewClient(new WebViewClient());
	        ws.setBuiltInZoomControls(false);//是否允许缩放，默认为false.不允许缩放就压根没法缩放。
	        // This second call wins, so in this branch built-in zoom ends up enabled.
	        webView.getSettings().setBuiltInZoomControls(true);
	        webView.setWebChromeClient(new WebChromeClient(){  
	        	@Override  
	        	public void onProgressChanged(WebView view, int newProgress) {   
	        		// setProgress takes the window scale of 0 to 10000, so WebView progress 45
	        		// becomes 4500.
	        		activity.setProgress(newProgress * 100);
	        		};  
	        });  
	        webView.loadUrl(data);
		}else if(course.getRescode().equals("IMAGE")){
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 对插件的支持
	        settings = webView.getSettings();
	        webView.setHorizontalScrollBarEnabled(false);
	        webView.setVerticalScrollBarEnabled(true);	
	        WebSettings ws = webView.getSettings();     
	        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        webView.getSettings().setBuiltInZoomControls(false);//是否允许缩放，默认为false.不允许缩放就压根没法缩放。
	        webView.getSettings().setUseWideViewPort(false);
	        webView.getSettings().setSupportZoom(false);
	        webView.getSettings().setBlockNetworkImage(false);
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);	
	        setZoomControlGoneX(webView.getSettings(), new Object[] {false} );
		}else{//如果是网络视频url
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 对插件的支持
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setUseWideViewPort(true);
	        WebSettings ws = webView.getSettings();      
	        ws.setSupportZoom(false);
	        ws.setBuiltInZoomControls(false);//是否允许缩放，默认为false.不允许缩放就压根没法缩放。
	        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	        webView.getSettings().setBuiltInZoomControls(false);
	        webView.getSettings().setLoadWithOverviewMode(true);
	        // Starts at 25 percent scale, and with the overview mode set above, wide pages open
	        // zoomed out.
	        webView.setInitialScale(25);
	        webView.setWebChromeClient(new WebChromeClient() {  
	        	@Override
	        	public void onProgressChanged(WebView view, int newProgress) {   
	        		ImageTextDetailsActivity.this.setProgress(newProgress * 100);
	        		};  
	        	
	        });
	        webView.setWebViewClient(new MyWebViewClient());
			// If the required package is installed, the URL loads here and also opens in
			// WebViewPlayActivity with the same url. Otherwise the bundled install page is shown
			// instead.
			if(check()){
				webView.loadUrl(data);
				Intent intent=new Intent(this, WebViewPlayActivity.class);
				intent.putExtra("url", data);
				startActivity(intent);
			}else{
				install();
			}
			
		}
	}
	  
	/**
	 * Looks up a public no-argument WebView method by name and invokes it on webView. Lookup and
	 * invocation failures are only logged, and a null webView makes it a no-op. onPause and
	 * onResume use it to pause and resume the WebView together with the activity.
	 */
	private void callHiddenWebViewMethod(String name){
		if( webView != null ){
			try{
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch(NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch(IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch(InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		if( isFinishing()){
			//Drop the WebView from the layout when the activity is finishing
			setContentView(new FrameLayout(this));
		}
		// Runs after the finishing check, so a finishing activity pauses a WebView that has
		// already been detached from the layout.
		callHiddenWebViewMethod("onPause");
	}


	@Override
	protected void onResume(){
		super.onResume();
		callHiddenWebViewMethod("onResume");
	}
	
	/**
	 * Scans every installed package for an exact package-name match and returns false when none
	 * matches.
	 */
	private boolean check() {  
	    //Check whether the FlashPlayer package is installed.  
	    List<PackageInfo> pkgList = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);  
	    for (PackageInfo pkg : pkgList) {  
	        if ("com.adobe.flashplayer".equals(pkg.packageName)){  
	            return true;  
	        }  
	    }  
	    return false;  
	}
	
	/**
	 * Exposes an AndroidBridge to the page's JavaScript as "android" and loads a bundled asset
	 * page, which can call goMarket.
	 */
	private void install() {  
	    //Show the install page if there isn't the plugin in the system.  
	    webView.addJavascriptInterface(new AndroidBridge(), "android");  
	    webView.loadUrl("file:///android_asset/go_market.html");  
	} 

	/**
	 * Shared click handler for the share row. It sends a delete request tagged NOSHARE when course
	 * says the item is shared, and otherwise an OPEN-scope save tagged SHARE. course is only
	 * refreshed after the reply triggers getData, so a second tap before then sends the same
	 * request again.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			if(arg0.getId()==R.id.rl_share){
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(ImageTextDetailsActivity.this);
				if(course.getAlreadyShare()==1){
					String url = GameURL.URL+"interfaceapi/share/share!delete.action?token="+GameURL.Token(activity)+"&type=C&id="+course.getId();
					comm.load(NOSHARE, url, "", "true", false);
				}else{
					String url = GameURL.URL+"interfaceapi/share/share!save.action?token="+GameURL.Token(activity)+"&targettype=C&scope=OPEN&targetid="+course.getId();
					comm.load(SHARE, url, "", "true", false);
				}
			}
		}
	};
	
	/**
	 * Calls from page JavaScript arrive on a WebView thread, not the UI thread, so goMarket posts
	 * the store intent through handler.
	 */
	private class AndroidBridge {  
		public void goMarket() {   
			handler.post(new Runnable() {  
				@Override 
				public void run() {   
					Intent installIntent = new Intent(Intent.ACTION_VIEW);   
					installIntent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));   
					startActivity(installIntent);   
				}  
			});  
		}  
	}  
	  
	/**
	 * Created during activity construction, so it posts to the main thread's looper.
	 */
	private final Handler handler = new Handler();
	
	@Override  
	public void onCancel(String id) { 	
	}

	@Override
	public void onFinish(String id) {
		String str = Comm.getJSONObject(id, activity);
		if (!StrUtil.isEmpty(str)) {
			try {
				JSONObject jo = new JSONObject(str);
				int code = jo.getInt("code");
				
				if(code >= 0){
					if (id.equals(NOSHARE)) {
						codeDesc = jo.getString("codeDesc");
						// Code 0 means the unshare succeeded and triggers a reload. Any other
						// non-negative code shows the message and restores the shared icon.
						if (code == 0) {
							img_share.setImageResource(R.drawable.fenxiang1);
							Toast.makeText(activity, codeDesc, 2000).show();
							getData(false);
						} else {
							Toast.makeText(activity, codeDesc, 2000).show();
							img_share.setImageResource(R.drawable.ico_fenxiang);
						}
						} else if (id.equals(SHARE)) {
							codeDesc = jo.getString("codeDesc");
							
							// On success the shared state shows at once and a reload follows. On
							// failure the unshared look is restored.
							if (code == 0) {
								img_share.setImageResource(R.drawable.ico_fenxiang);
								Toast.makeText(activity, codeDesc, 2000).show();
								tv_share.setText("已分享");
								getData(false);
						} else {
							Toast.makeText(activity, codeDesc, 2000).show();
							img_share.setImageResource(R.drawable.fenxiang1);
							tv_share.setText("分享");
						}
					}else if(id.equals(LOADZAN)){
						if (code >= 0) {
							// The value is discarded, but a reply without targetId throws here and
							// skips the whole like update.
							jo.getInt("targetId");
							zanTotal=jo.getInt("zanTotal");
							codeDesc = jo.getString("codeDesc");
							alreadyZan=jo.getBoolean("alreadyZan");
							Toast.makeText(activity, codeDesc, 2000).show(); 
							
							if(!alreadyZan){
								tv_czan.setText(zanTotal+"");
								// Mirrors the like state into the global GameURL.isCZ as 0 or 1.
								GameURL.isCZ = 0;
								img_czan.setImageResource(R.drawable.zan_8);
							}else{
								tv_czan.setText(zanTotal+"");
								GameURL.isCZ = 1;
								img_czan.setImageResource(R.drawable.ico_zan6);
							}
							
						}else{
							Toast.makeText(activity, codeDesc, 2000).show();
						}
					}else if (id.equals(LOADCELLECT)) {
						// A collect reply that reports alreadyCollect opens MyCollectLabel with
						// the returned collect record id and type C. Otherwise only the label and
						// icon are reset. GameURL.isFX mirrors the state as 0 or 1.
						collectTotal = jo.getString("collectTotal");
						boolean alreadyCollect=jo.getBoolean("alreadyCollect");
						if (!alreadyCollect) {
							GameURL.isFX = 0;
							tv_collect.setText("收藏");
							img_collect.setImageResource(R.drawable.shoucang1);
						} else {
							GameURL.isFX = 1;
							tv_collect.setText("已收藏");
							int collectId = jo.getInt("id");
							img_collect.setImageResource(R.drawable.save);
							Intent intent = new Intent(this, MyCollectLabel.class);
							intent.putExtra("id", collectId);
							intent.putExtra("type", "C");
							startActivity(intent);
						}
					}else if(id.equals(NOTEADD)){
						// This local codeDesc shadows the field, so a note reply leaves the
						// field's last value unchanged.
						String codeDesc = jo.getString("codeDesc");
						if(code == 0){
						Toast.makeText(activity, codeDesc, 2000).show();
						getData(false);
						}else {
							Toast.makeText(activity, codeDesc, 2000).show();
						}
					}else {
						// Every course in the array is appended to list, and course ends as the last
						// one. Assignment then renders that last course. An empty array hides the
						// content and shows a toast.
						JSONArray ja=new JSONArray(jo.getString("course"));
						if(ja.length()>0){
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jsonObject = ja.getJSONObject(i);
								course=new Course();
								course.setId(jsonObject.getInt("id"));
								course.setName(jsonObject.getString("name"));
								course.setCatalogName(jsonObject.getString("catalogName"));
								course.setCourseImg(jsonObject.getString("courseImg"));
								course.setResource(jsonObject.getString("resource"));
								course.setDescription(jsonObject.getString("description"));
								course.setSpecialImg(jsonObject.getString("specialImg"));
								course.setRescode(jsonObject.getString("rescode"));
								course.setCreateDate(jsonObject.getString("createDate"));
								course.setAllowEnter(jsonObject.getInt("allowEnter"));
								course.setAllowDown(jsonObject.getInt("allowDown"));
								course.setModId(jsonObject.getInt("modId"));
								course.setResId(jsonObject.getInt("resId"));
								course.setSpecialName(jsonObject.getString("specialName"));
								course.setCommentTotal(jsonObject.getInt("commentTotal"));
								course.setCreator(jsonObject.getString("creator"));
								course.setSnsctag(jsonObject.getInt("snsctag"));
								course.setSnsptag(jsonObject.getInt("snsptag"));
								course.setSnsptag(jsonObject.getInt("snsptag"));
								course.setAlreadyShare(jsonObject.getInt("alreadyShare"));
								course.setNoteId(jsonObject.getInt("noteId"));
								course.setAllowEnter(jsonObject.getInt("allowEnter"));
								list.add(course);
								// Shown once per parsed course. The content area below is shown
								// once after the loop, right before rendering.
								rl_ying.setVisibility(View.VISIBLE);
							}
							relativeLayout110.setVisibility(View.VISIBLE);
							Assignment();
						}else{
							relativeLayout110.setVisibility(View.GONE);
							Toast.makeText(activity, "没有该课程的详情", 2000).show();
						}
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Errors are ignored, so a failed LOADINFO leaves course null and rl_ying hidden.
	 */
	@Override  
	public void onError(String id, int error) {
	}
	
	

	@Override  
	public void onProgress(int id, int size) {
	}

	@Override  
	public void onReadCache(String id, String value) {
		
	}
	
	    /**
		 * 继承WebViewClient
		 * 
		 */

		class MyWebViewClient extends WebViewClient {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

		}
		/**
		 * Scans the runtime settings class's public methods for setDisplayZoomControls and invokes
		 * the first match with false. If no method matches, nothing happens. The values in args
		 * are never passed to the call.
		 */
		public void setZoomControlGoneX(WebSettings webSettings,Object[] args) {    
			  Class classType = webSettings.getClass();    
			 
			 try {    
			  Class[] argsClass = new Class[args.length];    
			    
			  for(int i = 0,j = args.length; i < j; i++){    
			    argsClass[i] = args[i].getClass();    
			  } 

			  Method[] ms = classType.getMethods();

			  for(int i = 0; i < ms.length;i++){
			      if(ms[i].getName().equals("setDisplayZoomControls")){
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
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Dispatches on the request code alone, without checking resultCode. For 110, a note
			// is saved only when both title and content are non-empty, and both are URL-encoded
			// into a NOTEADD request whose reply reloads the course.
			if (110 == requestCode) {
				if(data!=null){
					String title = data.getStringExtra("title");
					String content = data.getStringExtra("content");
					if(!(StrUtil.isEmpty(title)||StrUtil.isEmpty(content))){
						try {
							Comm comm = new Comm(activity);
							comm.setOnDownloadListener(this);
							String url = GameURL.URL + "interfaceapi/note/note!save.action?token="+GameURL.Token(activity)+"&targetType=COURSE&targetId="+course.getId()+"&content=" + URLEncoder.encode(content,"UTF-8") + "&title="+ URLEncoder.encode(title,"UTF-8");
							comm.load(NOTEADD, url, "", "true", false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}else if (160 == requestCode) {
				// Returning from comments with non-null data reloads the course, which refreshes
				// the comment count.
				if(data!=null){
					getData(false); 
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void SetBackNameAndTitle(RelativeLayout back) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();  
					setResult(160, intent);
					sendBroadcast(new Intent("stopVoice"));
					finish();
				}
			});
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {  
				Intent intent = new Intent();  
				setResult(160, intent);
				sendBroadcast(new Intent("stopVoice"));
				finish();
			} 
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void BtnOncheckListener(RelativeLayout wushujurelat,
				ImageView drawable) {
	
		}
}
