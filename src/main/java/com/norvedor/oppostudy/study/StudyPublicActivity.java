/*
 * Shows a paged, pull-to-refresh list of courses downloaded from a URL passed in the launching
 * Intent, and opens course details, comments or a search screen from it. setView builds the title
 * bar and calls findViewById, which picks a project id from GameURL and starts the first load
 * through Comm. Comm reports back through onFinish, onReadCache and onError, and the first two
 * feed getJson, which rebuilds or extends the list and toggles the empty-state alert. The page
 * field is shared by the refresh and load-more listeners, getData, getJson and onError. Row
 * actions record the tapped position in GameURL.selectedRow, and onActivityResult later uses it
 * with GameURL flags to patch counts in place.
 */
package com.norvedor.oppostudy.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.study.adapter.RequiredAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the Comm download listener, the MyFunctionListener and the SimpleBackNew receiver, and
 * is also passed to RequiredAdapter as its third argument.
 */
public class StudyPublicActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener, SimpleBackNew
{
	/**
	 * These popup views are static, so they are shared by every instance and reassigned each time
	 * a popup is built.
	 */
	static RelativeLayout searchCancel;
	static RelativeLayout searchPopupCancel;
	static EditText searchEdit;
	static EditText searchPopupEdit;
	/**
	 * Static and set from the "Name" extra in setView; used as the title and inside the
	 * empty-state message.
	 */
	private	static  String Name="";
	/**
	 * Request id given to Comm.load and compared in getJson, so only responses tagged with it are
	 * parsed as courses.
	 */
	private  static String LOAD_STUDYING = "LOAD_STUDYING";
	static PopupWindow searchPopupWindow = null;
	public static int seek=-1;
	static String  edittextmessage="";
	public static String LOADINFO="";
	static PopupWindow popupWindow  = null;
	/**
	 * Rebuilt on every getData call from the Intent extra, so query parameters from earlier pages
	 * are not carried over.
	 */
	private  String URL="";
	/**
	 * One-based page number: 1 means replace the list, anything higher means append.
	 */
	private  int page=1;
	/**
	 * Stays -1 when GameURL.List is empty, and in that case findViewById starts no initial load.
	 */
	private  int projectId=-1;
	/**
	 * Backing list owned by this activity and handed to the adapter, so changing it requires
	 * adapter.notifyDataSetChanged.
	 */
	private  List<Course> list = new ArrayList<Course>();
	private  Course currentCourse;	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private  Activity activity;
	private ListView mlv_articleListView = null;
	private RequiredAdapter adapter;
	@Override
	public void setView() {
		// Kept as the Context for Comm, the adapter and the Intents built inside listeners.
		activity = this;
		setAbContentView(R.layout.study_seek);
		// Name must be set before findViewById, because that method builds the empty-state text
		// from it.
		Name=getIntent().getStringExtra("Name");
		findViewById();
		setHeadView(Name);
		// Clears the like and comment flags so onActivityResult does not apply changes left by an
		// earlier screen.
		GameURL.isZan=false;
		GameURL.isPL=false;
	   }
	
	TitleBar mAbTitleBar;
	@SuppressLint("InflateParams")
	private void setHeadView(String titleName) {
		//得到TitleBar对象
		mAbTitleBar = getTitleBar();
		//设置标题栏显示类型
		mAbTitleBar.setTitleText(titleName);
		mAbTitleBar.setTitleTextSize((int)getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		HandMessage handM = new HandMessage();
		// The right-hand layout is inflated here, before getRightLayout is searched for the search
		// icon below.
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		//设置标题栏的显示位置
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER,Gravity.CENTER);
		//标题栏左侧按钮
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		// This local seek hides the static field of the same name inside this method.
		ImageView seek=(ImageView)mAbTitleBar.getRightLayout().findViewById(R.id.seek);
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 View vPopupWindow = ((LayoutInflater) StudyPublicActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	                    .inflate(R.layout.myseek, null, false);	

				DisplayMetrics dm = new DisplayMetrics();
				StudyPublicActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// A focusable popup sized to the full display, built fresh on every tap of the
				// search icon.
				searchPopupWindow = new PopupWindow(vPopupWindow, dm.widthPixels,dm.heightPixels,true);
				RelativeLayout rl=(RelativeLayout)vPopupWindow.findViewById(R.id.rl);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
				// A top margin equal to the status bar height keeps the popup's content below the
				// status bar.
				layoutParams.setMargins(0, HandMessage.getStatusBarHeight(StudyPublicActivity.this), 0, 0);
		        searchPopupCancel=(RelativeLayout)vPopupWindow.findViewById(R.id.relat);
		        searchPopupEdit=(EditText)vPopupWindow.findViewById(R.id.edittext);
				searchPopupCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						searchPopupWindow.dismiss();
						}
				});
				searchPopupEdit.requestFocus();
				searchPopupEdit.requestFocusFromTouch();
				searchPopupEdit.setHint("请输入搜索课程");
				searchPopupEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
				    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				        // The keyboard's search action and IME_NULL, which is sent for the Enter
				        // key, are handled the same way.
				        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				        	// Empty input only shows a toast and leaves the popup open.
				        	if(StrUtil.isEmpty(searchPopupEdit.getText().toString())){
								Toast.makeText(StudyPublicActivity.this, "你还没输入内容!!", 200).show();
							}else{
								try {
									Intent intent=new Intent(StudyPublicActivity.this, SeekActivity.class);
									// The raw query is passed; SeekActivity encodes it.
									// GameURL.message keeps the trimmed text.
									intent.putExtra("message",searchPopupEdit.getText().toString());
									GameURL.BackName="";
									GameURL.Title=getResources().getString(R.string.Search);
									StudyPublicActivity.this.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								searchPopupWindow.dismiss();
								// Read after dismiss, from the same EditText, so the trimmed query
								// is still available to later screens.
								GameURL.message=searchPopupEdit.getText().toString().trim();
							}
				        	// Returning true consumes the action so the editor does nothing
				        	// further with it.
				        	return true;
				        }else if (actionId == EditorInfo.IME_NULL) {    
				        	if(StrUtil.isEmpty(searchPopupEdit.getText().toString())){
								Toast.makeText(StudyPublicActivity.this, "你还没输入内容!!", 200).show();
							}else{
								try {
									Intent intent=new Intent(StudyPublicActivity.this, SeekActivity.class);
									intent.putExtra("message",searchPopupEdit.getText().toString());
									GameURL.BackName="";
									GameURL.Title=getResources().getString(R.string.Search);
									StudyPublicActivity.this.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								searchPopupWindow.dismiss();
								GameURL.message=searchPopupEdit.getText().toString().trim();
							}
				        	return true;
				        	

				        }
				            // Any other editor action is left to the default handling.
				            return false;
				    }
				});
				
				// 延时弹出键盘
				final Timer timer = new Timer(); 
				// Shows the soft keyboard 500 ms later, once the popup is on screen; the timer
				// cancels itself after its single run.
				timer.schedule(new TimerTask()
				{  
				    @Override  
				    public void run() {  
				        InputMethodManager inputManager = (InputMethodManager)searchPopupEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				        inputManager.showSoftInput(searchPopupEdit, 0);  
				        timer.cancel();
				    }  
				}, 500);
				
		        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
		        
                int[] location = new int[2];   
                seek.getLocationOnScreen(location);   
                // The y offset is the icon's screen y minus the popup height; for example, an icon
                // at y 60 with a 1920 px popup gives -1860.
                searchPopupWindow.showAtLocation(seek, Gravity.TOP, location[0], location[1] -searchPopupWindow.getHeight());  
       
		        
		        // Set after the popup is shown, so update() is called to apply the change.
		        searchPopupWindow.setOutsideTouchable(true);
		        searchPopupWindow.update();
			}
		});
	}
	
	
	
	/**
	 * isShowDialog is passed to Comm as the string "true" or "false", and needShowCache asks Comm
	 * for cached data; results come back through onFinish, onReadCache or onError.
	 */
	public void getData(String isShowDialog,boolean needShowCache) {
					URL=getIntent().getStringExtra("URL");
					Comm comm = new Comm(activity);
					comm.setOnDownloadListener(StudyPublicActivity.this);
					// Appends with '&', so the base URL is joined as if it already has a query;
					// for example, projectId 5 on page 2 adds "&projectId=5&page=2&token=…".
					URL=URL+"&projectId="+projectId+"&page="+page+"&token="+GameURL.Token(activity);
					comm.load(LOAD_STUDYING, URL, "", isShowDialog, needShowCache);
	}


	
	private void findViewById() {
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);

		// The header and footer spinners get the same colour in all four positions.
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));// 本行是设置圆形进度条的颜色
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));// 本行是设置圆形进度条的颜色
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));// 本行是设置圆形进度条的样式
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		
		
		// Loads only when GameURL.List has entries. A projectId1 of 0 picks the first entry's id;
		// any other value is used directly.
		if(GameURL.List(activity).size()>0){
			if(GameURL.projectId1==0){
				projectId=GameURL.List(activity).get(0).getId();
				getData("true", true);
			}else{
				projectId=GameURL.projectId1;
				getData("true", true);
			}
		}
		
		// 加载列表项
		adapter = new RequiredAdapter(list, activity, this);
		mlv_articleListView.setAdapter(adapter);

		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Resetting page to 1 makes getJson clear the list before refilling it.
				page=1;
				getData("false", false);
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Moves to the next page; onError moves it back if that load fails.
				page++;
				getData("false", false);
			}
		});
		
		mlv_articleListView.setOnItemClickListener(new OnItemClickListener() {
			// Field of the anonymous listener, overwritten on every click.
			int cid=0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved for BackNew and onActivityResult, which both index the list with it.
				GameURL.selectedRow=position;
				cid=list.get(position).getId();
				// SCORM courses only show a toast and are not opened.
				if(list.get(position).getRescode().equals("SCORM")){
					Toast.makeText(StudyPublicActivity.this, "该课件已经下架!", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent=new Intent(activity,ReadIntroActivity.class);
					intent.putExtra("id",cid+"");
					GameURL.Title = "课程";
					// Request code 160 is the one onActivityResult checks before patching the row.
					startActivityForResult(intent,160);
				}
			}
		});
		
		
		
		// Alert shown while the list is empty; its visibility is switched in getJson and onError.
		mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有"+Name+"课程\n点击屏幕刷新界面");
	    mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Description 解析所有的Json 并将数据放到相应的集合里面去
	 * @param id
	 * @param json			传回来的Json字符串
	 */

	private void getJson(String id,String json){
		//如果Json为空则不解析
		if(!StrUtil.isEmpty(json)){
			try {
				JSONObject js = new JSONObject(json);
				// The list is cleared before code is checked, so a failed response on page 1 still
				// leaves the list empty.
				if(page==1){
					list.clear();
				}
                int code = js.getInt("code");
			 	// A negative code shows the server's codeDesc text and parses nothing.
			 	if(code>=0){
			 		if(LOAD_STUDYING.equals(id)){
							// The course field is read as a string and parsed again as a
							// JSONArray.
							JSONArray jsonArray=new JSONArray(js.getString("course"));
							// An empty array adds nothing, so on pages above 1 the rows already
							// loaded remain.
							if(jsonArray.length()>0){
							mAbPullToRefreshView.onAlertViewVisibility(false);
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								currentCourse=new Course();
								// Each getInt or getString throws if its key is missing, which
								// ends the loop in the catch block; courses added before that
								// remain in the list.
								currentCourse.setId(jsonObject.getInt("id"));
								currentCourse.setName(jsonObject.getString("name"));
								currentCourse.setCatalogName(jsonObject.getString("catalogName"));
								currentCourse.setCourseImg(jsonObject.getString("courseImg"));
								currentCourse.setResource(jsonObject.getString("resource"));
								currentCourse.setZanTotal(jsonObject.getInt("zanTotal"));
								currentCourse.setCommentTotal(jsonObject.getInt("commentTotal"));
								currentCourse.setDescription(jsonObject.getString("description"));
								currentCourse.setRescode(jsonObject.getString("rescode"));
								currentCourse.setAllowDown(jsonObject.getInt("allowDown"));
								currentCourse.setComplete(jsonObject.getInt("complete"));
								currentCourse.setCreateDate(jsonObject.getString("createDate"));
								currentCourse.setSnsptag(jsonObject.getInt("snsptag"));
								currentCourse.setAttId(jsonObject.getInt("attId"));
								currentCourse.setModId(jsonObject.getInt("modId"));
								currentCourse.setResId(jsonObject.getInt("resId"));
								currentCourse.setUrl(jsonObject.getString("url"));
								// "top" is the only optional key, and it is set only when present.
								if(jsonObject.has("top")){
										currentCourse.setTop(jsonObject.getInt("top"));
								}
								list.add(currentCourse); 
							}
						}
						// Setting Color.TRANSPARENT makes the list background transparent once a
						// course response has been parsed.
						mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
			 		}
			 	}else{
			 		Toast.makeText(activity, js.getString("codeDesc"),2000).show();
			 	}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				// Refreshes the adapter in the failure path too, so rows added before the
				// exception are shown.
				adapter.notifyDataSetChanged();
			}
		}
		// Both indicators are stopped whichever one started this load.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

		// Alert visibility follows list size after every parse, so it reflects both cleared and
		// appended results.
		if(list.size()>0){
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}

	}
	
	/**
	 * Makes the given back layout close this screen.
	 */
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Sets the search icon on the given image and opens the shared static search popup, anchored
	 * to wushujurelat.
	 */
	@Override
	public void BtnOncheckListener(final RelativeLayout wushujurelat,ImageView drawable) {		
		drawable.setBackgroundResource(R.drawable.top_search);
		drawable.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindowSeek(activity, wushujurelat,0);
			}
		});
	}

	@Override
	public void onFinish(String id) {
		// Comm hands back only the request id, so the JSON stored for that id is fetched and
		// parsed here.
		getJson(id,Comm.getJSONObject(id,activity));
	}

	@Override
	public void onProgress(int id, int percent) {
		
	}

	@Override
	public void onError(String id, int errorCode) {
		// Moves back from a failed load-more so the next footer pull asks for the same page again;
		// for example, a failure on page 3 sets page to 2, and the next pull asks for 3 again.
		// Page 1 is never decremented.
		if(page>1){
			page--;
		}
		// The list is left unchanged on error, and only the indicators and the alert are updated.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if(list.size()>0){
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String json) {
		// A null cache is ignored; otherwise cached JSON goes through the same parse path, using
		// the current page value.
		if(json!=null){
			getJson(id, json);
		}
	}
	

	@Override
	public  void BackNew(Message msg) {
		
		if(msg!=null){
			// what 1 opens the comment screen, what 2 opens the course intro; any other value does
			// nothing.
			if(msg.what==1){//评论
				String targettype="C";
				// Comments on a row use target type "C", and the row is taken from the last stored
				// position in GameURL.selectedRow.
				int targetid = list.get(GameURL.selectedRow).getId();
				Intent intent=new Intent(activity,CommentActivity.class);
				intent.putExtra("targetid",targetid);
				intent.putExtra("targettype",targettype);
				startActivityForResult(intent,160);
				
			}else if(msg.what==2){
			// VIDEO courses get a video intro title; all other rescodes get a reading intro title,
			// and both open ReadIntroActivity with request 160.
			if(list.get(GameURL.selectedRow).getRescode().equals("VIDEO")){
				Intent intent=new Intent(activity, ReadIntroActivity.class);
    					intent.putExtra("id",list.get(GameURL.selectedRow).getId()+"");
    					GameURL.Title="视频简介";
    					GameURL.BackName="";
    					startActivityForResult(intent,160);
    				}else{
    					GameURL.Title="阅读简介";
    					GameURL.BackName="";
    					Intent intent=new Intent(activity, ReadIntroActivity.class);
					intent.putExtra("id",list.get(GameURL.selectedRow).getId()+"");
					startActivityForResult(intent,160);
    				}
			}
		}
	}
	
	
	/**
	 * Static variant of the title-bar search popup, used through BtnOncheckListener. It uses the
	 * static popupWindow and searchEdit, takes its hint and toast texts from resources, and does
	 * not set GameURL.message.
	 */
	public static void showPopupWindowSeek(final Activity context, View parent,int type) {

	        View vPopupWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	                    .inflate(R.layout.myseek, null, false);	
		    DisplayMetrics dm = new DisplayMetrics();
		    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        popupWindow = new PopupWindow(vPopupWindow, dm.widthPixels,dm.heightPixels,true);
	      
	        searchCancel=(RelativeLayout)vPopupWindow.findViewById(R.id.relat);
	        searchEdit=(EditText)vPopupWindow.findViewById(R.id.edittext);
			searchCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					}
			});
			searchEdit.requestFocus();
			searchEdit.requestFocusFromTouch();
			searchEdit.setHint(context.getResources().getString(R.string.PromptStudy));
			searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			        // The search action and IME_NULL share one path: empty input shows a toast,
			        // otherwise SeekActivity opens and the popup closes.
			        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			        	if(StrUtil.isEmpty(searchEdit.getText().toString())){
							Toast.makeText(context,context.getResources().getString(R.string.PromptSInput), 200).show();
						}else{
							try {
								Intent intent=new Intent(context, SeekActivity.class);
								intent.putExtra("message",searchEdit.getText().toString());
								GameURL.BackName="";
								GameURL.Title=context.getResources().getString(R.string.Search);
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							popupWindow.dismiss();
						}
			        	return true;
			        }else if (actionId == EditorInfo.IME_NULL) {    
			        	if(StrUtil.isEmpty(searchEdit.getText().toString())){
							Toast.makeText(context,context.getResources().getString(R.string.PromptSInput), 200).show();
						}else{
							try {
								Intent intent=new Intent(context, SeekActivity.class);
								intent.putExtra("message",searchEdit.getText().toString());
								GameURL.BackName="";
								GameURL.Title=context.getResources().getString(R.string.Search);
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							popupWindow.dismiss();
						}
			        	return true;
			        	
			        }
			            // Actions other than these two are not consumed.
			            return false;
			    }
			});
			
			// 延时弹出键盘
			final Timer timer = new Timer(); 
			// Waits 500 ms before showing the keyboard; the timer cancels itself after it runs
			// once.
			timer.schedule(new TimerTask()
			{
			    @Override  
			    public void run() {  
			        InputMethodManager inputManager = (InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			        inputManager.showSoftInput(searchEdit, 0);  
			        timer.cancel();
			    }  
			}, 500);
			
	        
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        int[] location = new int[2];   
        parent.getLocationOnScreen(location);   
        // Placed with NO_GRAVITY at the anchor's x, with y equal to the anchor's screen y minus
        // the popup height.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] -popupWindow.getHeight());  
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// This runs for request 160 or for any result that carries data. It patches the row at
			// GameURL.selectedRow locally instead of reloading the list.
			if(160==requestCode ||data!=null){
				// An isCZ of -1 means no like change. With isZan set, an isCZ of 0 removes a like
				// and clears snsptag, while any other value adds a like and sets snsptag to 1.
				if(GameURL.isCZ!=-1 ){
					if(GameURL.isZan){
						if(GameURL.isCZ==0){
							// The decrement stops at zero; for example, a zanTotal of 0 stays 0,
							// while 4 becomes 3.
							list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal()>0?list.get(GameURL.selectedRow).getZanTotal()-1:0);
							list.get(GameURL.selectedRow).setSnsptag(0);
						}else{
						list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal()+1);
						list.get(GameURL.selectedRow).setSnsptag(1);
						}
					}
				}
					if(GameURL.isPL){
						// Each result with isPL set adds exactly one to the row's comment count.
						list.get(GameURL.selectedRow).setCommentTotal(list.get(GameURL.selectedRow).getCommentTotal()+1);

					}
				adapter.notifyDataSetChanged();
				// Clearing both flags after the patch stops a later result from applying the same
				// change twice.
				GameURL.isZan=false;
				GameURL.isPL=false;
			}
		super.onActivityResult(requestCode, resultCode, data);
	
	}


	

}
