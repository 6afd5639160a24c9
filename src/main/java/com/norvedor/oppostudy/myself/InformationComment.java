/*
 * Shows a paged list of comments on one news item and posts new ones. Both go through the shared
 * Comm loader, and this activity gets the replies in onFinish or onError. The page field is raised
 * before a footer load and lowered again when the page comes back empty or fails. The added field
 * counts successful saves and is returned in the result when the user leaves.
 */
package com.norvedor.oppostudy.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯评论: the comments on one piece of news ("id", as a string) with paging, and a new comment
 * written in TypeForum_item_pl. Leaving returns result 200 with "str", the number of comments
 * added here, which InformationActivity adds to its count.
 */
public class InformationComment extends FragmentActivity implements Comm.OnDownloadListener,
		HandMessageFunction.MyFunctionListener {

	/**
	 * These task ids tell the two kinds of request apart, since every reply arrives in the same
	 * onFinish and onError callbacks.
	 */
	private static final String LOAD_COMMENT = "LOAD_COMMENT";
	private static final String SAVE_COMMENT = "SAVE_COMMENT";

	private String id;
	/**
	 * The page is 1-based. A header pull resets it to 1 and a footer pull raises it before the
	 * request is sent.
	 */
	private int page = 1;
	/**
	 * Only successful saves raise this count. back() returns it as a string.
	 */
	private int added = 0;
	/** name, content and date of each comment. */
	private List<String[]> list = new ArrayList<String[]>();
	private ListView mListView;
	private AbPullToRefreshView mPullRefreshView;
	private RelativeLayout shujurelat;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationcomment);
		APP.Add(this);
		id = getIntent().getStringExtra("id");
		findView();
		GameURL.SetTopTitleAndBackName(this, R.id.informacitonactivity, "informacitonactivity");
		// Only the first load asks Comm for its dialog ("true"). Pull-to-refresh loads pass
		// "false" and rely on the pull view's own spinner.
		getData("true");
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.mListView);
		mPullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		shujurelat = (RelativeLayout) findViewById(R.id.shujurelat);
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Resetting to page 1 makes onFinish clear the list, so a refresh replaces the
				// rows instead of adding to them.
				page = 1;
				getData("false");
			}
		});
		mPullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page is raised before the reply arrives. onFinish lowers it again on an
				// empty page, and onError lowers it on failure.
				page++;
				getData("false");
			}
		});
		EditText tra_review_pl = (EditText) findViewById(R.id.tra_review_pl);
		// With no key listener the field can't be typed into, so a tap only opens
		// TypeForum_item_pl to write the comment.
		tra_review_pl.setKeyListener(null);
		tra_review_pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationComment.this, TypeForum_item_pl.class);
				intent.putExtra("title", "写评论");
				intent.putExtra("conten", "添加评论...");
				intent.putExtra("type", "A");
				// onActivityResult never checks this request code. It acts only on result code 100
				// that carries a non-empty "str".
				startActivityForResult(intent, 100);
			}
		});
		adapter = new BaseAdapter() {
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

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(InformationComment.this).inflate(
							R.layout.informationcomment_item, null);
				}
				// Each row array is {name, content, date}, in the order onFinish builds it.
				String[] c = list.get(position);
				((TextView) convertView.findViewById(R.id.review_item_name)).setText(c[0]);
				((TextView) convertView.findViewById(R.id.review_item_title)).setText(c[1]);
				((TextView) convertView.findViewById(R.id.review_item_date)).setText(c[2]);
				return convertView;
			}
		};
		mListView.setAdapter(adapter);
	}

	/** News comments use the comment service with target type "I", as its likes do. */
	private void getData(String isShowDialog) {
		// Pages hold 10 comments each, so page 3 asks for comments 21 to 30.
		String url = GameURL.URL + "interfaceapi/comment/comment!list.action?token=" + GameURL.Token(this)
				+ "&targettype=I&targetid=" + id + "&page=" + page + "&rp=10";
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load(LOAD_COMMENT, url, "", isShowDialog, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100 && data != null) {
			String str = data.getStringExtra("str");
			if (!StrUtil.isEmpty(str)) {
				try {
					String url = GameURL.URL + "interfaceapi/comment/comment!save.action?token=" + GameURL.Token(this)
							+ "&targettype=I&targetid=" + id + "&content=" + URLEncoder.encode(str, "UTF-8");
					Comm comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load(SAVE_COMMENT, url, "", "true", false);
				} catch (Exception e) {
					MyLog.e("lsh", e.toString());
				}
			}
		}
	}

	@Override
	public void onFinish(String taskId) {
		// If the reply is missing or isn't valid JSON, the JSONObject constructor throws. The
		// catch logs it and the pull view is still told to finish below.
		String json = Comm.getJSONObject(taskId, this);
		try {
			JSONObject jo = new JSONObject(json);
			if (LOAD_COMMENT.equals(taskId)) {
				// Page 1 replaces the list, while later pages are added to the end of it.
				if (page == 1) {
					list.clear();
				}
				if (jo.has("commentList")) {
					JSONArray ja = jo.getJSONArray("commentList");
					// An empty later page steps back one. For example, if pulling from page 2 to 3
					// returns nothing, page goes back to 2, and the next pull asks for page 3
					// again.
					if (ja.length() == 0 && page > 1) {
						page--;
					}
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j = ja.getJSONObject(i);
						list.add(new String[] { j.getJSONObject("user").getString("name"),
								j.getString("content"), j.getString("createDate") });
					}
				}
				adapter.notifyDataSetChanged();
				// The no-data layout shows only when no rows are left after the update.
				shujurelat.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			} else if (SAVE_COMMENT.equals(taskId)) {
				// The reply is the saved comment itself.
				added++;
				Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				// The saved comment is put at the top without reloading, so the page number and
				// the rows already shown stay as they are.
				list.add(0, new String[] { jo.getJSONObject("user").getString("name"),
						jo.getString("content"), jo.getString("createDate") });
				adapter.notifyDataSetChanged();
				shujurelat.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Both finish calls run on every reply, because either a header or a footer load may be in
		// progress.
		mPullRefreshView.onHeaderRefreshFinish();
		mPullRefreshView.onFooterLoadFinish();
	}

	private void back() {
		Intent data = new Intent();
		// For example, two comments saved here give "str" = "2", and the caller adds that to its
		// count.
		data.putExtra("str", String.valueOf(added));
		setResult(200, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back() so the result is set before the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onError(String taskId, int errorCode) {
		// Only a failed load rolls the page back. A failed save changes neither the page nor
		// added.
		if (LOAD_COMMENT.equals(taskId) && page > 1) {
			page--;
		}
		mPullRefreshView.onHeaderRefreshFinish();
		mPullRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int taskId, int percent) {
	}

	@Override
	public void onCancel(String taskId) {
	}

	@Override
	public void onReadCache(String taskId, String json) {
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		// The title bar's back button also leaves through back(), so it returns the same count as
		// the back key.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}
}
