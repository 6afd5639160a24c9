/*
 * Shows a paged, pull-to-refresh list of announcements that are fetched from the server ten at a
 * time and searched by the text typed in the HandMessage header fragment. Pulling down reloads
 * page 1 and pulling up asks for the next page. onFinish parses each reply into announList, the
 * same list the adapter renders, and onFinish and onError undo the page increment when nothing new
 * arrives. Tapping an item opens InformationActivity for a result, and the returned like count and
 * the static comment delta are written back into that row.
 */
package com.norvedor.oppostudy.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Announ;
import com.norvedor.oppostudy.myself.adapter.InformActionListAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformActionList extends FragmentActivity implements
		Comm.OnDownloadListener, com.norvedor.oppostudy.HandMessage.MyHeadListener {
	InformActionListAdapter adapter;

	/**
	 * 
	 * 下拉刷新View
	 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	/**
	 * The page most recently requested from the server, starting at 1.
	 */
	private int page = 1;
	/**
	 * Passed as the fourth argument to Comm.load; it is "true" only for the first load and becomes
	 * "false" after any pull.
	 */
	private String istype = "true";
	/**
	 * Search text taken from the header fragment and sent URL-encoded as searchContent.
	 */
	private String message = "";
	/**
	 * The adapter holds this same list, so entries are only cleared or added in place, followed by
	 * notifyDataSetChanged.
	 */
	private List<Announ> announList = new ArrayList<Announ>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informactionlist);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		HandMessage leftFragment = new HandMessage();
		transaction.add(R.id.top_informaction, leftFragment, "top_informaction");
		transaction.commit();
		// Views and listeners must exist before getdata, because its reply finishes the pull
		// view's header and footer.
		findviews();
		getdata(true);
		adapter = new InformActionListAdapter(InformActionList.this,
				announList);
		mlv_articleListView.setAdapter(adapter);
	}

	private void findviews() {
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);// 下拉刷新
		/* 设置加载动画颜色 */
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

		/* 设置加载图标 */
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// 设置监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						page = 1;
						istype = "false";
						getdata(false);
					}
				});
		// 设置监听器
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Moves forward before the request; if the reply brings no rows or fails,
						// the page is moved back so the next pull asks for the same page again.
						page++;
						istype = "false";
						getdata(false);
					}
				});

		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Intent intent = new Intent(InformActionList.this,
						InformationActivity.class);
				// The item is marked read locally before opening, and its index travels with the
				// intent so the result can find the row again.
				intent.putExtra("id", "" + announList.get(position).getId());
				intent.putExtra("index", position);
				announList.get(position).setHasRead(1);
				GameURL.BackName = "";
				GameURL.Title = "资讯详情";
				startActivityForResult(intent, 300);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is matched on resultCode 300, not requestCode. The extra "str" is the new
		// like count, and -1 means keep the old one.
		if (300 == resultCode) {
			String str = data.getStringExtra("str");
			if (!StrUtil.isEmpty(str)) {
				int zan = Integer.parseInt(str);
				int index = data.getIntExtra("index", 0);
				if (zan != -1) {
					announList.get(index).setZanTotal(zan + "");
				}
				// GameURL.zixupl holds the comments added on the detail screen; it is added to the
				// row and then reset to 0 so it is not counted twice.
				announList.get(index).setCommentTotal(
						announList.get(index).getCommentTotal()
								+ GameURL.zixupl);
				GameURL.zixupl = 0;
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Builds the list URL from the token, the current page, a page size of 10 and the search text.
	 * The reply comes back to onFinish under the id "friend".
	 */
	private void getdata(boolean needShowCache) {
		String URL = GameURL.URL
				+ "interfaceapi/announ/announ!getAnnounList.action?token="
				+ GameURL.Token(this) + "&page=" + page + "&rp=10"
				+ "&searchContent=" + Uri.encode(message);
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("friend", URL, "", istype, needShowCache);
	}

	@Override
	public void onFinish(String id) {
		boolean loaded = false;
		try {
			JSONObject jo = new JSONObject(Comm.getJSONObject(id, InformActionList.this));
			if (jo.getInt("code") >= 0) {
				JSONArray JS = new JSONArray(jo.getString("announList"));
				// Page 1 replaces the list and later pages append to it.
				if (page == 1) {
					announList.clear();
				}
				if (JS.length() > 0) {
					for (int i = 0; i < JS.length(); i++) {
						Announ ann = new Announ();
						JSONObject jos = JS.getJSONObject(i);
						ann.setId(jos.getInt("id"));
						ann.setIcon(jos.getString("icon"));
						ann.setTitle(jos.getString("title"));
						ann.setCommentTotal(jos.getInt("commentTotal"));
						ann.setHasRead(jos.getInt("hasRead"));
						ann.setZanTotal(jos.getString("zanTotal"));
						ann.setCreateDate(jos.getString("createDate"));
						announList.add(ann);
					}
					loaded = true;
				} else {
					Toast.makeText(InformActionList.this, "没有数据了", 2000)
							.show();
				}
				adapter.notifyDataSetChanged();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success, empty reply and parse error alike. For example, if page 3 comes
			// back empty, page returns to 2 and both pull indicators stop.
			if (!loaded && page > 1) {
				page--;
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// A failed request undoes a next-page step the same way onFinish does, and it also stops
		// both indicators.
		if (page > 1) {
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

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {

		clicklistener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {

	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		tv.setVisibility(View.GONE);
		r.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	/**
	 * A new search starts again from page 1; istype is left as it is.
	 */
	@Override
	public void MySeekMessage(String message) {
		this.message = message;
		page = 1;
		getdata(true);
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {

	}
}
