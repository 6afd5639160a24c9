/*
 * Shows the user's notes as a paged list, ten per request, and lets the user add, open, search and
 * delete them. List and delete requests go through a new Comm each time under a string request id,
 * and the reply comes back in onFinish or onError, which branch on that id. Saving a new note is
 * posted directly with LXH_HttpClient when MyNoteAdd returns. The list shared with the adapter,
 * the page counter and the type flag link these paths: type set to 1 makes the next non-empty list
 * page replace the rows instead of being appended. The search popup views are static and are
 * released in onDestroy.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessage.MyHeadListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.myself.adapter.MyNoteAdapter;
import com.norvedor.oppostudy.practice.MyProgressDialog;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNote extends LXH_FragmentActivity implements MyHeadListener,OnDownloadListener
{
	/**
	 * Page number sent with each list request. setView starts it from GameURL.count. Header
	 * refresh, a saved note and a return from details reset it to 1, a footer load adds 1, and
	 * onError steps it back.
	 */
	private int page = 1;
	private String url;
	private Activity activity;
	private ListView mlv_articleListView;
	/**
	 * Id of the note last tapped or long-pressed. The delete confirmation reads it when clicked,
	 * so it uses whichever row set it most recently.
	 */
	private int Nid = 0;
	// 头部标题
	TitleBar mAbTitleBar;
	private String codeDesc = "";
	/**
	 * Request ids handed to Comm.load and matched again in onFinish and onError. LOADINFO is
	 * reassigned to the search text when a search is sent, and onFinish treats any id other than
	 * DEL_DATA and NOTEADD as a list page.
	 */
	private String LOADINFO = "LOADINFO";
	private String NOTEADD = "NOTEADD";
	private String DEL_DATA = "DEL_DATA";
	/**
	 * The adapter wraps this same list object, so every change to it shows only after
	 * notifyDataSetChanged.
	 */
	private List<MyNotes> list = new ArrayList<MyNotes>();
	private MyNotes n;
	private MyNoteAdapter adapter;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	MyProgressDialog progressDialog;
	ImageView seekIcon;
	public static int seek = -1;

	@Override
	public void setView()
	{
		setAbContentView(R.layout.mynote_mian);
		this.activity = MyNote.this;
		APP.Add(this);
		this.setHeadView();
		this.findViewById();
		// The first request may show cached data (needShowCache true) and uses the page taken from
		// GameURL.count, not 1.
		page = GameURL.count;
		this.getData(true);
		adapter = new MyNoteAdapter(list, activity, false);
		mlv_articleListView.setAdapter(adapter);
		GameURL.backNameId = 27;

	}

	/**
	 * 设置头布局
	 */
	private void setHeadView()
	{
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("我的笔记");
		mAbTitleBar.setTitleTextSize((int) this.getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(this.getResources().getColor(R.color.color_47B488));
		// 是否填充全部区域
		mAbTitleBar.setChildViewFillParent(true);
		@SuppressWarnings("unused")
		HandMessage handmeaasge = new HandMessage();
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		// 水平 竖直 居中
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		// Each tap on the magnifier builds a new full-screen search popup and replaces the static
		// pw2, searchEdit and searchCancel references.
		final ImageView seek = (ImageView) mAbTitleBar.getRightLayout().findViewById(R.id.seek);
		seek.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view_popupWindow = inflater.inflate(R.layout.myseek, null, false);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Sized to the display's full width and height in pixels; the last argument makes
				// the popup focusable so the EditText inside can take keyboard input.
				pw2 = new PopupWindow(view_popupWindow, dm.widthPixels, dm.heightPixels, true);
				RelativeLayout rl = (RelativeLayout) view_popupWindow.findViewById(R.id.rl);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				searchCancel = (RelativeLayout) view_popupWindow.findViewById(R.id.relat);
				searchEdit = (EditText) view_popupWindow.findViewById(R.id.edittext);
				searchCancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						pw2.dismiss();
					}
				});

				searchEdit.setHint("请输入搜索笔记");
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
				searchEdit.setOnEditorActionListener(new OnEditorActionListener()
				{

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						// Both the search action and IME_NULL, which a hardware Enter key sends,
						// start a search; true consumes the event, and other actions return false
						// for default handling. Emptiness is checked on the untrimmed text, while
						// the trimmed text is what goes to MyNoteSeek under the "message" extra.
						if (actionId == EditorInfo.IME_ACTION_SEARCH)
						{
							if (StrUtil.isEmpty(searchEdit.getText().toString()))
							{
								Toast.makeText(MyNote.this, "你还没输入内容!!", 200).show();
							} else
							{
								edittextmessage = searchEdit.getText().toString().trim();
								Intent intent = new Intent(MyNote.this, MyNoteSeek.class);
								intent.putExtra("message", edittextmessage);
								startActivity(intent);// 文字搜索
								pw2.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();
							}

							return true;
						} else if (actionId == EditorInfo.IME_NULL)
						{
							if (StrUtil.isEmpty(searchEdit.getText().toString()))
							{
								Toast.makeText(MyNote.this, "你还没输入内容!!", 200).show();
							} else
							{
								try
								{
									edittextmessage = searchEdit.getText().toString().trim();
									Intent intent = new Intent(MyNote.this, MyNoteSeek.class);
									intent.putExtra("message", edittextmessage);
									startActivity(intent);// 文字搜索
								} catch (Exception e)
								{
									e.printStackTrace();
								}
								pw2.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();
							}
							return true;
						}
						return false;
					}
				});
				final EditText input = searchEdit;
				// One-shot timer: after 500 ms it cancels itself and asks the input method to show
				// the keyboard for the search field, so the request comes after showAtLocation
				// below has shown the popup.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						timer.cancel();
						InputMethodManager inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
					}

				}, 500);

				// A background is set together with outside-touchable so touches outside the popup
				// can dismiss it; update applies the settings made after the popup is already
				// showing.
				pw2.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				pw2.showAtLocation(seek, Gravity.TOP, location[0], location[1] - pw2.getHeight());
				pw2.setOutsideTouchable(true);
				pw2.update();

			}
		});
	}

	/**
	 * 获取笔记数据
	 */
	private void getData(boolean needShowCache)
	{
		// Requests page `page` with rp=10 under the LOADINFO id, with the token from
		// GameURL.Token; this activity is the listener, so the reply arrives in onFinish or
		// onError.
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		url = GameURL.URL + "interfaceapi/note/note!list.action?token=" + GameURL.Token(activity) + "&rp=10&page=" + page;
		comm.load(this.LOADINFO, url, "", "true", needShowCache);
	}

	private EditText editText;

	private MyNotes noteToDelete;
	
	/**
	 * Overload without arguments, distinct from Activity.findViewById(int), which it calls; it
	 * wires the list, the add field and the pull-to-refresh view.
	 */
	private void findViewById()
	{
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		
		mlv_articleListView.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Positions index straight into list, which the adapter shows. The note object is
				// kept so onFinish can remove that exact row once the server confirms the delete.
				Nid = list.get(position).getId();
				noteToDelete = list.get(position);
				final Dialog deleteDialog = new Dialog(activity, R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(activity).inflate(R.layout.attentionfriendsortadapterdialog, null);
				TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
				tv_title.setText("删除笔记");
				TextView tv_main_context = (TextView) dialogView.findViewById(R.id.tv_main_context);
				tv_main_context.setText("要删除笔记吗？");
				LinearLayout fuo = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
				LinearLayout shi = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
				// fuo only closes the dialog; shi sends note!delete for Nid under the DEL_DATA id,
				// and the row leaves the list only when onFinish sees code 0.
				fuo.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						deleteDialog.dismiss();
					}
				});
				shi.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View view)
					{
						String url = GameURL.URL+"interfaceapi/note/note!delete.action?token="+GameURL.Token(activity)+"&id="+Nid;
						Comm comm = new Comm(activity);
						comm.setOnDownloadListener(MyNote.this);
						comm.load(DEL_DATA, url, "", "true", false);
						deleteDialog.dismiss();
					}
				});
				deleteDialog.setContentView(dialogView);
				deleteDialog.show();
				return true;
			}
		});
		
		// Tapping this field opens MyNoteAdd instead of editing here; its result comes back under
		// request code 110 in onActivityResult.
		editText = (EditText) findViewById(R.id.tra_review_pl);
		editText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, MyNoteAdd.class);
				intent.putExtra("type", "ESSAY");
				intent.putExtra("title", "新增笔记");
				intent.putExtra("backName", "我的笔记");
				startActivityForResult(intent, 110);
			}
		});
		mlv_articleListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The id goes as a string extra; coming back under request code 120 with any
				// non-null Intent reloads the first page.
				Nid = list.get(position).getId();
				Intent intent = new Intent(activity, MyNoteDetails.class);
				intent.putExtra("id", "" + Nid);
				intent.putExtra("backName", "我的笔记");
				startActivityForResult(intent, 120);
			}
		});

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener()
		{

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view)
			{
				// The list is cleared before the request, so the rows stay empty until page 1
				// arrives; an empty or failed reply leaves them empty and shows the alert view.
				page = 1;
				list.clear();
				getData(false);
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener()
		{

			@Override
			public void onFooterLoad(AbPullToRefreshView view)
			{
				// A failed load steps the page back in onError; an empty one still moves the next
				// footer load one page further.
				page = page + 1;
				getData(false);
			}
		});

		// 提示内容
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有笔记\n点击屏幕刷新界面");
		// 设置提示颜色
		mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
		// 设置提示字体大小
		mAbPullToRefreshView.setAlertTextSize(15f);
		

	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener)
	{
		// Tapping the given back area closes this activity.
		clicklistener.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back)
	{
		// Shows the image and back text and hides the given layout.
		image.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout projectname)
	{
		// Shows the plain title with its drawables and click listener removed.
		tv.setVisibility(View.VISIBLE);
		tv.setText("我的笔记");
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		projectname.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void ProjectIdOffName(String id, String c_name)
	{
	}

	/**
	 * Static, so these views are shared by every MyNote instance and keep pointing at the last
	 * popup that was built until the activity that built it is destroyed.
	 */
	static PopupWindow pw2 = null;

	static EditText searchEdit;

	static RelativeLayout searchCancel;

	static String edittextmessage = "";



	@Override
	public void MySeekMessage(String Message)
	{
		// Opens MyNoteSeek with the given text under "message", the same extra the popup search
		// uses.
		Intent it = new Intent(MyNote.this, MyNoteSeek.class);
		it.putExtra("message", Message);// 数据搜索
		MyNote.this.startActivity(it);
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout showUserMessage, ImageView Conversation, ImageView sort_str)
	{
		// The icon is kept so the click handler can anchor HandMessage's search popup to it, with
		// HandMessage.seek set to 5 first.
		seekIcon = seek;
		seek.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				HandMessage.seek = 5;
				HandMessage.showPopupWindowSeek(MyNote.this, seekIcon, 0);
			}
		});

	}


	private int type;// type=0时 不刷新 type=1 时刷新
	/**
	 * 访问接口 加载数据
	 */
	@Override
	public void onFinish(String id)
	{

		try
		{
			// Comm.getJSONObject reads the reply for this request id. An empty string skips all
			// parsing, and replies with code below 0 are ignored, but the alert view and
			// indicators below are still updated.
			String json = Comm.getJSONObject(id, activity);
			if (!StrUtil.isEmpty(json))
			{
				JSONObject js = new JSONObject(json);
				int code = js.getInt("code");
				if (code >= 0)
				{
					if (id.equals(DEL_DATA))
					{
						// Delete replies show codeDesc either way; only code 0 removes the row.
						codeDesc = js.getString("codeDesc");
						if (code == 0)
						{
							Toast.makeText(activity, codeDesc, 2000).show();
							// noteToDelete is the note picked at long-press time and is removed by object
							// identity. If the list was reloaded since then, that object is no
							// longer in the list and nothing is removed.
							if(noteToDelete!=null){
								list.remove(noteToDelete);
							}
						} else
						{
							Toast.makeText(activity, codeDesc, 2000).show();
						}
						adapter.notifyDataSetChanged();
					}else if (id.equals(NOTEADD))
					{
						// type set to 1 before the reload makes the next non-empty list page
						// replace the list; this reload keeps the current page value.
						type =1; 
						String codeDesc = js.getString("codeDesc");
						if (code == 0)
						{
							Toast.makeText(activity, codeDesc, 2000).show();
							getData(false);
						} else
						{
							Toast.makeText(activity, codeDesc, 2000).show();
						}
					} else
					{
						// List page: entries are appended in server order. When type is 1 and the
						// array is non-empty, the list is cleared first and type goes back to 0;
						// an empty array leaves both unchanged. Example: after a save sets page 1
						// and type 1, a reply with 3 notes leaves exactly those 3 rows; with 0
						// notes the old rows stay until a later non-empty page clears them.
						String essayList = js.getString("noteList");
						JSONArray jsonArray = new JSONArray(essayList);
						if (jsonArray.length() > 0)
						{
							if(type == 1){
								type = 0;
								list.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++)
							{
								// A missing key throws JSONException, which ends the loop and
								// keeps notes already added from this page.
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								n = new MyNotes();
								n.setId(jsonObject.getInt("id"));
								n.setContent(jsonObject.getString("content"));
								n.setTitle(jsonObject.getString("title"));
								n.setTargettype(jsonObject.getString("targettype"));
								n.setCreatedate(jsonObject.getString("createdate"));
								n.setZanTotal(jsonObject.getInt("zanTotal"));
								n.setTargetId(jsonObject.getInt("targetid"));
								n.setCollectTotal(jsonObject.getInt("collectTotal"));
								list.add(n);
							}
						}
					}
				} 
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Also runs after a JSONException, so the alert view always matches whether the list is
		// empty.
		if (list.size() > 0)
		{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else
		{
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}

		adapter.notifyDataSetChanged();
		// 头布局和尾布局 隐藏
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	
	}

	@Override
	public void onProgress(int id, int progress)
	{

	}

	/**
	 * 访问出错时调用
	 */
	@Override
	public void onError(String id, int errorCode)
	{
		// On error the list is kept as it was, and a page advanced by a footer load is stepped
		// back. The empty-state alert and the indicators are updated.
		if (!DEL_DATA.equals(id) && page > 1)
			page--;
		if (list.size() > 0)
		{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else
		{
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		adapter.notifyDataSetChanged();
		// 头布局和尾布局 隐藏
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onCancel(String id)
	{

	}

	@Override
	public void onReadCache(String id, String json)
	{

	}
	
	@Override
	protected void onDestroy() {
		// The static popup references are cleared only when the search field was created in this
		// activity, so destroying another MyNote keeps a popup that a newer instance built.
		if (searchEdit != null && searchEdit.getContext() == this) {
			if (pw2 != null && pw2.isShowing())
				pw2.dismiss();
			pw2 = null;
			searchEdit = null;
			searchCancel = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Request code 110 is the add screen. The reply must carry both a non-empty title and
		// content, or nothing is saved.
		if(110 == requestCode){
			if(data!=null){
				final String title = data.getStringExtra("title");
				final String content = data.getStringExtra("content");
				if(!StrUtil.isEmpty(title) && !StrUtil.isEmpty(content)){
					try
					{
				        // The dialog stays up during the save and is dismissed after the reply is
				        // parsed or after a failure.
				        progressDialog = new MyProgressDialog("", MyNote.this, R.style.CustomProgressDialog, null);
				        progressDialog.setCanceledOnTouchOutside(false);
				        if(progressDialog != null)
				        progressDialog.show();
						// Title and content are URL-encoded as UTF-8 into the query string with
						// targetType ESSAY and targetid 0. This is posted with LXH_HttpClient, not
						// Comm, so the reply comes to this handler and not to onFinish.
						String url = GameURL.URL+"interfaceapi/note/note!save.action?token="+GameURL.Token(activity)+"&targetType=ESSAY&targetid=0&content="+URLEncoder.encode(content, "UTF-8")+"&title="+URLEncoder.encode(title, "UTF-8");
						new LXH_HttpClient().post(url, new LXH_HttpResponseHandler(){

							@Override
							public void onSuccess(int statusCode, String content)
							{
								super.onSuccess(statusCode, content);
								try
								{
									JSONObject js = new JSONObject(content);
									int code = js.getInt("code");
									String codeDesc = js.optString("codeDesc");
									// On code >= 0, page 1 and type 1 make the reload replace the
									// whole list.
									if (code >= 0)
									{
										Toast.makeText(activity, codeDesc, 2000).show();
										page = 1;
										type = 1;
										getData(false);
									} else
									{
										Toast.makeText(activity, codeDesc, 2000).show();
									}
								} catch (Exception e)
								{
									e.printStackTrace();
								}
								if(progressDialog != null && progressDialog.isShowing())
						        progressDialog.dismiss();
							}

							@Override
							public void onFailure(Throwable error, String content)
							{
								super.onFailure(error, content);
								Toast.makeText(activity, "新增笔记失败", 2000).show();
								if(progressDialog != null && progressDialog.isShowing())
						        progressDialog.dismiss();
							}
							
						});
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}else if(120 == requestCode){
			// resultCode is not checked; any non-null Intent from the details screen triggers the
			// reload.
			if(data!=null){
				// With type = 1 and page reset to 1, the list is reloaded from the first page.
				page = 1;
				type = 1;
				getData(false);
			}
		}
		// The superclass is called for every request code, after this handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
