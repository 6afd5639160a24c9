/*
 * Shows a paged list of forum feedback questions that can be filtered by processing status and by
 * forum category. setView builds the title bar and calls findView, which wires up the two filter
 * popups, the pull-to-refresh list and item clicks. It then calls getdata, which sends three
 * requests: the status config, the category list and one page of questions. Each response comes
 * back through onFinish or onReadCache, tagged with its request id, and is parsed into ranks,
 * typeRanks/typeMap or forumQuestionList, the lists behind the adapters. A filter pick comes back
 * through resultBack, resets page to 1 and fetches again; onError and onCancel step the page
 * counter back.
 */
package com.oppo.forum.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.entity.ForumQuestion;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.daapter.TheProblemOfFeedbackAdapter;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.SearchListActivity;
import com.norvedor.oppostudy.community.AskingQuestionsActivity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.ListDialogadapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.Constant;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//论坛问题反馈activity

public class TheProblemOfFeedbackActivity extends LXH_FragmentActivity implements HandMessage.MyHeadListener, SimpleResultBack, Comm.OnDownloadListener {

	RelativeLayout searchCancel;
	/**
	 * One-based page index. A header refresh sets it to 1, a footer load increments it before the
	 * request, and a failed or cancelled list request decrements it again so the next load asks
	 * for the same page.
	 */
	private int page = 1;
	/**
	 * Request ids passed to Comm.load; the download callbacks compare the id they receive with
	 * these keys using equals to decide how to parse the result.
	 */
	private static String REQUEST_DATA = "REQUEST_DATA";
	private static String REQUEST_STATETYPE = "REQUEST_STATETYPE";
	private static String REQUEST_AskingClassify = "REQUEST_AskingClassify";
	private static String DEL_DATA = "DEL_DATA";
	private static String SEARCH_DATA = "SEARCH_DATA";
		
	public static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					default:
						break;
				}
			}
		}
	};
	EditText searchEdit;
	PopupWindow pw = null;

	public static int seek = -1;

	static String edittextmessage = "";

	public static String LOADINFO = "";

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground, these shared static values are set
		// again.
		Constant.MySelfId =- 1;
		GameURL.backNameId = 26;
		GameURL.isbackactivity = false;
	}

	private Dialog ab;

	Activity activity;

	private TheProblemOfFeedbackAdapter askadapter;

	/**
	 * Records which popup was opened last: 0 for status, 1 for category. resultBack uses it to
	 * decide which list the tapped position refers to.
	 */
	private int checkid;

	private DisplayMetrics dm;

	private ImageView imageVi;

	private LayoutInflater inflater;

	private ListDialogadapter statusAdapter;

	private ListDialogadapter typeAdapter;

	private LinearLayout ll_quanbu;

	private LinearLayout ll_shuaixuan;

	private LinearLayout rl_top1;

	Variables userVariables;

	private View statusPopupView;

	private View typePopupView;

	/**
	 * Selected category fid. A value of 0 means no category filter, and getdata then leaves the
	 * fid parameter out of the list URL.
	 */
	private int knowledgeid = 0;

	/**
	 * Selected status id, sent as the status parameter; 0 is used for "all".
	 */
	private int searchType = 0;

	String message = null;

	private List<ForumQuestion> forumQuestionList = new ArrayList<ForumQuestion>();

	/**
	 * Index of the row to drop when a DEL_DATA response succeeds; -1 means no row is pending.
	 */
	private int selPosition = -1;

	/**
	 * 更多加载
	 */
	private AbPullToRefreshView mAbPullToRefreshView = null;

	/**
	 * 帖子列表视图
	 */
	private ListView mlv_articleListView = null;

	/**
	 * Passed as the isShowDialog flag for the first load and for filter changes; refresh and
	 * load-more pass "false" instead.
	 */
	private String istype = "true";

	/**
	 * Status options for the status popup. findView fills in defaults, and getStateJSON replaces
	 * them once the server list arrives.
	 */
	private List<Rank> ranks = new ArrayList<Rank>();

	private List<Rank> typeRanks = new ArrayList<Rank>();

	/**
	 * Maps category id to Rank. It is shared with the question list adapter and rebuilt by
	 * getTypeJSON.
	 */
	private Map<Integer, Rank> typeMap = new HashMap<Integer, Rank>();

	/**
	 * Must run after the content view is set and after activity is assigned, because the popup
	 * loaders inflate views from activity. The nine status entries, with "all" selected, are
	 * seeded before loadStatusPopup so its adapter has rows before the server answers.
	 */
	private void findView() {
		ranks.add(new Rank(0, " 全部", true));
		ranks.add(new Rank(1, " 待解答", false));
		ranks.add(new Rank(2, " 待补充", false));
		ranks.add(new Rank(3, " 待评估", false));
		ranks.add(new Rank(4, " 待接受", false));
		ranks.add(new Rank(5, " 已接受", false));
		ranks.add(new Rank(6, " 解决中", false));
		ranks.add(new Rank(7, " 已解决", false));
		ranks.add(new Rank(8, " 已答复", false));

		// 设备宽度
		dm = new DisplayMetrics();
		// The screen size read here is reused as the width and height of each filter popup.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 下拉框
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadStatusPopup();
		loadTypePopup();
		img_new = (ImageView) findViewById(R.id.img_new);
		img_new1 = (ImageView) findViewById(R.id.img_new1);
		img_new.setBackgroundResource(R.color.transparent);
		img_new1.setBackgroundResource(R.color.transparent);
		this.rl_top1 = (LinearLayout) findViewById(R.id.rl_top1);
		ll_quanbu = (LinearLayout) findViewById(R.id.ll_quanbu);
		ll_shuaixuan = (LinearLayout) findViewById(R.id.ll_shuaixuan);
		imageVi = (ImageView) findViewById(R.id.imageVi);

		this.ll_shuaixuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the popup opens so that a later resultBack reads the tapped position
				// from typeRanks.
				checkid = 1;
				pw = new PopupWindow(typePopupView, dm.widthPixels, dm.heightPixels, true);
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						img_new.setBackgroundResource(R.color.transparent);
						img_new1.setBackgroundResource(R.color.transparent);
					}
				});

				// A PopupWindow needs a background drawable before it will dismiss on an outside
				// touch; dismissing also clears both tab indicators through the listener above.
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAsDropDown(rl_top1);
				pw.setOutsideTouchable(true);
				pw.update();
				img_new.setBackgroundResource(R.color.transparent);
				// Highlights the category tab while its popup is open; only one indicator is
				// coloured at a time.
				img_new1.setBackgroundResource(R.color.color_47B488);
			}
		});

		this.ll_quanbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkid = 0;
				pw = new PopupWindow(statusPopupView, dm.widthPixels, dm.heightPixels, true);
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						img_new.setBackgroundResource(R.color.transparent);
						img_new1.setBackgroundResource(R.color.transparent);
					}
				});

				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.showAsDropDown(rl_top1);
				pw.setOutsideTouchable(true);
				pw.update();
				img_new.setBackgroundResource(R.color.color_47B488);
				img_new1.setBackgroundResource(R.color.transparent);
			}
		});

		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);

		if (mAbPullToRefreshView != null) {
			// The two flags are always opposite: either manual load-more or automatic load-more is
			// enabled, depending on PublicModel.getloading.
			mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(this));
			mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(this));
		}
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Starting again at page 1 makes getLoadDataJson replace the list, not append to
				// it, when the response arrives.
				page = 1;
				getdata("false", false);
			}
		});

		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Incremented before the request; onError and onCancel undo this if the list
				// request does not succeed.
				page++;
				getdata("false", false);
			}
		});

		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TheProblemOfFeedbackActivity.this, OForumForumDetailsActivity.class);

				// The position indexes forumQuestionList directly, and the tid is passed on under
				// the key fId.
				intent.putExtra("fId", String.valueOf(forumQuestionList.get(position).getTid()));
				intent.putExtra("Name", forumQuestionList.get(position).getSubject());
				intent.putExtra("typeactivity", "FeedbackActivity");

				startActivity(intent);
			}
		});

		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so it does nothing and no click follows
				// it.
				return true;
			}

		});

		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有问题\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		// The adapter keeps references to the same list and map, so changing them in place and
		// calling notifyDataSetChanged refreshes the rows.
		askadapter = new TheProblemOfFeedbackAdapter(forumQuestionList, typeMap, this);
		mlv_articleListView.setAdapter(askadapter);
	}

	/**
	 * Sends three independent requests that can finish in any order, each carrying the cookie
	 * prefix, auth and salt key from userVariables. Only the list request uses isShowDialog; the
	 * two config requests always pass "false". Example: page 2, searchType 3 and knowledgeid 0
	 * give status=3&tpp=10&page=2 with no fid parameter.
	 */
	private void getdata(String isShowDialog, boolean needShowCache) {
		String configUrl = "http://www.forum-backend.example//api/oppo/index.php?module=bug_config&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey();
		Comm c = new Comm(this.activity);
		c.setOnDownloadListener(this);
		c.load(REQUEST_STATETYPE, configUrl, "", "false", needShowCache);
		String url = "http://www.forum-backend.example//api/oppo/index.php?module=bug_type&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey();
		Comm c1 = new Comm(this.activity);
		c1.setOnDownloadListener(this);
		c1.load(REQUEST_AskingClassify, url, "", "false", needShowCache);
		// tpp=10 asks for ten questions per page; page, searchType and knowledgeid are read at
		// call time.
		url = "http://www.forum-backend.example//api/oppo/index.php?module=bug_list&status=" + searchType + "&tpp=10&page=" + page + "&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + (knowledgeid == 0 ? "" : ("&fid=" + knowledgeid));
		Comm c2 = new Comm(this.activity);
		c2.setOnDownloadListener(this);
		c2.load(REQUEST_DATA, url, "", isShowDialog, needShowCache);
	}

	/**
	 * Page 1 replaces the list and later pages append to it. If any item lacks one of the read
	 * keys, a JSONException stops parsing; items already added stay in the list and the caller
	 * catches the exception.
	 */
	private void getLoadDataJson(JSONObject jsonObject) throws JSONException {
		if (page == 1) {
			forumQuestionList.clear();
		}
		JSONArray js = new JSONArray(jsonObject.getString("list"));
		if (js.length() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
			for (int k = 0; k < js.length(); k++) {
				JSONObject jo = js.getJSONObject(k);
				ForumQuestion forumQuestion = new ForumQuestion();
				forumQuestion.setFid(jo.getInt("fid"));
				forumQuestion.setStatus(jo.getString("status"));
				forumQuestion.setSubject(jo.getString("subject"));
				forumQuestion.setAvatarsrc(jo.getString("avatarsrc"));
				forumQuestion.setDateline(jo.getString("dateline"));
				forumQuestion.setOccur_num(jo.getInt("occur_num"));
				forumQuestion.setAuthor(jo.getString("author"));
				forumQuestion.setColor(jo.getString("color"));
				forumQuestion.setUrge_num(jo.getInt("urge_num"));
				forumQuestion.setAuthorid(jo.getInt("authorid"));
				forumQuestion.setViews(jo.getInt("views"));
				forumQuestion.setReplies(jo.getInt("replies"));
				forumQuestion.setTid(jo.getInt("tid"));
				forumQuestion.setBid(jo.getInt("bid"));
				forumQuestionList.add(forumQuestion);
			}
			mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
		}
		// The empty-state alert depends on the whole merged list, not only this page. An empty
		// later page leaves earlier rows shown.
		if (forumQuestionList.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}

	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {

	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back) {
		// Header callback from HandMessage: hides the image and back views and shows the other
		// layout.
		image.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		back.setVisibility(View.GONE);
	}

	@Override
	public void ProjectByName(TextView Name, RelativeLayout title_seek) {
		Name.setVisibility(View.VISIBLE);
		// Keeps the title plain: clears the compound drawables and the click handler.
		Name.setText(getResources().getString(com.edmodo.cropper.R.string.app_name));
		Name.setCompoundDrawables(null, null, null, null);
		Name.setOnClickListener(null);
		title_seek.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	@Override
	public void MySeekMessage(String message) {
		GameURL.BackName = "";
		GameURL.Title = "搜索结果";
		Intent intent = new Intent(activity, SearchListActivity.class);
		intent.putExtra("SearchListType", "SEARCHlIST_ASK");
		intent.putExtra("SearchType", searchType);
		intent.putExtra("message", message);
		startActivityForResult(intent, 200);
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage, ImageView set, ImageView renmai) {
		// The seek view is kept in a field because the click listener uses it as the anchor for
		// the search popup.
		iv = seek;
		seek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HandMessage.seek = 4;
				HandMessage.showPopupWindowSeek(TheProblemOfFeedbackActivity.this, iv, 0);
			}
		});
	}

	ImageView img_new;

	ImageView img_new1;

	ImageView iv;

	@Override
	public void resultBack(Object obj) {
		if (obj == null) {
			GameURL.Title = "提问";
			GameURL.BackName = "";
			Intent intent = new Intent(activity, AskingQuestionsActivity.class);
			startActivityForResult(intent, 100);
		} else if (obj instanceof Integer) {
			int position = (Integer) obj;
			if (checkid == 0) {
				// 全部
				searchType = ranks.get(position).getId();
				if (ranks.get(position).isFlag()) {
					searchType = ranks.get(position).getId();
				} else {
					searchType = 0;
				}
			} else {
				// 分类
				knowledgeid = typeRanks.get(position).getId();
				if (typeRanks.get(position).isFlag()) {
					knowledgeid = typeRanks.get(position).getId();
				} else {
					knowledgeid = 0;
				}
			}
			// Page 1 is restored and the old rows are cleared before the new request, so results
			// from the previous filter are not mixed in.
			page = 1;
			forumQuestionList.clear();
			getdata(istype, false);
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
			img_new.setBackgroundResource(R.color.transparent);
			img_new1.setBackgroundResource(R.color.transparent);
		}

	}

	/**
	 * 获取提问状态
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void getStateJSON(JSONObject jsonObject) throws JSONException {
		// Replaces the seeded statuses. Each entry's id is its array index, and its name is read
		// from the key equal to that index, so element 2 must hold key "2".
		ranks.clear();
		JSONArray jsonArray = new JSONArray(jsonObject.getString("proccess_status"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Rank rank = new Rank();
			rank.setId(i);
			rank.setName(object.getString(String.valueOf(i)));
			ranks.add(rank);
		}
		statusAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取提问分类
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	private void getTypeJSON(JSONObject jsonObject) throws JSONException {
		// has records whether the current knowledgeid matched an entry. If nothing matched, the
		// leading "all" entry is selected instead; it is always added first, so index 0 exists.
		boolean has = false;
		typeRanks.clear();
		typeMap.clear();

		Rank rank = new Rank();
		rank.setId(0);
		rank.setName("全部");
		if (knowledgeid == 0) {
			rank.setFlag(true);
			has = true;
		}
		typeRanks.add(rank);
		typeMap.put(rank.getId(), rank);

		JSONArray jsonArray = new JSONArray(jsonObject.getString("forumlist"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Rank rank1 = new Rank();
			rank1.setId(object.getInt("fid"));
			rank1.setName(object.getString("name"));

			if (knowledgeid == rank1.getId()) {
				rank1.setFlag(true);
				has = true;
			} else {
				rank1.setFlag(false);
			}

			typeRanks.add(rank1);
			typeMap.put(rank1.getId(), rank1);
		}

		if (!has) {
			typeRanks.get(0).setFlag(true);
		}

		typeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject returns the stored response for this id. A Status of 0 or more means
		// success, and Data holds the payload as a string that is parsed a second time.
		String str = Comm.getJSONObject(id, activity);
		try {
			JSONObject j = new JSONObject(str);
			int code = j.getInt("Status");
			if (code >= 0) {
				JSONObject jsonObject = new JSONObject(j.getString("Data"));
				if (REQUEST_DATA.equals(id)) {
					getLoadDataJson(jsonObject);
				} else if (DEL_DATA.equals(id)) {
					String codeDesc = j.getString("codeDesc");
					codeDesc = new JSONObject(codeDesc).getString("msg");
					if (selPosition != -1) {
						forumQuestionList.remove(selPosition);
					}
					selPosition = -1;
					Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
				} else if (REQUEST_AskingClassify.equals(id)) {
					getTypeJSON(jsonObject);
				} else if (REQUEST_STATETYPE.equals(id)) {
					getStateJSON(jsonObject);
				}
			} else {
				// A failed list request shows the empty alert only when there are no rows; rows
				// that are already loaded stay visible.
				if (REQUEST_DATA.equals(id) && forumQuestionList.size() == 0) {
					forumQuestionList.clear();
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs after both success and a caught parse error, so the list is redrawn and the refresh
		// and load-more spinners always stop.
		askadapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
		if (REQUEST_DATA.equals(id)) {
			if (page > 1) {
				page--;
			}
			if (forumQuestionList.size() == 0) {
				forumQuestionList.clear();
				mAbPullToRefreshView.onAlertViewVisibility(true);
			} else {
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}
		}
		askadapter.notifyDataSetChanged();

		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
		if (REQUEST_DATA.equals(id)) {
			if (page > 1) {
				page--;
			}
			if (forumQuestionList.size() == 0) {
				forumQuestionList.clear();
				mAbPullToRefreshView.onAlertViewVisibility(true);
			} else {
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}
		}
		askadapter.notifyDataSetChanged();

		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onReadCache(String id, String json) {
		try {
			JSONObject j = new JSONObject(json);
			int code = j.getInt("Status");
			if (code >= 0) {
				JSONObject jsonObject = new JSONObject(j.getString("Data"));
				if (REQUEST_DATA.equals(id)) {
					getLoadDataJson(jsonObject);
					mAbPullToRefreshView.onAlertViewVisibility(false);
				} else if (REQUEST_AskingClassify.equals(id)) {
					getTypeJSON(jsonObject);
				} else if (REQUEST_STATETYPE.equals(id)) {
					getStateJSON(jsonObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When cached data cannot be parsed, the alert shows only if no rows are loaded.
			mAbPullToRefreshView.onAlertViewVisibility(forumQuestionList.isEmpty());
		}
		askadapter.notifyDataSetChanged();

		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	private void loadStatusPopup() {
		// Inflated once and reused by every PopupWindow opened from the status tab. The submit row
		// is hidden, and row taps reach resultBack through this activity.
		statusPopupView = LayoutInflater.from(activity).inflate(R.layout.askdialog, null);
		ListView listview = (ListView) statusPopupView.findViewById(R.id.listView1);
		LinearLayout ll_submit = (LinearLayout) statusPopupView.findViewById(R.id.ll_submit);
		ll_submit.setVisibility(View.GONE);
		statusAdapter = new ListDialogadapter(this, ranks, this);
		listview.setAdapter(statusAdapter);
	}

	private void loadTypePopup() {
		// The category popup shares typeRanks with getTypeJSON, which refreshes it through
		// typeAdapter.
		typePopupView = LayoutInflater.from(activity).inflate(R.layout.askdialogshaixuan, null);
		ListView lv_shaixuan = (ListView) typePopupView.findViewById(R.id.lv_shaixuan);
		typeAdapter = new ListDialogadapter(this, typeRanks, this);
		lv_shaixuan.setAdapter(typeAdapter);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 is used by both the search screen and the submit-question screen, so returning
		// from either reloads page 1; other request codes are ignored here.
		if (requestCode == 200) {
			page = 1;
			getdata("false", false);
		}
	}

	@Override
	public void setView() {
		// Order matters here: the layout must exist before findView looks up views, and
		// userVariables must be loaded before getdata builds its URLs.
		setAbContentView(R.layout.forum_theproblemoffeedbackactivity);
		userVariables = PublicModel.getUserEntity(this);
		settitleview("问题反馈");
		activity = this;
		findView();
		// The first load shows the progress dialog and also allows a cached copy to be shown.
		getdata(istype, true);
	}

	private void settitleview(String title) {
		TitleBar titleBar = getTitleBar();
		titleBar.setTitleText(title);
		titleBar.setleftView(R.layout.forum_top_regiht_back);
		titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		titleBar.setChildViewFillParent(true);
		titleBar.addRightView(R.layout.forum_toviewlistshuoming);
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
		LinearLayout click = titleBar.getRightLayout();
		TextView textView = (TextView) click.findViewById(R.id.textView1);
		textView.setText("提交问题");
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TheProblemOfFeedbackActivity.this, TheProblemOfQuestionActivity.class);
				startActivityForResult(intent, 200);
			}
		});

		LinearLayout left = titleBar.getLogoLayoutView();
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
