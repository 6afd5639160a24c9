/*
 * Shows a searchable, paged list of the user's collected items of one kind: questions, courses,
 * notes or shared-market posts, chosen by the "type" extra W, K, B or X. setView reads the extras,
 * requests the first page, wires the views and attaches the adapter for that type. getData builds
 * a collect-list URL from page, project, token, user and search text and hands it to Comm, whose
 * onFinish callback passes the stored JSON to getJson. getJson clears the list on page 1 and
 * appends the parsed rows, or removes the row at selPosition after the long-press dialog's second
 * option gets its response. Pulling the header, loading at the footer and returning from a detail
 * screen all change page and reload.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.API;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.ASKInfoActivity;
import com.norvedor.oppostudy.community.MarketShareInfoActivity;
import com.norvedor.oppostudy.community.adapter.AskCollectAdapter;
import com.norvedor.oppostudy.community.adapter.MarkShareFragmentAdapter;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.MyCollectList;
import com.norvedor.oppostudy.entity.MyCourseColl;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.myself.adapter.MyCourseCollectAdapter;
import com.norvedor.oppostudy.myself.adapter.MyNoteAdapter;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollctSeek extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	
	public static int seek = -1;
	/**
	 * Stays -1 when GameURL.List returns an empty list, and -1 then goes into every request URL as
	 * projectId.
	 */
	private int projectId = -1;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	private List<Integer> tagIdList = new ArrayList<Integer>();
	/**
	 * Page number sent with each list request, starting at 1. A header refresh resets it to 1, a
	 * footer load adds 1, and getJson clears the current list only when it is 1.
	 */
	private int page = 1;
	/**
	 * Position of the last long-pressed row. Both dialog options and the delete response in
	 * getJson index the current list with it, so it must still point at that row when the response
	 * arrives.
	 */
	private int selPosition = -1;
	TitleBar mAbTitleBar;
	private Activity activity;
	static String edittextmessage = "";
	/**
	 * Holds the last list URL built by getData; each call overwrites it.
	 */
	private String URL;
	/**
	 * One of "W", "K", "B" or "X". It picks the adapter, the request id, the server type code and
	 * the list to read. It is compared with equals without a null check, so the starting intent
	 * must carry it.
	 */
	private String type;
	/**
	 * Search text sent as searchContent. It is never null after setView; an absent extra becomes
	 * "".
	 */
	private String message;
	/**
	 * Rows for type W. The list is handed to askCollectAdapter, and getJson changes it and then
	 * notifies that adapter.
	 */
	private List<KnowQuestionList> knowQuestionLists = new ArrayList<KnowQuestionList>();
	/**
	 * Scratch entry reassigned for each row in the question parse loop.
	 */
	private KnowQuestionList knowQuestionList;
	private AskCollectAdapter askCollectAdapter;
	
	private MyCourseCollectAdapter courseCollectAdapter;
	/**
	 * Rows for type K. Each row wraps a course reached through getCc, and clicks and deletes use
	 * that course's id.
	 */
	private List<MyCollectList> collectList = new ArrayList<MyCollectList>();
	private MyCollectList collectItem;
	
	private MyNoteAdapter myNoteAdapter;
	/**
	 * Rows for type B, filled from each collected record's nested note object.
	 */
	private List<MyNotes> myNotes = new ArrayList<MyNotes>();
	private MyNotes note;
	
	private MarkShareFragmentAdapter markShareFragmentAdapter;
	/**
	 * Rows for type X. It has the same element type as the W list but is kept separate and uses
	 * its own adapter.
	 */
	private List<KnowQuestionList> knowQuestion = new ArrayList<KnowQuestionList>();
	
	RelativeLayout searchCancel;
	PopupWindow pw2 = null;
	EditText searchEdit;
	public static String LOADINFO = "";
	
	/**
	 * Request ids passed to Comm.load and echoed back through onFinish. In getJson the id picks
	 * the parser, while the adapter to notify is picked by type.
	 */
	private static String ASK_COLLECT_DATA = "ASK_COLLECT_DATA";
	private static String COURSE_COLLECT_DATA = "COURSE_COLLECT_DATA";
	private static String NOTE_COLLECT_DATA = "NOTE_COLLECT_DATA";
	private static String MARKET_COLLECT_DATA = "MARKET_COLLECT_DATA";
	
	/**
	 * Id of the request sent by the long-press dialog's second option. A non-negative response
	 * code for it removes the row at selPosition.
	 */
	private static String DEL_COLLECT_DATA = "DEL_COLLECT_DATA";
	
	/**
	 * Reads the message and type extras and picks the project. It then issues the first request
	 * with a dialog and cache allowed, wires the views, and attaches only the adapter that matches
	 * type. Any other type leaves the list without an adapter.
	 */
	@Override
	public void setView() {
		setAbContentView(R.layout.study_seek);
		activity = this;
		
		String messages = getIntent().getStringExtra("message");
		type= getIntent().getStringExtra("type");
		
		// A projectId1 of 0 means no project is chosen, so the first list entry is used. For
		// example, projectId1 0 with a first id of 7 gives 7, and projectId1 12 gives 12.
		if (GameURL.List(activity).size()>0) {
			if(GameURL.projectId1==0)
			{
				projectId = GameURL.List(activity).get(0).getId();
			}else
			{
				projectId = GameURL.projectId1;
			}
		}
		
		// Null or empty search text becomes "", so the URL carries an empty searchContent
		// parameter instead of the text "null".
		// MyCollect has already URL-encoded the text, so it goes into the URL as it is.
		if (StrUtil.isEmpty(messages)) {
			message = "";
		} else {
			message = messages;
		}
		// This is the only call that passes "true" for the dialog and true for the cache.
		// Refreshes, footer loads and returns from detail screens pass "false" and false.
		getData("true", true);
		
		findViewById();
		
		setHeadView();
		
		// Exactly one adapter is created. The other three fields stay null, so code that notifies
		// an adapter must branch on the same type.
		if(type.equals("W"))
		{
			askCollectAdapter = new AskCollectAdapter(activity,activity,knowQuestionLists);
			mlv_articleListView.setAdapter(askCollectAdapter);
		}else if(type.equals("K"))
		{
			courseCollectAdapter = new MyCourseCollectAdapter(collectList,activity);
			mlv_articleListView.setAdapter(courseCollectAdapter);
		}else if(type.equals("B"))
		{
			myNoteAdapter = new MyNoteAdapter(myNotes,activity,true);
			mlv_articleListView.setAdapter(myNoteAdapter);
		}else if(type.equals("X"))
		{
			markShareFragmentAdapter = new MarkShareFragmentAdapter(activity,knowQuestion);
			mlv_articleListView.setAdapter(markShareFragmentAdapter);
		}
		
		
	}

	/**
	 * Sets the title text, size, color and back logo. Tapping the logo finishes the activity.
	 */
	private void setHeadView() {
		// 获取标题布局元素
		mAbTitleBar = this.getTitleBar();
		// 设置标题内容
		mAbTitleBar.setTitleText(R.string.Search);
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));

		// 设置返回键
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		// 设置标题背景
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
	
	/**
	 * Appends projectId, page, token, a server type code, the first UserLog element and the search
	 * text to API.MyCollect. It then loads the result under the request id for the current type.
	 * isShowDialog is a string, "true" or "false". An unrecognised type sends nothing.
	 */
	private void getData(String isShowDialog,boolean needShowCache) {
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		// Type codes map W to Q, K to C, B to N and X to S; the long-press options use the same
		// mapping. For example, type K on page 2 with project 7 gives
		// "...&projectId=7&page=2&...&type=C&...&searchContent=".
		if(type.equals("W"))
		{
			URL = API.MyCollect+"&projectId="+projectId+"&page="+page+"&token="+GameURL.Token(activity)+"&type="+"Q"+"&userId="+GameURL.UserLog(activity)[0]+"&searchContent="+message;
			comm.load(ASK_COLLECT_DATA, URL, "", isShowDialog, needShowCache);
		}else if(type.equals("K"))
		{
			URL = API.MyCollect+"&projectId="+projectId+"&page="+page+"&token="+GameURL.Token(activity)+"&type="+"C"+"&userId="+GameURL.UserLog(activity)[0]+"&searchContent="+message;
			comm.load(COURSE_COLLECT_DATA, URL, "", isShowDialog, needShowCache);
		}else if(type.equals("B"))
		{
			URL = API.MyCollect+"&projectId="+projectId+"&page="+page+"&token="+GameURL.Token(activity)+"&type="+"N"+"&userId="+GameURL.UserLog(activity)[0]+"&searchContent="+message;
			comm.load(NOTE_COLLECT_DATA, URL, "", isShowDialog, needShowCache);
		}else if(type.equals("X"))
		{
			URL = API.MyCollect+"&projectId="+projectId+"&page="+page+"&token="+GameURL.Token(activity)+"&type="+"S"+"&userId="+GameURL.UserLog(activity)[0]+"&searchContent="+message;
			comm.load(MARKET_COLLECT_DATA, URL, "", isShowDialog, needShowCache);
		}
		
		
	}
	
	private void findViewById() {
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		// The same color is given for all four progress colors, on the header and on the footer.
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		
		// Setting page to 1 before loading makes getJson clear the list before adding rows, so a
		// pull replaces the contents instead of appending a duplicate first page.
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						page = 1;
						getData("false",false);

					}
				});
		// 滑动到底部刷新
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			// Page is raised before the request, so getJson takes the page != 1 path and appends
			// after the rows already shown.
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				page = page + 1;
						getData("false",false);
				
			}
		});

		// The position indexes the list for the current type. Each branch uses a positive request
		// code (300, 160 or 120), so onActivityResult reloads page 1 when the screen returns.
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(type.equals("W"))
				{
					Intent intent = new Intent(activity,
							ASKInfoActivity.class);
					intent.putExtra("KnowQuestionList", knowQuestionLists.get(position));
					// The global title and back name are set before the detail screen starts. The
					// X branch below does the same with its own title.
					GameURL.BackName = "";
					GameURL.Title = "问题详情";
					startActivityForResult(intent, 300);
				}else if(type.equals("K"))
				{
					Intent intent = new Intent(activity,
							ReadIntroActivity.class);
				
					// The course id is sent as a String extra, taken from the wrapped course and
					// not from the collect record's own id.
					intent.putExtra("id", ""+collectList.get(position).getCc().getId());
					startActivityForResult(intent, 160);
				}else if(type.equals("B"))//笔记
				{
					Intent intent = new Intent(activity,MyNoteDetails.class);

					intent.putExtra("id", ""+myNotes.get(position).getId());
					intent.putExtra("backName", "");
					startActivityForResult(intent, 120);
				}else if(type.equals("X"))//分享市场
				{
					KnowQuestionList question = knowQuestion.get(position);
					
					Intent intent = new Intent(activity,MarketShareInfoActivity.class);
					GameURL.BackName="";
					GameURL.Title="分享详情";
					intent.putExtra("KnowQuestionList", question);
					startActivityForResult(intent, 300);
				}
				
			}
		});
		
		// Returning true consumes the long press, so the click listener does not also open a
		// detail screen for the same row.
		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selPosition = position;
	
				final Dialog optionDialog = new Dialog(activity,R.style.myDialogTheme);
		         View layout = (LayoutInflater.from(activity)).inflate(R.layout.mycorusecollect_item_log, null);
		         LinearLayout l1=(LinearLayout)layout.findViewById(R.id.linear1);
		         LinearLayout l2=(LinearLayout)layout.findViewById(R.id.linear2);
		         LinearLayout l3=(LinearLayout)layout.findViewById(R.id.linear3);
		         
		         // Opens MyCollectLabel with the row's id as an int extra and its server type
		         // code. It does not wait for a result, so no reload follows.
		         l1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int targetId = -1;
						String targetType = "";
						if(type.equals("W"))
						{
							targetType = "Q";
							targetId = knowQuestionLists.get(selPosition).getId();
						}else if(type.equals("K"))
						{
							targetType = "C";
							targetId = collectList.get(selPosition).getCc().getId();
						}else if(type.equals("B"))
						{
							targetType = "N";
							targetId = myNotes.get(selPosition).getId();
						}else if(type.equals("X"))
						{
							targetType = "S";
							targetId = knowQuestion.get(selPosition).getId();
						}
						
						Intent i=new Intent(activity,MyCollectLabel.class);
		        		 i.putExtra("id", targetId);
					     i.putExtra("type", targetType);
					     GameURL.Title = "移至标签";
					     GameURL.BackName = "";
						 startActivity(i);
		        		 
		        		 optionDialog.dismiss();
					}
				});
		         // Sends the row's id and type code to collect!collect.action under
		         // DEL_COLLECT_DATA. getJson removes the row at selPosition when the response code
		         // is non-negative.
		         l2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int targetId = -1;
						String targetType = "";
						
						Comm c = new Comm(activity);
						if(type.equals("W"))
						{
							targetType = "Q";
							targetId = knowQuestionLists.get(selPosition).getId();
						}else if(type.equals("K"))
						{
							targetType = "C";
							targetId = collectList.get(selPosition).getCc().getId();
						}else if(type.equals("B"))
						{
							targetType = "N";
							targetId = myNotes.get(selPosition).getId();
						}else if(type.equals("X"))
						{
							targetType = "S";
							targetId = knowQuestion.get(selPosition).getId();
						}
						
						 // This URL is built from GameURL.URL, not API.MyCollect, and carries no
						 // page, project or user parameters.
						 String url = GameURL.URL +"interfaceapi/collect/collect!collect.action?token="+GameURL.Token(activity)
	     		        		 +"&targetId="+targetId+"&targetType="+targetType;
						 MyLog.e("zh", url);
		        		 c.setOnDownloadListener(MyCollctSeek.this);
		        		 c.load(DEL_COLLECT_DATA, url, "", "true", false);

		        		 optionDialog.dismiss();
		        		 
		        	
		        		 
					}
				});
		         
		         // Third option: it only closes the dialog.
		         l3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						optionDialog.dismiss();
					}
				});
			       
		         		
					// The width is applied after show() as the 300dp dimension. The height is left
					// as the window gives it.
					optionDialog.setContentView(layout);
					optionDialog.show();
				    WindowManager.LayoutParams params=optionDialog.getWindow().getAttributes();  
					 params.width=(int)getResources().getDimension(R.dimen.common_measure_300dp);  
					  
					optionDialog.getWindow().setAttributes(params);
				return true;
			}
			
		});

		// The empty-list alert is set up and then hidden. Its text takes GameURL.message at this
		// moment. getJson shows it when a page comes back empty and every list is empty.
		mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有 "
				+ GameURL.message + " 相关收藏" + "\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15.0f);
		
		mAbPullToRefreshView.onAlertViewVisibility(false);
		
		
	}
	
	/**
	 * Parses the response stored for one request id and updates the list and the pull view. If the
	 * payload is empty or null, the method returns without touching the lists or finishing the
	 * refresh indicators.
	 */
	private void getJson(String id, String json) {
		try {
			if(!StrUtil.isEmpty(json))
			{
				JSONObject js = new JSONObject(json);
				int code=js.getInt("code");
				
				// A negative code shows the server's codeDesc. The lists are left as they are,
				// and the refresh indicators are finished.
				if(code>=0){
					
					// The row is chosen by type and selPosition, not by anything in the response.
					if(DEL_COLLECT_DATA.equals(id))
					{
						if(type.equals("W"))
						{
							knowQuestionLists.remove(selPosition);
							askCollectAdapter.notifyDataSetChanged();
						}else if(type.equals("K"))
						{
							collectList.remove(selPosition);
							courseCollectAdapter.notifyDataSetChanged();
						}else if(type.equals("B"))
						{
							myNotes.remove(selPosition);
							myNoteAdapter.notifyDataSetChanged();
						}else if(type.equals("X"))
						{
							knowQuestion.remove(selPosition);
							markShareFragmentAdapter.notifyDataSetChanged();
						}
						 Toast.makeText(activity,js.getString("codeDesc"), 2000).show();
					}else
					{
						// Clearing on page 1, and notifying at once, empties the screen even when
						// the rows that follow fail to parse or the array is empty.
						if(page==1)
						{
							if(type.equals("W"))
							{
								knowQuestionLists.clear();
							}else if(type.equals("K"))
							{
								collectList.clear();
							}else if(type.equals("B"))
							{
								myNotes.clear();
							}else if(type.equals("X"))
							{
								knowQuestion.clear();
							}
							notifyCurrentAdapter();
						}
						
						// A missing "collectList" key throws here and goes to the catch. The lists
						// then keep what the page-1 clear left.
						JSONArray jsonArray = js.getJSONArray("collectList");
						if(jsonArray.length()>0)
						{
							// The parser is chosen by request id. Each id only ever comes from the
							// getData branch for its own type, so the list it fills is the one the
							// current adapter shows.
							if(ASK_COLLECT_DATA.equals(id))
							{
								for(int i=0;i<jsonArray.length();i++)
								{
									JSONObject jsonObject = (JSONObject)jsonArray.get(i);
									knowQuestionList = new KnowQuestionList();
									
									// Each row carries a nested user object. replyTotal is read as
									// an int and stored as its String form.
									JSONObject userJsonObject = jsonObject.getJSONObject("user");
									knowQuestionList.setUserid(userJsonObject.getInt("id"));
									knowQuestionList.setUsername(userJsonObject.getString("name"));
									knowQuestionList.setImg(userJsonObject.getString("img"));
									
									knowQuestionList.setId(jsonObject.getInt("id"));
									knowQuestionList.setCollectId(jsonObject.getInt("collectId"));
									knowQuestionList.setText(jsonObject.getString("text"));
									knowQuestionList.setKnowStatus(jsonObject.getString("knowStatus"));
									knowQuestionList.setRewardpoints(jsonObject.getInt("rewardpoints"));
									knowQuestionList.setReplyTotal(String.valueOf(jsonObject.getInt("replyTotal")));
									knowQuestionList.setCreatedate(jsonObject.getString("createdate"));
									knowQuestionLists.add(knowQuestionList);
								}
								askCollectAdapter.notifyDataSetChanged();
							}else if(COURSE_COLLECT_DATA.equals(id))
							{
								if(jsonArray.length()>0)
								{
									for(int i = 0;i<jsonArray.length();i++)
									{
										MyCollectList collectItem = new MyCollectList();
										JSONObject j = jsonArray.getJSONObject(i);
										collectItem.setId(j.getInt("id"));
										
										MyCourseColl cc = new MyCourseColl();
										// The "course" value is read with getString and parsed
										// again into its own JSONObject.
										JSONObject courseObject = new JSONObject(j.getString("course"));
										cc.setId(courseObject.getInt("id"));
										cc.setCommentTotal(courseObject.getInt("commentTotal"));
										cc.setCollectTotal(courseObject.getInt("collectTotal"));
										cc.setAllowLearn(courseObject.getBoolean("allowLearn"));
										cc.setKnowledgePoint(courseObject.getString("knowledgePoint"));
										cc.setImg(courseObject.getString("img"));
										
										// Only stuatus, attId, enrollId and canEnroll are checked
										// with has(). Any other missing key throws, which ends the
										// loop and leaves the rows already added in the list.
										if(courseObject.has("stuatus"))
										{
											cc.setStuatus(courseObject.getString("stuatus"));
										}
										
										cc.setZanTotal(courseObject.getInt("zanTotal"));
										cc.setCreatedate(courseObject.getString("createdate"));
										cc.setRescode(courseObject.getString("rescode"));
										cc.setComplete(courseObject.getString("complete"));
										cc.setActAttId(courseObject.getString("actAttId"));
										if(courseObject.has("attId"))
										{
											cc.setAttId(courseObject.getInt("attId"));
										}
										
										if(courseObject.has("enrollId"))
										{
											cc.setEnrollId(courseObject.getInt("enrollId"));
										}
										
										cc.setTitle(courseObject.getString("title"));
										if(courseObject.has("canEnroll"))
										{
											cc.setCanEnroll(courseObject.getBoolean("canEnroll"));
										}
										
										cc.setEnrolledTotal(courseObject.getInt("enrolledTotal"));
										collectItem.setCc(cc);
										collectList.add(collectItem);
									}
									
									courseCollectAdapter.notifyDataSetChanged();
								}
							}else if(NOTE_COLLECT_DATA.equals(id))
							{
								for(int i=0;i<jsonArray.length();i++)
								{
									note = new MyNotes();
									JSONObject object = jsonArray.getJSONObject(i);
									
									// The collect record's id is stored as collectId, and the
									// nested note's id becomes the row id that clicks and deletes
									// use.
									note.setCollectId(object.getInt("id"));
									JSONObject noteObject = object.getJSONObject("note");
									
									note.setId(noteObject.getInt("id"));
									note.setTitle(noteObject.getString("title"));
									note.setContent(noteObject.getString("content"));
									// The note's "type" key fills targettype.
									note.setTargettype(noteObject.getString("type"));
									note.setCreatorName(noteObject.getString("creatorName"));
									note.setZanTotal(noteObject.getInt("zanTotal"));
									note.setCollectTotal(noteObject.getInt("collectTotal"));
									note.setCreatedate(noteObject.getString("createdate"));
									myNotes.add(note);
								}
								myNoteAdapter.notifyDataSetChanged();
							}else if(MARKET_COLLECT_DATA.equals(id))
							{
								// Shared-market rows have the same shape as question rows and fill
								// the separate knowQuestion list.
								for(int index=0;index<jsonArray.length();index++)
								{
									JSONObject jsonObject = (JSONObject)jsonArray.get(index);
									KnowQuestionList know = new KnowQuestionList();
									
									JSONObject userJsonObject = jsonObject.getJSONObject("user");
									know.setUserid(userJsonObject.getInt("id"));
									know.setUsername(userJsonObject.getString("name"));
									know.setImg(userJsonObject.getString("img"));
									
									know.setId(jsonObject.getInt("id"));
									know.setCollectId(jsonObject.getInt("collectId"));
									know.setText(jsonObject.getString("text"));
									know.setKnowStatus(jsonObject.getString("knowStatus"));
									know.setRewardpoints(jsonObject.getInt("rewardpoints"));
									know.setReplyTotal(String.valueOf(jsonObject.getInt("replyTotal")));
									know.setCreatedate(jsonObject.getString("createdate"));
									knowQuestion.add(know);
								}
								markShareFragmentAdapter.notifyDataSetChanged();
							}
							
							
						}else
						{
							// All four lists are checked, but only the current type's list is ever
							// filled. For example, a refresh that returns [] clears that list on
							// page 1, every list is then empty, and the alert shows.
							if(!(myNotes.size()>0||collectList.size()>0
									||knowQuestionLists.size()>0||knowQuestion.size()>0))
							{
								mAbPullToRefreshView.onAlertViewVisibility(true);
							}else
							{
								mAbPullToRefreshView.onAlertViewVisibility(false);
							}
							
						}
						
					}
					// Both indicators are finished whichever one started the request, after both
					// delete and list responses.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}else
				{
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					Toast.makeText(activity,js.getString("codeDesc"), 2000).show();
				}
			}
		} catch (Exception e) {
			// JSON errors and missing keys end up here. Notifying the adapter shows any rows added
			// before the failure.
			e.printStackTrace();
			notifyCurrentAdapter();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	/**
	 * Notifies only the adapter created for the current type. An unrecognised type notifies
	 * nothing.
	 */
	private void notifyCurrentAdapter() {
		if(type.equals("W"))
		{
			askCollectAdapter.notifyDataSetChanged();
		}else if(type.equals("K"))
		{
			courseCollectAdapter.notifyDataSetChanged();
		}else if(type.equals("B"))
		{
			myNoteAdapter.notifyDataSetChanged();
		}else if(type.equals("X"))
		{
			markShareFragmentAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onFinish(String id) {
		getJson(id, Comm.getJSONObject(id, activity));
		
	}

	/**
	 * Progress, errors, cancels and cache reads are ignored here. After a failed request, neither
	 * getJson nor the refresh-finish calls run.
	 */
	@Override
	public void onProgress(int id, int percent) {
		
	}

	@Override
	public void onError(String id, int errorCode) {
		
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String json) {
		
	}
	
	/**
	 * resultCode and data are not read. Only the request code decides whether to reload, and super
	 * is called after the reload is queued.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every request code used here (300, 160, 120) is positive, so returning from any detail
		// screen reloads from the first page without a dialog or cache.
		if(requestCode>0)
		{
			page = 1;
			getData("false",false);
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	

}
