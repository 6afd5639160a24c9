/*
 * Shows a search screen that looks up either posts or users through the forum web API and lists
 * the results under a pull-to-refresh view. On start, setView wires the views, then getData
 * fetches hot keywords through Comm, whose callback onFinish fills the static keyword array and
 * asks keywordsHandler to feed it into the KeywordsFlow cloud. A typed term, a tapped keyword, a
 * pull-down or a pull-up all end in getdatamessage, which posts the term with the user's session
 * values and parses the reply into flist (posts) or userlt (users), chosen by typeId. The popup
 * switches typeId and swaps the list adapter, while page, count and Messsage carry paging state
 * between calls. The static flist, forumListAdapter and arayListHandler let code outside this
 * instance push updated counters for one row back into the post list.
 */
package com.oppo.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.FriendsprofileActivity;
import com.oppo.forum.network.Comm;
import com.oppo.forum.network.MyProgressDialog;
import com.oppo.forum.personalcenter.PersonalCenterActivity;
import com.oppo.forum.published.adapter.PrivateMessageListActivityAdapter;
import com.oppo.forum.util.KeywordsFlow;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class OForumSeekActivity extends LXH_FragmentActivity implements
		View.OnClickListener, Comm.OnDownloadListener {

	/**
	 * Static so it outlives the instance; onDestroy drops it only when it still belongs to the
	 * activity being destroyed.
	 */
	private static AbPullToRefreshView mAbPullToRefreshView = null;
	private TextView seek_name;
	private ImageView seek_jiantou;
	private EditText seekmessage;
	ListView listview;
	KeywordsFlow frameLayout1;
	MyProgressDialog progressDialog;
	PopupWindow pw;
	private RelativeLayout seek_tiezi, seek_delete;
	private RelativeLayout seek_back, seek_submit;
	private TextView textView1, textView2, textView3, textView4, textView5,
			textView6, textView7, textView8, textView9, textView10;
	/**
	 * Post results, shared with the static arayListHandler; it is the same list object the current
	 * ForumListAdapter wraps, so edits here show after notifyDataSetChanged.
	 */
	private static List<ForumList> flist;
	Variables userVariables;
	private int typeId = 0;// 0为帖子 1为用户
	/**
	 * User results; only the user adapter reads it, and a post search clears it so the two modes
	 * never show stale rows of the other kind.
	 */
	List<Variables> userlt = new ArrayList<Variables>();
	public static PrivateMessageListActivityAdapter useradapter;
	/**
	 * Reassigned whenever the post mode is chosen again, so arayListHandler always notifies the
	 * adapter currently attached to the list.
	 */
	private static ForumListAdapter forumListAdapter;
	/**
	 * Total hit count from the last reply, reset to 0 at each request start and on mode switch,
	 * and shown in the messagecount banner.
	 */
	private int count = 0;
	/**
	 * One-based page for post searches; pull-down resets it to 1, pull-up increments it, and a
	 * failed request rolls it back.
	 */
	private int page = 1;

	/**
	 * Last searched term, reused by pull-down and pull-up so paging repeats the same query.
	 */
	private String Messsage = "";

	/**
	 * Binds each ForumList to a forum_homenew_item row, using a holder stored in the view tag so
	 * recycled rows skip the findViewById calls.
	 */
	public class ForumListAdapter extends BaseAdapter {
		private List<ForumList> list;
		private Activity activity;
		/**
		 * Only the value "post" hides the iszhuti block; this activity always passes "forumarray",
		 * so that block stays visible here.
		 */
		private String post; // 用来区分主题还是帖子

		public ForumListAdapter(Activity activity, List<ForumList> list,
				String post) {
			this.list = list;
			this.activity = activity;
			this.post = post;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView when given; otherwise inflates the row and caches its child views
		 * in a Home_Item tag, then fills every field from list.get(position).
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Home_Item h = null;
			LayoutInflater inflater = LayoutInflater.from(activity);
			if (convertView == null) {
				h = new Home_Item();
				convertView = inflater.inflate(
						R.layout.forum_homenew_item, null);
				h.home_image = (ImageView) convertView
						.findViewById(R.id.home_image);
				h.home_xitong = (TextView) convertView
						.findViewById(R.id.home_xitong);
				h.home_biaoti = (TextView) convertView
						.findViewById(R.id.home_biaoti);
				h.home_message = (TextView) convertView
						.findViewById(R.id.home_message);
				h.home_username = (TextView) convertView
						.findViewById(R.id.home_username);
				h.home_date = (TextView) convertView
						.findViewById(R.id.home_date);
				h.iszhuti = (LinearLayout) convertView
						.findViewById(R.id.iszhuti);
				h.home_liulanshu = (TextView) convertView
						.findViewById(R.id.home_liulanshu);
				h.home_pinglunshu = (TextView) convertView
						.findViewById(R.id.home_pinglunshu);
				h.home_zanshu = (TextView) convertView
						.findViewById(R.id.home_zanshu);
				convertView.setTag(h);
			} else {
				h = (Home_Item) convertView.getTag();
			}
			h.home_username.setText(list.get(position).getAuthor());
			// The server sends dates with HTML non-breaking-space entities, so they are swapped
			// for plain spaces before display.
			h.home_date.setText(list.get(position).getDateline().replace("&nbsp;", " "));
			h.home_liulanshu.setText(list.get(position).getViews());
			h.home_pinglunshu.setText(list.get(position).getReplies());
			h.home_message.setText(list.get(position).getMessage());
			// The subject may contain HTML, so it is rendered through Html.fromHtml; an empty
			// subject becomes an empty string instead.
			h.home_biaoti.setText(StrUtil.isEmpty(list.get(position)
					.getSubject()) ? "" : Html.fromHtml(list.get(position)
					.getSubject()));
			// The image loader is called only when an avatar URL exists, passing the default
			// drawable for both its placeholder slots.
			if (!StrUtil.isEmpty(list.get(position).getAvatarsrc())) {
				ImageLoad.getInstance().displayImage(activity,
						h.home_image, list.get(position).getAvatarsrc(),
						R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 2);
			}
			h.home_zanshu.setText(list.get(position).getRecommend_add());
			// A nonzero typeid marks a categorised thread, shown as "[typename]"; typeid 0 hides
			// the label, so a recycled row never keeps an old category.
			if (list.get(position).getTypeid() != 0) {
				
				h.home_xitong.setText("["+ list.get(position).getTypename()+"]");
				h.home_xitong.setVisibility(View.VISIBLE);
			}else
			{
				
				h.home_xitong.setVisibility(View.GONE);
			}
			if ("post".equals(post)) {
				h.iszhuti.setVisibility(View.GONE);
			} else {
				h.iszhuti.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * View holder kept in the row's tag.
		 */
		public class Home_Item {

			ImageView home_image;
			TextView home_xitong, home_biaoti, home_username, home_message,
			home_date, home_liulanshu, home_pinglunshu, home_zanshu;
			LinearLayout iszhuti;
		}

	}


	/**
	 * Static handler that updates one post row: the Bundle carries the new like count ("zan"),
	 * reply count ("pl") and the row "index", the same kind of position the list click puts in the
	 * details intent.
	 */
	public static Handler arayListHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String zan = b.getString("zan");
			String pl = b.getString("pl");
			int index = b.getInt("index");
			// Skips the update when no list or adapter exists, for example after onDestroy cleared
			// the adapter.
			if (flist != null && forumListAdapter != null) {
				flist.get(index).setRecommend_add(zan);
				flist.get(index).setReplies(pl);
				// Views are held as a string, so they are parsed, increased by one and turned back
				// into text; "41" becomes "42".
				flist.get(index)
						.setViews(
								(Integer.parseInt(flist.get(index).getViews()) + 1)
										+ "");
				forumListAdapter.notifyDataSetChanged();
			}

		};
	};
	private TextView messagecount;


	/**
	 * Entry point from the base activity: sets the layout, reads the logged-in user's session
	 * values (needed by every request URL), wires views and listeners, then starts the hot-keyword
	 * request.
	 */
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_seekactivity);
		userVariables = PublicModel.getUserEntity(this);
		findview();
		getonclicklistener();
		getData();
	}

	/**
	 * Words shown in the keyword cloud; starts as two empty strings and is replaced by the
	 * server's keywords when they arrive.
	 */
	public static String[] keyword;
	
	/**
	 * Requests hot keywords with the session's cookiepre, auth and saltkey; the reply is delivered
	 * to onFinish under the id "seekinit".
	 */
	private void getData() {
		String URL = "http://forum.example/api/index.php?module=hotkeywords&cookiepre="
				+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey="
				+ userVariables.getSaltkey();
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("seekinit", URL, "", "false", false);
	}

	private void findview() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		// Both header and footer use the same circular progress drawable.
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.forum_progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.forum_progress_circular));

		listview = (ListView) findViewById(R.id.listview);
		messagecount = (TextView) findViewById(R.id.messagecount);
		listview.setVisibility(View.GONE);
		messagecount.setVisibility(View.GONE);

		frameLayout1 = (KeywordsFlow) findViewById(R.id.frameLayout1);
		frameLayout1.setVisibility(View.VISIBLE);
		// Turns vertical swipes on the keyword cloud into requests for another batch of keywords.
		frameLayout1.setOnTouchListener(new View.OnTouchListener() {
			// tempY is where the touch started and flag records the swipe direction, kept until
			// the finger lifts.
			float currentY, tempY;
			int flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				currentY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tempY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 上滑超过100为1，下滑超过100为-1
					float temp = tempY - currentY;
					// Example: down at y=500 and moved to y=380 gives temp=120, so flag becomes 1;
					// once set, the flag stays even if the finger moves back.
					if (temp > 100)
						flag = 1;
					else if (temp < -100)
						flag = -1;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// On release or cancel, flag 1 calls go2Show(1, …) and flag -1 calls
					// go2Show(2, …); a short swipe (flag 0) does nothing.
					if (keyword != null) {
						if (flag == 1)
							frameLayout1.go2Show(1,
									keyword.length);
						else if (flag == -1)
							frameLayout1.go2Show(2,
									keyword.length);
					}
					// Resets the gesture state so the next touch starts fresh.
					flag = 0;
					currentY = 0;
					tempY = 0;
					break;
				}
				// Returns true to consume every touch event, so the cloud keeps receiving the move
				// and up events of the gesture.
				return true;
			}
		});

		seek_jiantou = (ImageView) findViewById(R.id.seek_jiantou);
		seek_jiantou.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.forum_seek_xia));
		seek_name = (TextView) findViewById(R.id.seek_name);
		seek_name.setText("帖子");
		seek_back = (RelativeLayout) findViewById(R.id.seek_back);
		seek_tiezi = (RelativeLayout) findViewById(R.id.seek_tiezi);
		seek_delete = (RelativeLayout) findViewById(R.id.seek_delete);
		seek_submit = (RelativeLayout) findViewById(R.id.seek_submit);

		seekmessage = (EditText) findViewById(R.id.seekmessage);
		seek_delete.setVisibility(View.GONE);

		// Placeholder keywords so keywordsHandler has an array to size and feed the cloud before
		// the server reply arrives.
		keyword = new String[2];
		keyword[0] = "";
		keyword[1] = "";

		// Queued on the main thread, so the cloud is filled after setView returns.
		keywordsHandler.sendEmptyMessage(0);
		flist = new ArrayList<ForumList>();
		// The activity starts in post mode, so the post adapter is attached first over the fresh
		// flist.
		forumListAdapter = new ForumListAdapter(this, flist, "forumarray");

		listview.setAdapter(forumListAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// Post mode opens the thread details with its tid, subject and row position; user
				// mode opens the profile, using the personal center when the uid is the logged-in
				// user's own.
				if (typeId == 0) {
					Intent intent = new Intent(OForumSeekActivity.this,
							OForumForumDetailsActivity.class);
					intent.putExtra("fId", flist.get(position).getTid());
					intent.putExtra("Name", flist.get(position).getSubject());
					intent.putExtra("typeactivity", "OForumSeekActivity");
					intent.putExtra("index", position);
					startActivity(intent);
				} else {
					if (userlt.get(position).getMember_uid()
							.equals(userVariables.getMember_uid())) {
						Intent intent = new Intent(OForumSeekActivity.this,
								PersonalCenterActivity.class);
						intent.putExtra("type", "type");
						startActivity(intent);
					} else {
						Intent intent = new Intent(OForumSeekActivity.this,
								FriendsprofileActivity.class);
						intent.putExtra("uid", userlt.get(position)
								.getMember_uid());
						startActivity(intent);
					}
				}
			}
		});
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Pull-down always restarts at page 1 with the last term.
						page = 1;
						getdatamessage(Messsage);
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Only post searches page; user searches keep page at 1, so a pull-up
						// reloads and replaces the user list.
						if (typeId == 0) {
							page++;
							getdatamessage(Messsage);
						} else {
							getdatamessage(Messsage);
						}
					}
				});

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
		// Alert view and text used when a load fails.
		mAbPullToRefreshView.setAlertView(R.drawable.sad,
				"获取数据失败\n点击屏幕重新加载");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
	}

	/**
	 * Receives clicks on keyword TextViews, since keywordsHandler registers this activity as the
	 * cloud's item listener; the tapped word fills the box and starts a fresh search from page 1.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			Messsage = ((TextView) v).getText().toString();
			seekmessage.setText(Messsage);
			page = 1;
			getdatamessage(Messsage);
		}
	}

	/**
	 * Configures the cloud with the current keyword array: its size as the maximum, a 1000 ms
	 * animation duration and this activity as click listener, then feeds the words and shows them
	 * with mode 2.
	 */
	public Handler keywordsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			frameLayout1.setMax(keyword.length);
			frameLayout1.setDuration(1000);
			frameLayout1.setOnItemClickListener(OForumSeekActivity.this);
			feedKeywordsFlow(frameLayout1, keyword);
			frameLayout1.go2Show(2, keyword.length);
		}
	};

	/**
	 * Hands each string to the cloud in array order.
	 */
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arr) {
		for (int i = 0; i < arr.length; i++) {
			keywordsFlow.feedKeyword(arr[i]);
		}

	}

	private void showPopupWindowSeek() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.forum_myseek, null, false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The popup's width and height come from dimension resources, and the last argument makes
		// it focusable.
		pw = new PopupWindow(vPopupWindow,
				(int) this.getResources().getDimension(R.dimen.common_measure_90dp),
				(int) this.getResources().getDimension(R.dimen.common_measure_85dp),
				true);

		LinearLayout seek_yonghu = (LinearLayout) vPopupWindow
				.findViewById(R.id.seek_yonghu);
		// Choosing "users" switches to user mode: it clears post results, attaches a new user
		// adapter over userlt and resets count.
		seek_yonghu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seek_name.setText("用户");
				typeId = 1;
				seek_jiantou.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.forum_seek_xia));
				pw.dismiss();
				if (flist != null) {
					flist.clear();
				}
				// A new adapter is built on every switch and stored in the static field that
				// onSuccess notifies in user mode.
				useradapter = new PrivateMessageListActivityAdapter(
						OForumSeekActivity.this, userlt, false);
				listview.setAdapter(useradapter);
				useradapter.notifyDataSetChanged();
				frameLayout1.setVisibility(View.VISIBLE);
				count = 0;
			}
		});
		LinearLayout seek_tiezi2 = (LinearLayout) vPopupWindow
				.findViewById(R.id.seek_tiezi);
		seek_tiezi2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				seek_name.setText("帖子");
				typeId = 0;
				seek_jiantou.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.forum_seek_xia));
				pw.dismiss();
				if (userlt != null) {
					userlt.clear();
				}
				// Choosing "posts" mirrors the user branch: it clears users, rebuilds the post
				// adapter over flist and stores it in the static field so arayListHandler notifies
				// the attached adapter.
				forumListAdapter = new ForumListAdapter(
						OForumSeekActivity.this, flist, "forumarray");

				listview.setAdapter(forumListAdapter);

				forumListAdapter.notifyDataSetChanged();
				frameLayout1.setVisibility(View.VISIBLE);
				count = 0;
			}
		});
		int[] location = new int[2];
		seek_tiezi.getLocationOnScreen(location);// 获得指定控件在屏幕的坐标，即绝对坐标

		// A background drawable is set so the popup can be dismissed by touches outside it or by
		// the back key.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(seek_tiezi);

		pw.setOutsideTouchable(true);

		pw.update();
	}

	/**
	 * Page size sent as tpp with each post search.
	 */
	private int tpp = 10;
	/**
	 * Sends one search request for the given term: the user endpoint with a username field when
	 * typeId is 1, otherwise the post endpoint with page and tpp in the URL and the term as
	 * scbar_txt.
	 */
	private void getdatamessage(String message) {

		// An empty term only shows a prompt; no request is made.
		if (StrUtil.isEmpty(message)) {
			showToastUtil("请输入搜索内容");
		} else {

			// 声明一个请求服务
			LXH_HttpClient c = new LXH_HttpClient();
			RequestParams p = new RequestParams();
			String url = "";

			if (typeId == 1) {
				url = "http://forum.example/api/index.php?module=spacecp&cookiepre="
						+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
						+ "&saltkey=" + userVariables.getSaltkey();
				p.put("username", message);
			} else {

				url = "http://forum.example/api/index.php?module=search&cookiepre="
						+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
						+ "&saltkey=" + userVariables.getSaltkey() + "&page=" + page
						+ "&tpp=" + tpp;
				p.put("scbar_txt", message);
			}

			c.post(url, p, new LXH_HttpResponseHandler() {
				@Override
				public void onStart() {
					// A new progress dialog is shown for each request and dismissed in onFinish.
					progressDialog = new MyProgressDialog("",
							OForumSeekActivity.this,
							R.style.CustomProgressDialog, null);
					progressDialog.setCanceledOnTouchOutside(false);
					if (progressDialog != null) {
						progressDialog.show();
					}
					// Resets the hit count so an earlier total is not shown if the reply lacks
					// one.
					count = 0;
					super.onStart();
				}

				@Override
				public void onFinish() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					super.onFinish();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Undoes the pull-up increment so the next attempt asks for the same page
					// again; for example, a failed page 3 leaves page at 2.
					if (typeId == 0 && page > 1) {
						page--;
					}
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {

						JSONObject json = new JSONObject(content);
						int Status = json.getInt("Status");
						// Only a positive Status is parsed as results; -2 shows the server's
						// message text, and any other value is ignored.
						if (Status > 0) {
							String Data = json.getString("Data");
							if (typeId == 0) {
								// Page 1 replaces the post list, while later pages append to it.
								if (page == 1) {

									flist.clear();
								}

								JSONObject j = new JSONObject(Data);
								String threadlist = j.getString("threadlist");
								// The total is taken only when the reply has a non-null count;
								// otherwise it stays at the 0 set in onStart.
								if (!j.isNull("count")) {
									count = j.getInt("count");
								}
								JSONArray ja = new JSONArray(threadlist);
								messagecount.setVisibility(View.VISIBLE);

								// With no hits the keyword cloud stays visible and the list is
								// left as it was; with hits the cloud is hidden and the list
								// shown.
								if (ja.length() > 0) {
									frameLayout1.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
									for (int i = 0; i < ja.length(); i++) {
										ForumList f = new ForumList();
										JSONObject js = ja.getJSONObject(i);
										if (!js.isNull("tid")) {
											f.setTid(js.getString("tid"));

										}
										if (!js.isNull("typeid")) {
											f.setTypeid(js.getInt("typeid"));

										}
										if (!js.isNull("readperm")) {
											f.setReadperm(js
													.getString("readperm"));
										}
										if (!js.isNull("author")) {
											f.setAuthor(js.getString("author"));
										}
										if (!js.isNull("authorid")) {
											f.setAuthorid(js
													.getString("authorid"));
										}
										if (!js.isNull("subject")) {
											f.setSubject(js.getString("subject"));
										}

										if (!js.isNull("dateline")) {
											f.setDateline(js
													.getString("dateline"));
										}
										if (!js.isNull("lastpost")) {
											f.setLastpost(js
													.getString("lastpost"));
										}
										if (!js.isNull("lastposter")) {
											f.setLastposter(js
													.getString("lastposter"));
										}
										if (!js.isNull("views")) {
											f.setViews(js.getString("views"));
										}

										if (!js.isNull("replies")) {
											f.setReplies(js
													.getString("replies"));
										}

										if (!js.isNull("digest")) {
											f.setDigest(js.getString("digest"));
										}
										if (!js.isNull("attachment")) {
											f.setAttachment(js
													.getString("attachment"));
										}
										if (!js.isNull("recommend_add")) {
											f.setRecommend_add(js
													.getString("recommend_add"));
										}
										if (!js.isNull("cover")) {
											f.setCover(js.getString("cover"));
										}
										if (!js.isNull("message")) {
											f.setMessage(js.getString("message"));
										}
										// The category name is read only for threads with a
										// nonzero typeid, matching the adapter, which shows it
										// only in that case.
										if (f.getTypeid() != 0) {
											if (!js.isNull("typename")) {
												f.setTypename(js
														.getString("typename"));
											}
										}

										if (!js.isNull("avatarsrc")) {
											f.setAvatarsrc(js
													.getString("avatarsrc"));
										}

										flist.add(f);
									}
								}
								// Post results replace any user rows so the two lists never hold
								// data at the same time.
								userlt.clear();
								// The banner shows the term and the hit count; its quote marks are
								// typographic characters inside the string.
								messagecount.setText("共搜索到”" + message + "“相关内容" + count
										+ "条数据");
								forumListAdapter.notifyDataSetChanged();
							} else {
								JSONObject D = new JSONObject(Data);
								JSONArray ja = new JSONArray(D.getString("list"));
								// In user mode page stays 1, so every user search replaces the
								// list.
								if (page == 1) {

									userlt.clear();
								}
								if (!D.isNull("count")) {
									count = D.getInt("count");
								}
								messagecount.setVisibility(View.VISIBLE);
								if (ja.length() > 0) {
									frameLayout1.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
									for (int i = 0; i < ja.length(); i++) {
										Variables user = new Variables();
										JSONObject j = ja.getJSONObject(i);
										if (!j.isNull("avatorsrc")) {
											user.setAvatorsrc(j
													.getString("avatorsrc"));
										}
										if (!j.isNull("uid")) {
											user.setMember_uid(j.getString("uid"));
										}
										if (!j.isNull("username")) {
											user.setMember_username(j
													.getString("username"));
										}

										userlt.add(user);
									}

									// When the server gives no total, the number of users received
									// is shown instead; for example 7 users and count 0 shows 7.
									if (count == 0) {
										count = userlt.size();
									}
								}
								// Clears post results so switching back to post mode starts empty.
								if (flist != null) {
									flist.clear();
								}
								messagecount.setText("共搜索到”" + message + "“相关内容"
										+ count + "条数据");
								useradapter.notifyDataSetChanged();
							}
						} else if (Status == -2) {
							// The Message field holds a JSON string whose messagestr is shown to
							// the user.
							showToastUtil(new JSONObject(json.getString("Message")).getString("messagestr"));

						}
					} catch (Exception ex) {
						ex.printStackTrace();
						showToastUtil("获取数据失败");
					}

				}

			});

		}

		// Ends both pull animations as soon as the request is sent or the empty-term prompt is
		// shown.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	private void getonclicklistener() {
		seek_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View vs) {
				// A new search from the box always starts at page 1, and the trimmed term is saved
				// in Messsage for later paging.
				page = 1;
				String message = seekmessage.getText().toString().trim();
				getdatamessage(message);
				Messsage = message;
			}
		});
		seekmessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the box holds non-blank text.
				if (seekmessage.getText().toString().trim().length() > 0) {
					seek_delete.setVisibility(View.VISIBLE);
				} else {
					seek_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Hidden before each edit; onTextChanged then decides whether it comes back.
				seek_delete.setVisibility(View.GONE);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		seek_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers the watcher, which hides this button again.
				seekmessage.setText("");
			}
		});

		seek_tiezi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow flips while the type popup is open, and the dismiss listener restores
				// it however the popup closes.
				seek_jiantou.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.forum_seek_shang));
				showPopupWindowSeek();
				pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// 消失的时候改变背景
						seek_jiantou.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.forum_seek_xia));

					}

				});

			}
		});

		seek_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Comm callback for the "seekinit" request: reads its JSON, and when Status is 0 or more and
	 * the keywords array is non-empty, replaces keyword and re-feeds the cloud; an empty array
	 * keeps the placeholders, and parse errors are only logged.
	 */
	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id,this);
		System.out.print(json);

		try {
			JSONObject j = new JSONObject(json);
			int Status = j.getInt("Status");
			if (Status >= 0) {
				JSONObject jss = new JSONObject(j.getString("Data"));
				JSONArray ja = new JSONArray(jss.getString("keywords"));
				if(ja.length()>0)
				{
					keyword = new String[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						keyword[i]=ja.get(i).toString();
					}
					keywordsHandler.sendEmptyMessage(0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The remaining Comm callbacks are no-ops, so progress, errors, cancels and cached replies
	 * leave the screen unchanged.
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
	 * Clears the static adapter and pull view only when they belong to this instance, so a newer
	 * instance's references are kept.
	 */
	@Override
	protected void onDestroy() {
		if (forumListAdapter != null && forumListAdapter.activity == this) {
			forumListAdapter = null;
		}
		if (mAbPullToRefreshView != null
				&& mAbPullToRefreshView.getContext() == this) {
			mAbPullToRefreshView = null;
		}
		super.onDestroy();
	}

}
