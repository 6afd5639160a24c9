/*
 * Shows one user's history as a pull-to-refresh list. Once loaded, the list's first item is the
 * user's header object, followed by either posts or comments fetched ten per page. getData builds
 * the request for the selected tab and tags it LOAD_SHARE or LOAD_COMMENT. onFinish and onError
 * use that tag with isCurrentTab to ignore answers for a tab no longer shown, then fill or replace
 * itemList or roll page back. The adapter shares itemList and reports taps through resultBack,
 * which switches tab, opens a profile, starts a new post or begins the background-picture flow
 * through backgroundHandler and uploadHandler.
 */
package com.norvedor.oppostudy.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.community.adapter.ShareHistoryAdapter;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.User;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享与评论 / 历史记录: one user's posts (tab 1) or comments (tab 2) in the classmate circle, under
 * that user's header. The user comes in the int extra "friendId"; the title is set by the caller.
 */
public class ShareHistoryActivity extends FragmentActivity implements Comm.OnDownloadListener,
		SimpleResultBack, HandMessageFunction.MyFunctionListener {

	/**
	 * Request tags passed to Comm.load and handed back to onFinish and onError; they pick the JSON
	 * array to parse and tell whether the answer belongs to the shown tab.
	 */
	private static final String LOAD_SHARE = "LOAD_SHARE";
	private static final String LOAD_COMMENT = "LOAD_COMMENT";

	/**
	 * -1 when the starting intent has no "friendId" extra; sent as is in both request URLs.
	 */
	private int friendId;
	/**
	 * Selected tab: 1 posts, 2 comments, 3 header only with no request; starts on posts.
	 */
	private int clickId = 1;
	/**
	 * One-based page of the current tab; reset to 1 on pull-down and tab switch, raised by
	 * pull-up, lowered again when that page fails.
	 */
	private int page = 1;
	/**
	 * A single object kept across loads: parseUser fills it in place and it is re-added as item 0
	 * after each first-page load, so uploadHandler can change it and only notify the adapter.
	 */
	private User user = new User();
	/**
	 * Shared with the adapter; each change here is followed by notifyDataSetChanged.
	 */
	private List<Object> itemList = new ArrayList<Object>();
	private ShareHistoryAdapter adapter;
	private ListView mlv_articleListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private APP app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharehistory_activity);
		APP.Add(this);
		app = (APP) getApplication();
		friendId = getIntent().getIntExtra("friendId", -1);
		findView();
		GameURL.SetTopTitleAndBackName(this, R.id.sharehistory_relat, "sharehistory_relat");
		// The first load passes "true" as Comm.load's dialog flag; pull gestures pass "false".
		getData("true");
	}

	private void findView() {
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Pull-down restarts at page 1, so onFinish clears the list before adding rows.
				page = 1;
				getData("false");
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// If this page fails, onFinish or onError lowers page again so the next pull-up
				// asks for the same page.
				page = page + 1;
				getData("false");
			}
		});
		adapter = new ShareHistoryAdapter(this, itemList);
		adapter.setSimpleResultBack(this);
		mlv_articleListView.setAdapter(adapter);
	}

	/**
	 * Tab 1 lists the user's posts, tab 2 the comments the user wrote in the circle. Both answers
	 * carry the user's header in "user".
	 */
	private void getData(String isShowDialog) {
		String url;
		String id;
		// Tab 3 has nothing to fetch, so both pull indicators are closed at once instead of
		// waiting for a reply.
		if (clickId == 3) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			return;
		}
		if (clickId == 2) {
			id = LOAD_COMMENT;
			url = GameURL.URL + "interfaceapi/comment/comment!list.action?token=" + GameURL.Token(this)
					+ "&targettype=D&userid=" + friendId + "&page=" + page + "&rp=10";
		} else {
			id = LOAD_SHARE;
			url = GameURL.URL + "interfaceapi/content/content!getContentList.action?token=" + GameURL.Token(this)
					+ "&friendId=" + friendId + "&page=" + page + "&rp=10";
		}
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load(id, url, "", isShowDialog, false);
	}

	/**
	 * True only when id matches the selected tab. After switching from posts to comments with a
	 * posts page pending, that reply carries LOAD_SHARE while clickId is 2 and is ignored; on tab
	 * 3 every reply is ignored.
	 */
	private boolean isCurrentTab(String id) {
		return clickId == 2 ? LOAD_COMMENT.equals(id) : clickId == 1 && LOAD_SHARE.equals(id);
	}

	@Override
	public void resultBack(Object obj) {
		try {
			// The callback's type picks the action: Integer a tab, String a user id, Long a new
			// post, null a background change. A String that is not a number makes parseInt throw,
			// which is only logged.
			if (obj instanceof Integer) {
				// 切换分享/评论; tab 3 has no list of its own.
				clickId = (Integer) obj;
				page = 1;
				if (clickId == 3) {
					itemList.clear();
					itemList.add(user);
					adapter.notifyDataSetChanged();
				} else {
					getData("true");
				}
			} else if (obj instanceof String) {
				GameURL.BackName = "";
				GameURL.Title = "个人资料";
				Intent intent = new Intent(this, PersonalDataActivity.class);
				intent.putExtra("userId", Integer.parseInt((String) obj));
				intent.putExtra("ispersonal", "true");
				startActivity(intent);
			} else if (obj instanceof Long) {
				// 写说说
				startActivity(new Intent(this, WriteShuoShuoPopupWindow.class));
			} else if (obj == null) {
				// 更换主题背景
				app.setbackgroundHandler(backgroundHandler);
				Intent intent = new Intent(this, PictureChooseActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/** Same protocol as the classmate circle: picture (what 0/2), then the crop (what 1). */
	private Handler backgroundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// what 0 carries the picker's result Intent and what 2 a Uri itself; either way
				// the picture goes into the shared Data.croppedImage before the crop screen opens.
				if (msg.what == 0 || msg.what == 2) {
					Uri uri = msg.what == 0 ? ((Intent) msg.obj).getData() : (Uri) msg.obj;
					Data.croppedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					Intent intent = new Intent(ShareHistoryActivity.this, CropperActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else if (msg.what == 1 && Data.croppedImage != null) {
					// The handler is removed from the application before the upload starts; the
					// server's answer comes back through uploadHandler.
					app.setbackgroundHandler(null);
					ClassmateCircleActivty.postBackground(ShareHistoryActivity.this, Data.croppedImage, uploadHandler);
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A code of 0 or more means the new background was stored; codeDesc is shown
				// either way.
				JSONObject jo = new JSONObject((String) msg.obj);
				if (jo.getInt("code") >= 0) {
					// user is the same object as item 0, so changing it and notifying redraws the
					// header.
					user.setBackgroundimg(jo.getString("backgroundimg"));
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(ShareHistoryActivity.this, jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			boolean current = isCurrentTab(id);
			// A failed later page rolls back: if page 3 fails, page drops to 2 and the next
			// pull-up asks for 3 again. Page never drops below 1.
			if (current && jo.getInt("code") < 0 && page > 1) {
				page = page - 1;
			}
			if (current && jo.getInt("code") >= 0) {
				// A first page replaces the whole list: cleared, the header refreshed from "user"
				// when present, then re-added as item 0 before the rows.
				if (page == 1) {
					itemList.clear();
					if (jo.has("user")) {
						ClassmateCircleActivty.parseUser(jo.getJSONObject("user"), user);
					}
					itemList.add(user);
				}
				if (LOAD_SHARE.equals(id)) {
					JSONArray ja = jo.getJSONArray("contentList");
					for (int i = 0; i < ja.length(); i++) {
						itemList.add(ClassmateCircleActivty.parseCircle(ja.getJSONObject(i)));
					}
				} else if (LOAD_COMMENT.equals(id)) {
					JSONArray ja = jo.getJSONArray("commentList");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject commentJson = ja.getJSONObject(i);
						Comments comment = new Comments();
						comment.setId(commentJson.getInt("id"));
						comment.setContent(commentJson.getString("content"));
						comment.setCreateDate(commentJson.getString("createDate"));
						comment.setTagetId(commentJson.getInt("targetId"));
						itemList.add(comment);
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Both indicators are closed whatever happened above, including ignored replies and parse
		// errors.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onError(String id, int errorCode) {
		// A network error rolls back a later page the same way a failed answer does.
		if (isCurrentTab(id) && page > 1) {
			page = page - 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		// The title bar's back area just closes this screen.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}
}
