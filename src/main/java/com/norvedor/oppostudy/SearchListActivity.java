/*
 * Shows search results for one kind of list, chosen by the "SearchListType" extra: forum posts,
 * shared sale items, asked questions, or, for "SEARCHLIST_EX", tests, surveys or training cases
 * chosen by currentId. searchData builds a paged query URL that carries the encoded search text
 * and starts a Comm load tagged with a string id. Comm reports back through onFinish with that
 * tag, and onFinish hands the reply to the parser for that list, which appends rows, refreshes the
 * adapter and shows or hides the empty-state alert. Pull-down sets page to 1 and pull-up
 * increments it; lists are cleared only on page 1, so later pages pile up. Adapter callbacks and
 * onActivityResult update rows when detail screens return, and the back button may hand a result
 * code to the caller.
 */
package com.norvedor.oppostudy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.ASKInfoActivity;
import com.norvedor.oppostudy.community.MarketShareInfoActivity;
import com.norvedor.oppostudy.community.adapter.ASKFragmentAdapter;
import com.norvedor.oppostudy.community.adapter.MarkShareFragmentAdapter;
import com.norvedor.oppostudy.entity.ExSurvey;
import com.norvedor.oppostudy.entity.ExamStartTest;
import com.norvedor.oppostudy.entity.ForumHot;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.MyExamination;
import com.norvedor.oppostudy.entity.MyExaminationB;
import com.norvedor.oppostudy.entity.SurveyExamList;
import com.norvedor.oppostudy.entity.TrainingIndex;
import com.norvedor.oppostudy.forum.TypeForum_Item;
import com.norvedor.oppostudy.forum.adapter.TypeHotForumAdapter;
import com.norvedor.oppostudy.practice.DetailsActivity;
import com.norvedor.oppostudy.practice.ExaminationDetails;
import com.norvedor.oppostudy.practice.ExaminationHistoryActivity;
import com.norvedor.oppostudy.practice.ExaminationIndexActivity;
import com.norvedor.oppostudy.practice.TrainingSelectActivity;
import com.norvedor.oppostudy.practice.adapter.ExaminationAdapter;
import com.norvedor.oppostudy.practice.adapter.SurveyAdapter;
import com.norvedor.oppostudy.practice.adapter.TrainingIndexAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 查询界面
public class SearchListActivity extends FragmentActivity implements
		Comm.OnDownloadListener, SimpleResultBack ,ExaminationAdapter.getPosition, SurveyAdapter.surveyGetPosition, HandMessageFunction.MyFunctionListener{
	static String CONN_URL;
	/**
	 * Set to true once an ask-question delete is confirmed, before the server replies; the back
	 * button then sets result 200.
	 */
	private boolean hasDelete = false;
	private Comm comm = null;
	/**
	 * Read from the "SearchListType" extra and compared with equals in findViews, searchData and
	 * the item listeners, so it must not be null.
	 */
	private String searchListType = null;
	private String url = null;
	/**
	 * The search text. onCreate URL-encodes it after findViews has run, so the alert shows the raw
	 * text while every query URL gets the encoded form.
	 */
	private String message = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	/**
	 * Index of the row waiting on a delete or start-test reply, or -1 when none is waiting;
	 * onFinish removes that row after a delete succeeds and then resets it to -1.
	 */
	private int selPosition = -1;

	/**
	 * These tags go to Comm.load and are matched in onFinish. Only the five load tags contain
	 * "LOAD", so onError steps back page for them but not for the two delete tags or "startTest".
	 */
	private final String LOADFORUMDATA = "LOADFORUMDATA";
	private final String DELMARKETSHAREDATA = "DELMARKETSHAREDATA";
	private final String LOADMARKETSHAREDATA = "LOADMARKETSHAREDATA";
	private final String LOADASKDATA = "LOADASKDATA";
	private final String TR_LOADADATA = "TR_LOADADATA";
	private final String EX_LOADADATA = "EX_LOADADATA";
	private final String SU_LOADADATA = "SU_LOADADATA";
	private final String DELASKDATA = "DELASKDATA";
	private String askSearchType = null;
	/**
	 * Each list and its adapter are built once, on the first searchData call for that kind, and
	 * the adapter keeps that same list, so clear or add followed by notifyDataSetChanged updates
	 * the view.
	 */
	private List<Object> askListItems = null;;// 我问与我答的集合
	private ASKFragmentAdapter askadapter = null;; // 提问adatapter
	private MarkShareFragmentAdapter markShareFragmentAdapter = null;;; // 问答adapter
	private List<KnowQuestionList> markShareList = null;; // 问答list
	private List<ForumHot> forumList = null;; // 论坛list
	private TypeHotForumAdapter forumAdapter = null;;

	DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlist_activity);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The kind of list is fixed for the life of the screen; a refresh reruns the same branch
		// of searchData.
		searchListType = this.getIntent().getStringExtra("SearchListType");
		message = this.getIntent().getStringExtra("message");
		// Chooses the exam sub-list: 0 is tests, 1 is surveys, 2 is training cases; a missing
		// extra gives 0.
		currentId = this.getIntent().getIntExtra("currentId", 0);
		// The views are set up before the text is encoded, so the alert built in findViews holds
		// the unencoded text; for example "a b" shows as typed but goes into URLs as "a+b".
		findViews();
		try {
			// UTF-8 is a charset every Java platform must support, so the catch does not run for
			// that reason.
			message = URLEncoder.encode(message,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The first load passes "true" and pull-to-refresh passes "false"; searchData forwards the
		// flag to Comm.load unchanged.
		searchData("true");
	}

	@Override
	protected void onResume() {
		GameURL.SetTopTitleAndBackName(SearchListActivity.this,
				R.id.searchlist_relat, "searchlist_relat");
		super.onResume();
	}

	private void findViews() {
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		// Only forum results get this background; the ask branch of searchData sets white instead.
		if (searchListType.equals("SEARCHLIST_FORUM")) {
			mlv_articleListView.setBackgroundResource(R.color.color_f1f3f3);
		}
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		// The same color is passed for all four progress colors, on both the header and the
		// footer.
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
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Going back to page 1 makes searchData clear the current list before the
						// new first page arrives.
						page = 1;
						searchData("false");
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Pull-up asks for the next page; if that load fails, onError steps page
						// back so the next pull asks for the same page again.
						page++;
						searchData("false");
					}
				});
		// Shown by onAlertViewVisibility(true) whenever a parser finds its list empty after a
		// reply.
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有 " + message
				+ " 相关信息\n点击屏幕刷新界面");
		mAbPullToRefreshView
				.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15.0F);
	}

	/**
	 * @方法名称: searchData
	 * @功能描述: 查询数据
	 * @param falg
	 */
	private void searchData(String falg) {
		// Each branch makes sure its list and adapter exist, clears the list on page 1, sets the
		// row listeners again (a new listener replaces the old one) and starts one request tagged
		// for onFinish. Any exception is printed and swallowed, and then no request starts.
		try {
			if (searchListType.equals("SEARCHLIST_FORUM")) {
				// Lazy setup runs only once because forumList stays non-null afterwards; later
				// calls reuse the adapter that is already bound.
				if (forumList == null) {
					forumList = new ArrayList<ForumHot>();
					forumAdapter = new TypeHotForumAdapter(this, forumList, 1);
					mlv_articleListView.setAdapter(forumAdapter);
				}
				// Clearing happens when the request is sent, not when it returns; for example a
				// refresh from page 3 sets page to 1, empties the list, and the reply fills it
				// again.
				if (page == 1) {
					forumList.clear();
				}
				mlv_articleListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Image URLs are joined with commas and no trailing comma, e.g.
								// [a, b, c] gives "a,b,c". An empty or null list gives "".
								StringBuffer sb = new StringBuffer();
								for (int i = 0; forumList.get(position).getImgList() != null && i < forumList.get(position)
										.getImgList().size(); i++) {
									// 最后一张图片后不加逗号
									if (forumList.get(position).getImgList().size() - 1 != i) {
										sb.append(forumList.get(position)
												.getImgList().get(i));
										sb.append(",");
									} else {
										sb.append(forumList.get(position)
												.getImgList().get(i));
									}
								}
								// The reply count is made into a String by adding "", and "type"
								// is always "true" for results opened from search.
								Intent intent = new Intent(
										SearchListActivity.this,
										TypeForum_Item.class);
								intent.putExtra("name", forumList.get(position)
										.getCreatorName().toString());
								intent.putExtra("max", forumList.get(position)
										.getReplycount() + "");
								intent.putExtra("message", forumList.get(position)
										.getContent().toString());
								intent.putExtra("date", forumList.get(position)
										.getFcreatedate().toString());
								intent.putExtra("id", forumList.get(position)
										.getId() + "");
								intent.putExtra("strUrl", sb.toString());
								intent.putExtra("type", "true");
								intent.putExtra("text_title", "");
								startActivity(intent);
							}
						});
				// Asks for newest-first forum posts with rp=10 on the current page, filtered by
				// the encoded search text.
				url = GameURL.URL + "interfaceapi/forumintmgt/"
						+ "forum!getForumListForType.action?" + "token="
						+ GameURL.Token(SearchListActivity.this)
						+ "&type=NEW&page=" + page + "&rp=10&searchContent="
						+ message;
				MyLog.e("zh", url);
				// A new Comm is made for each request, and this activity listens for its progress,
				// finish and error.
				Comm c = new Comm(SearchListActivity.this);
				c.setOnDownloadListener(this);
				c.load(LOADFORUMDATA, url, "", falg, false);
			} else if (searchListType.equals("SEARCHLIST_MARKETSHARE")) {
				if (markShareList == null) {
					markShareList = new ArrayList<KnowQuestionList>();;
					markShareFragmentAdapter = new MarkShareFragmentAdapter(
							SearchListActivity.this, markShareList);
					markShareFragmentAdapter.setSimpleResultBack(this);
					mlv_articleListView.setAdapter(markShareFragmentAdapter);
				}
				if (page == 1) {
					markShareList.clear();
				}
				mlv_articleListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (markShareList.get(position) instanceof KnowQuestionList) {
									// The row index is saved before the detail screen opens with
									// request code 300.
									selPosition = position;
									KnowQuestionList knowQuestionList = markShareList
											.get(position);
									Intent intent = new Intent(
											SearchListActivity.this,
											MarketShareInfoActivity.class);
									// The detail screen's top bar reads its back label and title
									// from these shared GameURL fields, so they must be set before
									// it starts.
									GameURL.BackName = "";
									GameURL.Title = "分享详情";
									intent.putExtra("KnowQuestionList",
											knowQuestionList);
									startActivityForResult(intent, 300);
								}
							}
						});
				mlv_articleListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								if (markShareList.get(position) instanceof KnowQuestionList) {
									final KnowQuestionList knowQuestionList = markShareList
											.get(position);
									// Only the author may delete: the row's userid must equal the
									// first entry of GameURL.UserLog read as an int. For other
									// users no dialog appears, yet the long press is still used
									// up.
									if (knowQuestionList.getUserid() == Integer
											.parseInt(GameURL
													.UserLog(SearchListActivity.this)[0])) {
										// The index is saved so that a successful
										// DELMARKETSHAREDATA reply removes this row.
										selPosition = position;
										final Dialog dialog = new Dialog(
												SearchListActivity.this,
												R.style.myDialogTheme);
										View dialog_view = LayoutInflater
												.from(SearchListActivity.this)
												.inflate(
														R.layout.attentionfriendsortadapterdialog,
														null);
										TextView tv_title = (TextView) dialog_view
												.findViewById(R.id.tv_title);
										tv_title.setText("删除");
										TextView tv_main_context = (TextView) dialog_view
												.findViewById(R.id.tv_main_context);
										tv_main_context.setText("确定要删除吗？");
										LinearLayout cancel = (LinearLayout) dialog_view
												.findViewById(R.id.xjph_localList);
										LinearLayout conform = (LinearLayout) dialog_view
												.findViewById(R.id.xjph_localList2);

										cancel.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										conform.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												String url = GameURL.URL
														+ "interfaceapi/know/knowquestion!deleteMobileKnowQuestion.action?token="
														+ GameURL
																.Token(SearchListActivity.this)
														+ "&id="
														+ knowQuestionList
																.getId();
												Comm comm = new Comm(
														SearchListActivity.this);
												comm.setOnDownloadListener(SearchListActivity.this);
												// The delete goes out with the "true" flag, and
												// onFinish removes the row only when the reply code
												// is 0 or more.
												comm.load(DELMARKETSHAREDATA,
														url, "", "true", false);
												// The dialog closes at once, without waiting for the
												// server reply.
												dialog.dismiss();
											}
										});
										dialog.setContentView(dialog_view);
										dialog.show();
									}
								}
								// Returning true uses up the long press, so no item click follows
								// it, whether or not a dialog was shown.
								return true;
							}
						});
				// Fixed filters: searchType=ALL, typeCode=SALE_SHARE and an empty knowledgeid,
				// plus page, rp=10 and the search text.
				url = GameURL.URL
						+ "interfaceapi/know/knowquestion!getMobileKnowQuestionList.action?"
						+ "token="
						+ GameURL.Token(SearchListActivity.this)
						+ "&searchType=ALL&page=" + page
						+ "&rp=10&knowledgeid=&typeCode=SALE_SHARE&searchContent="+ message;
				MyLog.e("zh", url);
				Comm c = new Comm(SearchListActivity.this);
				c.setOnDownloadListener(this);
				c.load(LOADMARKETSHAREDATA, url, "", falg, false);
			} else if (searchListType.equals("SEARCHlIST_ASK")) {
				// The "SearchType" extra is read on every call and sent unchanged as the
				// searchType parameter.
				askSearchType = this.getIntent().getStringExtra("SearchType");
				mlv_articleListView.setBackgroundResource(R.color.white);
				mlv_articleListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The list type is checked again inside the listener before the
								// row is cast.
								if (searchListType.equals("SEARCHlIST_ASK")) {
									if (askListItems.get(position) instanceof KnowQuestionList) {
										KnowQuestionList knowQuestionList = (KnowQuestionList) askListItems
												.get(position);
										Intent intent = new Intent(
												SearchListActivity.this,
												ASKInfoActivity.class);
										intent.putExtra("KnowQuestionList",
												knowQuestionList);
										startActivity(intent);
									}
								}
							}
						});
				mlv_articleListView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, View view,
									int position, long id) {

								if (searchListType.equals("SEARCHlIST_ASK")) {
									if (askListItems.get(position) instanceof KnowQuestionList) {
										final KnowQuestionList knowQuestionList = (KnowQuestionList) askListItems
												.get(position);

										// Same author check as in the shared-item branch: the
										// row's user id is compared with the logged-in user's id
										// from GameURL.UserLog.
										if (knowQuestionList.getUserid() == Integer
												.parseInt(GameURL
														.UserLog(SearchListActivity.this)[0])) {
											selPosition = position;
											final Dialog dialog = new Dialog(
													SearchListActivity.this,
													R.style.myDialogTheme);
											View dialog_view = LayoutInflater
													.from(SearchListActivity.this)
													.inflate(
															R.layout.attentionfriendsortadapterdialog,
															null);
											TextView tv_title = (TextView) dialog_view
													.findViewById(R.id.tv_title);
											tv_title.setText("删除");
											TextView tv_main_context = (TextView) dialog_view
													.findViewById(R.id.tv_main_context);
											tv_main_context.setText("确定要删除吗？");
											LinearLayout cancel = (LinearLayout) dialog_view
													.findViewById(R.id.xjph_localList);
											LinearLayout conform = (LinearLayout) dialog_view
													.findViewById(R.id.xjph_localList2);
											cancel.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
											conform.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Set before the request starts, so the back button
													// reports 200 even while the delete is still
													// pending.
													hasDelete = true;
													if (searchListType
															.equals("SEARCHlIST_ASK")) {
														String url = GameURL.URL
																+ "interfaceapi/know/knowquestion!deleteMobileKnowQuestion.action?token="
																+ GameURL
																		.Token(SearchListActivity.this)
																+ "&id="
																+ knowQuestionList
																		.getId();
														// Stored in the shared comm field, so it replaces
														// any earlier Comm reference kept there.
														comm = new Comm(
																SearchListActivity.this);
														comm.setOnDownloadListener(SearchListActivity.this);
														comm.load(DELASKDATA,
																url, "",
																"true", false);
													}
													dialog.dismiss();
												}
											});
											dialog.setContentView(dialog_view);
											dialog.show();
										}
									}
								}

								return true;
							}
						});

				// The ask list is built after the listeners are set; that works because the
				// listeners only read askListItems when the user taps a row.
				if (askListItems == null) {
					askListItems = new ArrayList<Object>();;
					askadapter = new ASKFragmentAdapter(SearchListActivity.this,
							SearchListActivity.this, askListItems);
					askadapter.setSimpleResultBack(this);
					mlv_articleListView.setAdapter(askadapter);
				}
				if (page == 1) {
					askListItems.clear();
				}
				// searchType comes from the intent and can be anything the caller passes; page
				// size is rp=10.
				url = GameURL.URL
						+ "interfaceapi/know/knowquestion!getMobileKnowQuestionList.action?"
						+ "token=" + GameURL.Token(SearchListActivity.this)
						+ "&searchType=" + askSearchType + "&searchContent="
						+ message + "&page=" + page + "&rp=10";
				MyLog.e("zh", url);
				comm = new Comm(SearchListActivity.this);
				comm.setOnDownloadListener(this);
				comm.load(LOADASKDATA, url, "", falg, false);
			}else if(searchListType.equals("SEARCHLIST_EX")){
				// The project id is GameURL.projectId1 when that is non-zero, otherwise the id of
				// the first GameURL.List entry, or 0 when that list is empty.
				int projectId =0;
				if(GameURL.projectId1==0){
					if(GameURL.List(this).size()>0){
					projectId = GameURL.List(SearchListActivity.this).get(0).getId();
					}
				}else{
					projectId =GameURL.projectId1;
				}
				// Pull-up loading is turned on for all three exam sub-lists.
				mAbPullToRefreshView.setLoadMoreEnable(true);
				if(currentId==0){
					// The adapter is rebuilt over the same examinationList on page 1 only; that
					// list is emptied in onFinish when a non-empty first page comes back.
					if(page==1){
						exAdapter=new ExaminationAdapter(examinationList, this, this);
						mlv_articleListView.setAdapter(exAdapter);
					}
					mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// examinationB.getExam() is set in onFinish to the growing
							// examinationList, so the row position indexes across all loaded
							// pages. activityId is a static field, so its value is shared by all
							// instances of this screen.
							activityId = examinationB.getExam().get(position).getId();
							Intent intent=new Intent(SearchListActivity.this,ExaminationDetails.class);
							intent.putExtra("activityId", activityId);
							intent.putExtra("position", position);
							intent.putExtra("Title", SearchListActivity.this.getApplication().getString(R.string.Details));
							SearchListActivity.this.startActivityForResult(intent, 0);
						}
					});
					// Test list for the project, filtered by the search text, ten rows per page.
					url = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?&token=" +  GameURL.Token(this)+ "&projectId=" + projectId +"&page="+page+"&rp=10&searchContent="+message;
					comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load(EX_LOADADATA,url,"",falg,false);
				}else if(currentId==2){
					if(page==1){
						trainingIndexAdapter=new TrainingIndexAdapter(this, list);
						mlv_articleListView.setAdapter(trainingIndexAdapter);
					}
					mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The question-list URL for the tapped case is built here and passed
							// on whole; "postions" is the key that onActivityResult reads back for
							// result 40.
							String SELECT=GameURL.URL+"interfaceapi/caseintmgt/case!getQuestionList.action?"
									+"token="+GameURL.Token(SearchListActivity.this)
									+"&caseId="+list.get(position).getId();
							Intent intent=new Intent(SearchListActivity.this, TrainingSelectActivity.class);
							intent.putExtra("SELECT", SELECT);
							intent.putExtra("Id",list.get(position).getId());
							intent.putExtra("postions",position);
							startActivityForResult(intent, 0);
						}
					});
					url=GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="+ GameURL.Token(this)+ "&projectId=" + projectId+"&page="+page+"&rp=10&searchContent="+message;
					comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load(TR_LOADADATA, url, "", falg, false);
				}else if(currentId==1){
					if(page==1){
						// The survey adapter is given suv_lt, which onFinish keeps filling across
						// pages.
						surveyAdapter=new SurveyAdapter(suv_lt, this, this);
						mlv_articleListView.setAdapter(surveyAdapter);
					}
					mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// survey.getExamList() is set to suv_lt in onFinish, so its positions
							// match the rows the adapter shows.
							int examId=(survey.getExamList().get(position)).getId();
							Intent intent = new Intent(SearchListActivity.this, DetailsActivity.class);
							intent.putExtra("id", examId);
							intent.putExtra("position", position);
							GameURL.BackName = "";
							GameURL.Title = "详情页面";
							SearchListActivity.this.startActivityForResult(intent, 0);
						}
					});
					// Survey list query with the same project, page and search text parameters as
					// the test list.
					url=GameURL.URL+"interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?&token="+GameURL.Token(this)+"&projectId=" +projectId+"&page=" +page+"&rp=10&searchContent="+message;
					comm=new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load(SU_LOADADATA, url, "", falg, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject returns the reply text saved for this tag. A negative "code" skips
		// every branch, but the spinners are still stopped at the end.
		Gson gson=new Gson();
		String str=Comm.getJSONObject(id, this);
		try {
			JSONObject j=new JSONObject(str);
			int code=j.getInt("code");
			if (code >= 0) {
				if (LOADFORUMDATA.equals(id)) {
					getForumJson(str);
				}else if (DELMARKETSHAREDATA.equals(id)) {
					// codeDesc is itself a JSON string; its "msg" field is the text shown in the
					// toast.
					String codeDesc = j.getString("codeDesc");
					codeDesc = new JSONObject(codeDesc).getString("msg");
					// When no row is waiting (-1), the list is left as it is and only the message
					// is shown.
					if (selPosition != -1) {
						markShareList.remove(selPosition);
						markShareFragmentAdapter.notifyDataSetChanged();
					}
					selPosition = -1;
					Toast.makeText(SearchListActivity.this, codeDesc, 2000)
							.show();
				} else if (LOADMARKETSHAREDATA.equals(id)) {
					getLoadMarkShareDataJson(j);
				} else if (LOADASKDATA.equals(id)) {
					getLoadDataJson(j);
					// getLoadDataJson does not notify its adapter, so the notify is done here.
					askadapter.notifyDataSetChanged();
				} else if (DELASKDATA.equals(id)) {
					String codeDesc = j.getString("codeDesc");
					codeDesc = new JSONObject(codeDesc).getString("msg");
					if (selPosition != -1) {
						askListItems.remove(selPosition);
						askadapter.notifyDataSetChanged();
					}
					selPosition = -1;
					Toast.makeText(SearchListActivity.this, codeDesc, 2000)
							.show();
				}else if (EX_LOADADATA.equals(id)) {
					// Gson maps the whole reply onto MyExaminationB.
					Type type=new TypeToken<MyExaminationB>(){}.getType();
					examinationB=gson.fromJson(str, type);
					if (examinationB.getExam().size() <= 0 && page == 1) {
					}
					// New rows are appended, and then getExam() is pointed at the growing list so
					// that position-based callbacks resolve across pages. For example, a first
					// page of 10 rows and a second of 4 make getExam() return 14 rows.
					if (examinationB.getExam() != null && examinationB.getExam().size() > 0) {
						if (page == 1) {
							examinationList.clear();
						}
						examinationList.addAll(examinationB.getExam());
						examinationB.setExam(examinationList);
						exAdapter.notifyDataSetChanged();
					} else {
						// An empty page still puts the growing list back in place, so earlier rows
						// stay reachable by position.
						examinationB.setExam(examinationList);
					}
					if(examinationList.size()==0){
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}else{
						mAbPullToRefreshView.onAlertViewVisibility(false);
					}
				}else if(TR_LOADADATA.equals(id)){
					// Training rows are read field by field; the "case" value is fetched as a
					// string and then parsed as an array.
					js=new JSONObject(str);
					if(page==1){
						list.clear();
					}
					JSONArray jsonArray=new JSONArray(js.getString("case"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						// Each row gets a new TrainingIndex, which also ends up in the
						// trainingIndex field; the last one parsed stays there.
						trainingIndex = new TrainingIndex();
						trainingIndex.setImg(jsonObject.getString("img"));
						trainingIndex.setId(jsonObject.getInt("id"));
						trainingIndex.setName(jsonObject.getString("name"));
						trainingIndex.setEndDate(jsonObject.getString("endDate"));
						trainingIndex.setModifieddate(jsonObject.getString("modifieddate"));
						trainingIndex.setStatus(jsonObject.getString("status"));
						trainingIndex.setCatalogName(jsonObject.getString("catalogName"));
						list.add(trainingIndex);
					}
					if (list.size() <= 0 && page == 1) {
					}
					// The adapter shares list, so one notify after the loop shows every new row.
					trainingIndexAdapter.notifyDataSetChanged();
					if(list.size()==0){
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}else{
						mAbPullToRefreshView.onAlertViewVisibility(false);
					}
				}else if(SU_LOADADATA.equals(id)){
					// Surveys are mapped by Gson and appended like tests, with page 1 clearing
					// suv_lt first.
					Type type=new TypeToken<ExSurvey>(){}.getType();
					survey=gson.fromJson(str, type);
					if (survey.getExamList().size() <= 0 && page == 1) {
					}
					if(survey.getExamList()!=null){
						if(page==1){
							suv_lt.clear();
						}
						suv_lt.addAll(survey.getExamList());
						// Pointing the examList at suv_lt keeps item clicks and setSurveyPosition
						// lined up with the rows shown.
						survey.setExamList(suv_lt);
						surveyAdapter.notifyDataSetChanged();
					}
					if(suv_lt.size()==0){
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}else{
						mAbPullToRefreshView.onAlertViewVisibility(false);
					}
				}else if("startTest".equals(id)){
					Type type = new TypeToken<ExamStartTest>() {}.getType();
					ExamStartTest startTest = (ExamStartTest) gson.fromJson(str, type);
					if(startTest.getCode()==0&&null!=startTest.getExamActivityEntity()&&startTest.getExamActivityEntity().isAllowTest()){
						Intent mIntent = new Intent(this, ExaminationIndexActivity.class);
						mIntent.putExtra("allowTest", startTest.getExamActivityEntity().isAllowTest());
						mIntent.putExtra("actTestAttId", startTest.getExamActivityEntity().getActTestAttId());
						mIntent.putExtra("position", selPosition);
						// selPosition was set by setPosition before the request, so this picks the
						// tapped exam row.
						mIntent.putExtra("activityId", examinationB.getExam().get(selPosition).getId());
						mIntent.putExtra("Title", getApplication().getString(R.string.Examination));
						startActivityForResult(mIntent, 0);
					}else if(null!=startTest.getExamActivityEntity()&&!StrUtil.isEmpty(startTest.getExamActivityEntity().getTip())){
						Toast.makeText(this, startTest.getExamActivityEntity().getTip(),Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "不可进行考试",Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			// A reply that fails to parse is only printed; control still reaches the spinner
			// shutdown below.
			e.printStackTrace();
			if (LOADASKDATA.equals(id)) {

			}
		}
		// Both spinners are stopped after every finished reply, whatever its tag or code.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onError(String id, int errorCode) {
		// A failed list load steps back the page a footer load advanced, and stops both spinners.
		if (id.contains("LOAD") && page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {
		
	}
	
	String returnStatus;
	/**
	 * Reads the "knowQuestionList" value as a string, parses it as an array and appends one
	 * KnowQuestionList per element. The caller notifies the adapter afterwards.
	 */
	private void getLoadDataJson(JSONObject jsonObject) throws JSONException {
		if (page == 1) {
			askListItems.clear();
		}
		JSONArray js = new JSONArray(jsonObject.getString("knowQuestionList"));
		if (js.length() > 0) {
			for (int k = 0; k < js.length(); k++) {
				JSONObject jo = js.getJSONObject(k);
				KnowQuestionList kq = new KnowQuestionList();
				kq.setId(jo.getInt("id"));
				kq.setRewardpoints(jo.getInt("rewardpoints"));
				kq.setText(jo.getString("text"));
				kq.setReplyTotal(jo.getString("replyTotal"));
				kq.setCreatedate(jo.getString("createdate"));
				kq.setKnowStatus(jo.getString("knowStatus"));
				// jo is switched to the nested "user" object, so img, id and name below come from
				// the author; that id is what the long-press delete check compares.
				jo = jo.getJSONObject("user");
				kq.setImg(jo.getString("img"));
				kq.setUserid(jo.getInt("id"));
				kq.setUsername(jo.getString("name"));
				askListItems.add(kq);
			}
		} else {
			try {
				askListItems.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// An empty list after parsing shows the "no results" alert with the search text.
		if (askListItems.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void resultBack(Object obj) {

	}
	static int eid;
	String status;
	String CHECK_CONN;

	@Override
	public void setErrorPosition(int position) {
		eid = examinationB.getExam().get(position).getId();
		actAttId=examinationB.getExam().get(position).getActAttId();
		status=examinationB.getExam().get(position).getStatus();
		CHECK_CONN=GameURL.URL + "interfaceapi/examintmgt/exam!getErrorQuestionList.action?token="
				+ GameURL.Token(this)+"&examId=" + eid + "&actAttId=" + actAttId + "&status=" + status;
		Intent intent = new Intent(this, ExaminationIndexActivity.class);
		intent.putExtra("CHECK_CONN", CHECK_CONN);
		intent.putExtra("position", position);
		intent.putExtra("Title", "错题");
		startActivityForResult(intent, 0);
	}
	@Override
	public void setViewPosition(int position) {
		startActivity(new Intent(this,ExaminationHistoryActivity.class)
		.putExtra("moduleId", examinationB.getExam().get(position).getId())
		.putExtra("actTestAttId", examinationB.getExam().get(position).getActTestAttId()));
	}

	String INTO_URL;
	/**
	 * @param moduleId：当前考试Id
	 * 开始考试
	 */
	private void startTest(int moduleId){
		// The "startTest" tag sends the reply to the start-test branch of onFinish.
		String url=GameURL.URL + "interfaceapi/testintmgt/test!startTest.action?" +
				"token=" + GameURL.Token(this) +"&moduleId=" + moduleId;
		Comm comm=new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("startTest", url, "","true",false);
	}
	
	static int activityId;
	@Override
	public void setPosition(int position) {
		selPosition=position;
		startTest(examinationB.getExam().get(position).getId());
	}
	int code;
	String codeDesc;
	String SELECT_CONN;
	/**
	 * Training rows; the same list object is given to trainingIndexAdapter, so changes here show
	 * on notify.
	 */
	List<TrainingIndex> list=new ArrayList<TrainingIndex>();
	/**
	 * 关于模拟练习，点击跳转
	 */
	TrainingIndexAdapter trainingIndexAdapter;
	TrainingIndex trainingIndex;
	JSONObject js;
	
	/**
	 * 关于问卷调查；点击跳转
	 */
	int testId;
	ExSurvey survey;
	SurveyAdapter surveyAdapter;
	List<SurveyExamList> suv_lt =new ArrayList<SurveyExamList>();
	/**
	 * Row index from the last detail result; it is returned to the caller as "postions".
	 */
	int position;
	/**
	 * Page number starting at 1; header refresh resets it, footer load increments it, and a failed
	 * load steps it back.
	 */
	int page =1;
	MyExaminationB examinationB=new MyExaminationB();
	List<MyExamination> examinationList=new ArrayList<MyExamination>();
	Integer id;
	Integer actAttId;
	int currentId;
	/**
	 * 关于考试数据：点击跳转
	 */
	ExaminationAdapter exAdapter;
	/**
	 * Cleared at the start of each result, so it holds at most this result's status.
	 */
	List<String> statusList=new ArrayList<String>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		statusList.clear();
		// Results 30, 40 and 50 all read extras from data, so those screens must return an Intent.
		// For 30 (tests), status and position are kept and the exam list is redrawn.
		if(30==resultCode){
			status=data.getExtras().getString("status");
			position=data.getExtras().getInt("postions");
            statusList.add(status);
			// The list always holds one status at this point, so the check comes down to position
			// being 0 or more.
			if(statusList.size()>=1&&position>=0){
				exAdapter.notifyDataSetChanged();
			}
		}else if(40==resultCode){
			status=data.getExtras().getString("status");
			position=data.getExtras().getInt("postions");
			statusList.add(status);
			if(statusList.size()>=1&&position>=0){
				list.get(position).setStatus(statusList.get(0));
				trainingIndexAdapter.notifyDataSetChanged();
			}
		}else if(50==resultCode){
			// Result 50 (surveys) uses the key "position", not "postions". Only a non-empty
			// codeDesc with code 0 marks the row as submitted and stores the new actAttId.
			codeDesc=data.getExtras().getString("codeDesc");
			code=data.getExtras().getInt("code");
			position=data.getExtras().getInt("position");
			actAttId=data.getExtras().getInt("actAttId");
			if(!StrUtil.isEmpty(codeDesc)&&code==0){
				suv_lt.get(position).setStatus("已提交");
				suv_lt.get(position).setActAttId(actAttId);
				surveyAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void setSurveyPosition(int position) {
		testId=survey.getExamList().get(position).getTestId();
		Intent intent = new Intent(this, ExaminationIndexActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("Title", getApplication().getString(R.string.Examination));
		intent.putExtra("ExamState", true);
		intent.putExtra("testId",testId);
		intent.putExtra("qnId",survey.getExamList().get(position).getId());
		if(!"NOSUBMIT".equals(survey.getExamList().get(position).getStatus())){
			intent.putExtra("allowTest",false);
			intent.putExtra("actTestHistoryId",survey.getExamList().get(position).getActTestHistoryId());
		}
		startActivityForResult(intent, 0);
	}
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						if(hasDelete){
							Intent intent=new Intent();
							SearchListActivity.this.setResult(200, intent);
						}
						
					// status is set by results 30 and 40 and by setErrorPosition; a survey result
					// (50) does not set it.
					if(!StrUtil.isEmpty(status)){
						Intent intent=new Intent();
						if(currentId==0){
							SearchListActivity.this.setResult(30, intent);
						}else if(currentId==2){
							SearchListActivity.this.setResult(40, intent);
						}else if(currentId==1){
							SearchListActivity.this.setResult(50, intent);
							intent.putExtra("codeDesc", codeDesc);
							intent.putExtra("code", code);
							intent.putExtra("actAttId", actAttId);
						}
						intent.putExtra("status", status);
						intent.putExtra("postions", position);
					}
					SearchListActivity.this.finish();
			}
		});
	}
	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
		
	}
	
	/**
	 * Same parsing as getLoadDataJson, plus praise count and like status; unlike that method, it
	 * notifies its own adapter.
	 */
	private void getLoadMarkShareDataJson(JSONObject jsonObject)
			throws JSONException {
		if (page == 1) {
			markShareList.clear();
		}
		JSONArray js = new JSONArray(jsonObject.getString("knowQuestionList"));
		if (js.length() > 0) {
			// The alert is hidden as soon as rows arrive; the check at the end decides the final
			// state.
			mAbPullToRefreshView.onAlertViewVisibility(false);
			for (int k = 0; k < js.length(); k++) {
				JSONObject jo = js.getJSONObject(k);
				KnowQuestionList kq = new KnowQuestionList();
				kq.setId(jo.getInt("id"));
				kq.setRewardpoints(jo.getInt("rewardpoints"));
				kq.setText(jo.getString("text"));
				kq.setReplyTotal(jo.getString("replyTotal"));
				kq.setCreatedate(jo.getString("createdate"));
				kq.setKnowStatus(jo.getString("knowStatus"));
				kq.setPraisecount(jo.getInt("praisecount"));
				kq.setZanstatus(jo.getInt("zanstatus"));
				jo = jo.getJSONObject("user");
				kq.setImg(jo.getString("img"));
				kq.setUserid(jo.getInt("id"));
				kq.setUsername(jo.getString("name"));

				markShareList.add(kq);
			}
		}
		markShareFragmentAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (markShareList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}
	/**
	 * Parses the "forum" array into ForumHot rows and appends them to forumList; an empty reply
	 * string adds nothing.
	 */
	private void getForumJson(String strJson) throws JSONException {
		if (page == 1) {
			examinationList.clear();
		}
		// forumList was already cleared by searchData on page 1, so a reply only appends to it.
		if(!StrUtil.isEmpty(strJson)){
			JSONObject json = new JSONObject(strJson);
			JSONArray jsons = json.getJSONArray("forum");
			if (jsons.length() > 0) {
				for (int i = 0; i < jsons.length(); i++) {
					ForumHot forum = new ForumHot();
					JSONObject jos = jsons.getJSONObject(i);
					forum.setContent(jos.getString("content"));
					forum.setCreatorName(jos.getString("creatorName"));
					forum.setFcreatedate(jos.getString("fcreatedate"));
					forum.setFcreator(jos.getInt("fcreator"));
					forum.setId(jos.getInt("id"));
					// "top" is optional; a missing or JSON-null value leaves it unset.
					if (!jos.isNull("top")) {
						forum.setTop(jos.getInt("top"));
					}
					// imgList comes as a JSON text that Gson turns into a list of strings; for
					// example, an array of two names gives a list of two entries.
					String imgstr = jos.getString("imgList");
					Gson g = new Gson();
					List<String> retList = g.fromJson(imgstr,
							new TypeToken<List<String>>() {
							}.getType());
					forum.setImgList(retList);
					forum.setReplycount(jos.getInt("replycount"));
					forum.setTitle(jos.getString("title"));
					forumList.add(forum);
				}
			}
		}
		forumAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// The alert state follows the combined list size, so an empty later page keeps the earlier
		// rows on screen.
		if (forumList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}
}
