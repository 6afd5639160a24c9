/*
 * Android screen that lists the threads of one forum board, with a header showing the board icon,
 * description, pinned threads and a sort button. setView reads the intent extras, builds the views
 * through findview, then calls getData, which asks Comm for one page of the board. Comm reports
 * back through onFinish or onError: onFinish parses the reply into the static lt list and toplt,
 * then getInit redraws the header and refreshes the adapter. The page field is shared state across
 * these paths: it is reset to 1 by refresh, sort change and return from posting, raised by footer
 * load, and lowered again when a later page fails. The static lt and adapter let arayListHandler
 * patch counts from another screen.
 */
package com.oppo.forum.plate;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Forum_ThreadList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.daapter.ForumArrayListAdapter;
import com.oppo.forum.network.Comm;
import com.oppo.forum.published.PostingActivity;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlateListActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView1;
	/**
	 * Page size sent as tpp in every request.
	 */
	private int tpp = 10;
	/**
	 * One-based page number; when a successful reply arrives with page 1, the lists are cleared
	 * before the new threads are added, and any other page appends.
	 */
	private int page = 1;
	Variables userVariables;
	private String title;
	/**
	 * Filter value sent in the request; the sort popup sets it to lastpost, heat or reply.
	 */
	private String type = "lastpost";
	/**
	 * Text that getInit puts on the sort button, kept in step with type by the popup handlers.
	 */
	private String titlename = "最新话题";
	LinearLayout addzhiding;
	/**
	 * Pinned threads for the header; they are parsed only from page-1 replies, so later pages do
	 * not add duplicates.
	 */
	private List<ForumList> toplt = new ArrayList<ForumList>();
	// 表示论坛ID
	private int fid = 0;
	// 此论坛内主题数量
	private int threads = 0;
	// 备注
	private String description = "";
	// 论坛名称
	private String name = "";
	// 贴子总数
	private int posts = 0;
	private String autoclose = "";
	private String fup = "";
	// 可以进入该板块的访问密码
	private String password = "";
	private String icon = "";
	/**
	 * Board id taken from the intent and used in the request URL, as distinct from the numeric fid
	 * parsed from the reply.
	 */
	private String fId;
	TextView button, message;
	ImageView plateid;
	RelativeLayout topView;
	PopupWindow pw;
	/**
	 * Static so that arayListHandler and the adapter share the same thread list; it outlives the
	 * activity instance.
	 */
	public static Forum_ThreadList lt = new Forum_ThreadList();
	/**
	 * Static for arayListHandler's use; onDestroy sets it to null so the handler skips updates
	 * once the screen is gone.
	 */
	public static ForumArrayListAdapter adapter = null;
	@Override
	public void setView() {
		// findview must run before getData, because onFinish and onError use the pull view and the
		// adapter it creates. Any exception during setup is only logged, which can leave the
		// screen partly built.
		try {
			setAbContentView(R.layout.forum_platelistactivity);
			userVariables = PublicModel.getUserEntity(this);
			title = getIntent().getStringExtra("title");
			fId = getIntent().getStringExtra("fId");
			if (!StrUtil.isEmpty(title))
				settitleview(title);
			findview();
			getData("true");
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * Builds the forumdisplay request from the current type, page and board id plus the user's
	 * session values. dialogFlag is "true" for user actions such as opening or sorting and "false"
	 * for pull gestures, which show their own progress.
	 */
	private void getData(String dialogFlag) {
		String URL = "http://forum.example/api/forum/index.php?module=forumdisplay&filter=" + type + "&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&tpp=" + tpp
				+ "&page=" + page + "&fid=" + fId;
		Comm comm = new Comm(PlateListActivity.this);
		comm.setOnDownloadListener(this);
		// "platelist" is the id that Comm passes back to onFinish, where it is used to fetch the
		// downloaded JSON.
		comm.load("platelist", URL, "", dialogFlag, false);
		// session credentials are left out of the log
		MyLog.e("zh", "forumdisplay&filter=" + type + "&tpp=" + tpp + "&page=" + page + "&fid=" + fId);
	}

	/**
	 * Each call inflates a new popup anchored under the sort button. Every option sets the button
	 * label and filter, resets page to 1 so the list is replaced rather than appended, reloads,
	 * and closes the popup.
	 */
	private void showPopupWindowSeek() {
		try {
			View vPopupWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.forum_plate_item, null, false);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			pw = new PopupWindow(vPopupWindow, (int) getResources().getDimension(R.dimen.common_measure_100dp), (int) getResources().getDimension(R.dimen.common_measure_160dp), true);
			LinearLayout zuixinhuati = (LinearLayout) vPopupWindow.findViewById(R.id.zuixinhuati);
			zuixinhuati.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					titlename = "最新话题";
					// The pinned area is made visible again after a sort change.
					addzhiding.setVisibility(View.VISIBLE);
					type = "lastpost";
					page = 1;
					getData("true");
					pw.dismiss();

				}
			});
			LinearLayout jinriremen = (LinearLayout) vPopupWindow.findViewById(R.id.jinriremen);
			jinriremen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					titlename = "热门主题";
					addzhiding.setVisibility(View.VISIBLE);
					type = "heat";
					page = 1;
					getData("true");
					pw.dismiss();
				}
			});
			LinearLayout zuihouhuifu = (LinearLayout) vPopupWindow.findViewById(R.id.zuihouhuifu);
			zuihouhuifu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					titlename = "最后回复";
					addzhiding.setVisibility(View.VISIBLE);
					type = "reply";
					page = 1;
					getData("true");
					pw.dismiss();
				}
			});
			int[] location = new int[2];
			button.getLocationOnScreen(location);
			// A background drawable is set so the popup can be dismissed by touching outside it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAsDropDown(button);
			pw.setOutsideTouchable(true);
			pw.update();
		} catch (Resources.NotFoundException e1) {
			MyLog.e("lsh", e1.toString());
		}
	}

	/**
	 * Redraws the header from the fields that onFinish filled, then tells the adapter that lt
	 * changed. It runs after every reply, successful or not.
	 */
	private void getInit() {
		try {
			// Pinned rows are removed first; without this each reply would add another copy of
			// them.
			if (addzhiding != null)
				addzhiding.removeAllViews();
			button.setText(titlename);
			ImageLoad.getInstance().displayImage(this, plateid, "http://forum.example/" + icon, R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 2);
			// Strips both the HTML non-breaking space entity and plain spaces, so "a&nbsp;b c" is
			// shown as "abc".
			message.setText(description.replaceAll("&nbsp;", "").replaceAll(" ", ""));
			for (int i = 0; i < toplt.size(); i++) {
				// The loop index is copied to a final local so each row's click listener opens its
				// own pinned thread.
				final int postion = i;
				View putplate = LayoutInflater.from(this).inflate(R.layout.forum_platelist_top_item, null);
				TextView zhidingmessage = (TextView) putplate.findViewById(R.id.zhidingmessage);
				zhidingmessage.setText(toplt.get(i).getSubject());
				putplate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PlateListActivity.this, OForumForumDetailsActivity.class);
						intent.putExtra("fId", toplt.get(postion).getTid());
						intent.putExtra("Name", toplt.get(postion).getSubject());
						startActivity(intent);
					}
				});
				addzhiding.addView(putplate);
			}
			// The listener is set again on every redraw; the popup is built only when the button
			// is tapped.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindowSeek();
				}
			});
			adapter.notifyDataSetChanged();
		} catch (Exception e1) {
			MyLog.e("lsh", e1.toString());
		}
	}

	/**
	 * Inflates the header, wires the pull-to-refresh callbacks and the row clicks, and attaches
	 * the adapter to the static lt.
	 */
	private void findview() {
		try {
			// On a repeat call the old header's children are cleared before a new header is
			// inflated.
			if (topView != null)
				topView.removeAllViews();
			topView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.forum_platelistactivity_top, null);
			topView.setOnClickListener(null);
			addzhiding = (LinearLayout) topView.findViewById(R.id.addzhiding);
			message = (TextView) topView.findViewById(R.id.message);
			button = (TextView) topView.findViewById(R.id.button);
			mListView1 = (ListView) findViewById(R.id.mListView1);
			plateid = (ImageView) topView.findViewById(R.id.plateid);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(R.drawable.forum_progress_circular));
			if (mAbPullToRefreshView != null) {
				// Load-more and auto-load-more are set from the same stored flag, so only one of
				// them is on at a time.
				mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(this));
				mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(this));
			}
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					// A header pull always reloads from the first page, which replaces the list in
					// onFinish.
					page = 1;
					getData("false");
				}
			});
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					// page is raised before the request; onError and the parse-failure path in
					// onFinish lower it again, so a failed page is asked for once more on the next
					// pull.
					page++;
					getData("false");
				}
			});
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
					getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
					getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15f);
			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list carries topView as a header view, so list position 1 is lt index 0;
					// every index here subtracts one. The index extra lets the detail screen
					// report back through arayListHandler.
					Intent intent = new Intent(PlateListActivity.this, OForumForumDetailsActivity.class);
					intent.putExtra("fId", lt.getList().get(position - 1).getTid());
					intent.putExtra("Name", lt.getList().get(position - 1).getSubject());
					intent.putExtra("typeactivity", "PlateListActivity");
					intent.putExtra("index", position - 1);
					startActivity(intent);
				}
			});
			// The header must be added before setAdapter so that it shows above the rows.
			mListView1.addHeaderView(topView);
			adapter = new ForumArrayListAdapter(this, lt, "plate");
			mListView1.setAdapter(adapter);
		} catch (Resources.NotFoundException e1) {
			MyLog.e("lsh", e1.toString());
		}
	}

	/**
	 * Configures the title bar: a back area that finishes the activity and a right-hand edit
	 * button that opens the posting screen.
	 */
	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout rightLayout = titleBar.getRightLayout();
			TextView tv = (TextView) rightLayout.findViewById(R.id.textView1);
			tv.setText("");
			tv.setBackgroundResource(R.drawable.forum_bianji);
			rightLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlateListActivity.this, PostingActivity.class);
					intent.putExtra("title", PlateListActivity.this.title);
					// Prefers the numeric fid from the last reply; while it is still 0 (no reply
					// parsed yet) the intent's fId string is sent instead.
					intent.putExtra("fid", fid != 0 ? fid + "" : fId);
					// Request code 100 is what onActivityResult checks to reload the list.
					startActivityForResult(intent, 100);
				}
			});
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Resources.NotFoundException e1) {
			MyLog.e("lsh", e1.toString());
		}
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	/**
	 * Parses the reply whose Data field is itself a JSON string holding threadlist, forum and an
	 * optional toplist. Status of 0 or more counts as success; otherwise the server's message is
	 * shown. Both indicators are stopped at the end whatever the outcome.
	 */
	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject j = new JSONObject(json);
			int Status = j.getInt("Status");
			if (Status >= 0) {
				String Data = j.getString("Data");
				mAbPullToRefreshView.onAlertViewVisibility(false);
				JSONObject top = new JSONObject(Data);
				String toplist = "";
				if (top.has("toplist"))
					toplist = top.getString("toplist");
				String forum = top.getString("forum");
				JSONArray threadArray = new JSONArray(top.getString("threadlist"));
				List<ForumList> pageList = new ArrayList<ForumList>();
				// Clearing happens only for page 1 and only while the list exists; later pages
				// keep earlier threads and append to them.
				if (page == 1 && lt.getList() != null) {
					lt.getList().clear();
					toplt.clear();
				}
				if (threadArray.length() > 0) {
					for (int i = 0; i < threadArray.length(); i++) {
						JSONObject jo = threadArray.getJSONObject(i);
						ForumList fl = new ForumList();
						if (!jo.isNull("tid"))
							fl.setTid(jo.getString("tid"));
						if (!jo.isNull("readperm"))
							fl.setReadperm(jo.getString("readperm"));
						if (!jo.isNull("author"))
							fl.setAuthor(jo.getString("author"));
						if (!jo.isNull("avatarsrc"))
							fl.setAvatarsrc(jo.getString("avatarsrc"));
						if (!jo.isNull("authorid"))
							fl.setAuthorid(jo.getString("authorid"));
						if (!jo.isNull("subject"))
							fl.setSubject(jo.getString("subject"));
						if (!jo.isNull("dateline"))
							fl.setDateline(jo.getString("dateline"));
						if (!jo.isNull("lastpost"))
							fl.setLastpost(jo.getString("lastpost"));
						if (!jo.isNull("lastposter"))
							fl.setLastposter(jo.getString("lastposter"));
						if (!jo.isNull("views"))
							fl.setViews(jo.getString("views"));
						if (!jo.isNull("replies"))
							fl.setReplies(jo.getString("replies"));
						if (!jo.isNull("message"))
							fl.setMessage(jo.getString("message"));
						if (!jo.isNull("digest"))
							fl.setDigest(jo.getString("digest"));
						if (!jo.isNull("recommend_add"))
							fl.setRecommend_add(jo.getString("recommend_add"));
						if (!jo.isNull("attachment"))
							fl.setAttachment(jo.getString("attachment"));
						if (!jo.isNull("dbdateline"))
							fl.setDbdateline(jo.getString("dbdateline"));
						if (!jo.isNull("dblastpost"))
							fl.setDblastpost(jo.getString("dblastpost"));
						// typename is read only when typeid is non-zero, so threads with typeid 0
						// keep no type name.
						if (!jo.isNull("typeid")) {
							int typeid = jo.getInt("typeid");
							fl.setTypeid(typeid);
							if (typeid != 0)
								fl.setTypename(jo.getString("typename"));
						}

						// Rows are gathered in pageList and added to lt in one addAll call once
						// the whole array has been parsed.
						pageList.add(fl);
					}
					lt.getList().addAll(pageList);
				}
				// Board details overwrite the fields that getInit and the posting button read;
				// keys that are null in the reply leave the previous values.
				if (!StrUtil.isEmpty(forum)) {
					JSONObject fjson = new JSONObject(forum);
					if (!fjson.isNull("fid"))
						fid = fjson.getInt("fid");
					if (!fjson.isNull("threads"))
						threads = fjson.getInt("threads");
					if (!fjson.isNull("description"))
						description = fjson.getString("description");
					if (!fjson.isNull("name"))
						name = fjson.getString("name");
					if (!fjson.isNull("posts"))
						posts = fjson.getInt("posts");
					if (!fjson.isNull("autoclose"))
						autoclose = fjson.getString("autoclose");
					if (!fjson.isNull("fup"))
						fup = fjson.getString("fup");
					if (!fjson.isNull("icon"))
						icon = fjson.getString("icon");
					if (!fjson.isNull("password"))
						password = fjson.getString("password");
				}
				JSONArray topja = null;
				if (!StrUtil.isEmpty(toplist))
					topja = new JSONArray(toplist);
				// Pinned threads are taken only for page 1, matching the clear of toplt above.
				if (null != topja && topja.length() > 0 && page == 1) {
					for (int i = 0; i < topja.length(); i++) {
						ForumList f = new ForumList();
						JSONObject jf = topja.getJSONObject(i);
						if (!jf.isNull("readperm"))
							f.setReadperm(jf.getString("readperm"));
						if (!jf.isNull("recommend_add"))
							f.setRecommend_add(jf.getString("recommend_add"));
						if (!jf.isNull("lastposter"))
							f.setLastposter(jf.getString("lastposter"));
						if (!jf.isNull("subject"))
							f.setSubject(jf.getString("subject"));
						if (!jf.isNull("lastpost"))
							f.setLastpost(jf.getString("lastpost"));
						if (!jf.isNull("digest"))
							f.setDigest(jf.getString("digest"));
						if (!jf.isNull("attachment"))
							f.setAttachment(jf.getString("attachment"));
						if (!jf.isNull("dateline"))
							f.setDateline(jf.getString("dateline"));
						if (!jf.isNull("author"))
							f.setAuthor(jf.getString("author"));
						if (!jf.isNull("replies"))
							f.setReplies(jf.getString("replies"));
						if (!jf.isNull("views"))
							f.setViews(jf.getString("views"));
						if (!jf.isNull("authorid"))
							f.setAuthorid(jf.getString("authorid"));
						if (!jf.isNull("typeid"))
							f.setTypeid(jf.getInt("typeid"));
						if (!jf.isNull("tid"))
							f.setTid(jf.getString("tid"));
						toplt.add(f);
					}
				}
			} else {
				// The failure view is shown on page 1 when there are pinned threads or the thread
				// list is empty. The Message field is a JSON string whose messagestr is shown in a
				// toast.
				if (page == 1 && (toplt.size() > 0 || lt.getList() == null || lt.getList().size() <= 0))
					mAbPullToRefreshView.onAlertViewVisibility(true);
				showToastUtil(new JSONObject(j.getString("Message")).getString("messagestr"));
			}
			getInit();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
			// Rolls back the page raised by a footer load: if page 3 fails to parse, page returns
			// to 2 and the next pull asks for 3 again.
			if (page > 1)
				page--;
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (toplt.size() > 0 || lt.getList() == null || lt.getList().size() <= 0)
				mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onError(String id, int errorCode) {
		if (page > 1)
			page--;
		if (toplt.size() > 0 || lt.getList() == null || lt.getList().size() <= 0)
			mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the posting screen with code 100 reloads page 1, whatever resultCode is.
		if (requestCode == 100) {
			page = 1;
			getData("true");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the adapter is cleared; the static lt keeps its threads after the activity is
		// destroyed.
		adapter = null;
	}

	/**
	 * Receives updates for one thread from another screen: the bundle carries zan (recommend
	 * count), pl (reply count) and the list index that the row click passed on. It writes them
	 * into lt and raises the views count by one, so "12" becomes "13".
	 */
	public static Handler arayListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle b = msg.getData();
				String zan = b.getString("zan");
				String pl = b.getString("pl");
				int index = b.getInt("index");
				// Updates are skipped when the screen is gone (adapter null), the list is empty,
				// or the index is past its end.
				if (adapter != null && lt.getList() != null && lt.getList().size() > 0 && index < lt.getList().size()) {
					lt.getList().get(index).setRecommend_add(zan);
					lt.getList().get(index).setReplies(pl);
					lt.getList().get(index).setViews((Integer.parseInt(lt.getList().get(index).getViews()) + 1) + "");
					adapter.notifyDataSetChanged();
				}
			} catch (NumberFormatException e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};
}
