/*
 * Shows one project's hot forum posts in a pull-to-refresh list, ten posts per page. The first
 * load, a header pull and a footer pull all build the same request URL from the base address, a
 * token, the page counter and the project id, and hand it to a Comm loader with this fragment as
 * listener. Cache hits and finished downloads both go through getJson, which parses posts into
 * forumList, the list the adapter draws from, then stops both spinners and shows the empty alert
 * when nothing is listed. The page counter is shared by these paths: loads set or advance it
 * before the request, and empty pages or errors step it back.
 */
package com.norvedor.oppostudy.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ForumHot;
import com.norvedor.oppostudy.forum.adapter.TypeHotForumAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛
 */
public class TypehotForum extends Fragment implements Comm.OnDownloadListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private int projectId;// 项目ID
	/**
	 * Page number sent with each request; page 1 is treated by getJson as a full reload.
	 */
	private int count = 1;// 当前page
	private Activity myActivity;
	private View myview;

	/**
	 * Backing list handed to the adapter; this class clears and appends to it in place, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	List<ForumHot> forumList = new ArrayList<ForumHot>();
	TypeHotForumAdapter adapter;
	private ListView mlv_articleListView = null;

	public static TypehotForum newInstance(int projectId) {
		// The project id travels in the arguments bundle that onCreate reads back; without
		// arguments projectId stays 0.
		TypehotForum newFragment = new TypehotForum();
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", projectId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle arg = getArguments();
		if (arg != null) {
			projectId = arg.getInt("projectId");
		}
		myActivity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myview = inflater.inflate(R.layout.typehotforum, null);
		// The starting page comes from the shared GameURL.count, and the list is emptied so a
		// recreated view starts from a fresh load rather than earlier rows.
		count = GameURL.count;
		forumList.clear();
		mlv_articleListView = (ListView) myview.findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) myview.findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// 设置颜色
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));

		// 进度条
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Reply count and id are passed as strings; this click passes no image string and
				// an empty title.
				Intent intent = new Intent(myActivity, TypeForum_Item.class);
				intent.putExtra("name", forumList.get(position).getCreatorName().toString());
				intent.putExtra("max", forumList.get(position).getReplycount() + "");
				intent.putExtra("message", forumList.get(position).getContent().toString());
				intent.putExtra("date", forumList.get(position).getFcreatedate().toString());
				intent.putExtra("id", forumList.get(position).getId() + "");
				intent.putExtra("text_title", "");
				intent.putExtra("type", "false");
				getActivity().startActivity(intent);
			}
		});

		adapter = new TypeHotForumAdapter(myActivity, forumList, 0);
		mlv_articleListView.setAdapter(adapter);
		// The first load shows the dialog and reads the cache; results arrive through onReadCache
		// and onFinish.
		getData("true", true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有热门贴\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		return myview;
	}

	/**
	 * 获得数据
	 */
	public void getData(String showDialog, boolean showCache) {
		// Reloads whatever page count already holds without changing it. ForumActivityAdapter
		// calls this with no dialog and no cache. The request id "hot" is handed back in onFinish
		// to fetch the body.
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		StringBuffer sbf = new StringBuffer();
		// With count 2 and projectId 7 the query ends in &type=HOT&page=2&rp=10&projectid=7.
		sbf.append(GameURL.URL).append("interfaceapi/forumintmgt/forum!getForumListForType.action?token=").append(GameURL.Token(myActivity))
				.append("&type=HOT&page=").append(count).append("&rp=10&projectid=").append(projectId);
		comm.load("hot", sbf.toString(), "", showDialog, showCache);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onReadCache(String id, String json) {
		if (json != null) {
			getJson(json);
		}
	}

	private void getJson(String strJson) {
		// An empty string skips parsing, but the spinners still stop and the alert is still
		// updated below.
		if (!StrUtil.isEmpty(strJson)) {
			try {
				JSONObject json = new JSONObject(strJson);
				// Page 1 replaces the rows, so a header refresh does not stack results; later
				// pages append.
				if (count == 1) {
					forumList.clear();
				}
				// A missing forum array throws and is caught below, leaving the list as it was.
				JSONArray forums = json.getJSONArray("forum");
				if (forums.length() > 0) {
					for (int i = 0; i < forums.length(); i++) {
						ForumHot forum = new ForumHot();
						JSONObject forumJson = forums.getJSONObject(i);
						forum.setContent(forumJson.getString("content"));
						forum.setCreatorName(forumJson.getString("creatorName"));
						forum.setFcreatedate(forumJson.getString("fcreatedate"));
						forum.setFcreator(forumJson.getInt("fcreator"));
						forum.setId(forumJson.getInt("id"));
						// top may be JSON null; the item then keeps ForumHot's default top value.
						if (!forumJson.isNull("top")) {
							forum.setTop(forumJson.getInt("top"));
						}
						// imgList is read as text holding a JSON array, which Gson turns into a
						// list of path strings; two paths in the array give a two-entry list.
						String imgstr = forumJson.getString("imgList");
						Gson gson = new Gson();
						List<String> retList = gson.fromJson(imgstr, new TypeToken<List<String>>() {
						}.getType());
						forum.setImgList(retList);
						forum.setReplycount(forumJson.getInt("replycount"));
						forum.setTitle(forumJson.getString("title"));
						forumList.add(forum);
					}
				} else if (count > 1) {
					// An empty later page means the end was passed, so the page is stepped back
					// for the next footer pull to ask for it again: count 3 with no posts becomes
					// 2.
					count--;
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// A failure stops at the failing item: items added before it stay in forumList,
				// but the adapter is not notified.
				e.printStackTrace();
			}
		}
		// These run whatever the parse outcome, so neither spinner is left running.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (forumList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}

	}

	@Override
	public void onFinish(String id) {
		// Fetches the downloaded body for this request id from Comm and parses it the same way as
		// a cache hit.
		getJson(Comm.getJSONObject(id, myActivity));
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// On error the list is kept as it is. The page advanced for a further load is stepped
		// back so it is requested again, the spinners stop and the empty alert is updated.
		if (count > 1) {
			count--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (forumList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onResume() {
		// GameURL.ForumTypeId holds a post id whose reply count must change, or -1 for none. The
		// delta is added to the matching post: 5 replies plus a delta of 2 shows 7. Both fields
		// are then reset so the delta is applied once.
		if (GameURL.ForumTypeId != -1) {
			for (int i = 0; i < forumList.size(); i++) {
				if (forumList.get(i).getId() == GameURL.ForumTypeId) {
					int replyCount = forumList.get(i).getReplycount();
					replyCount += GameURL.ForumTypeMax;
					forumList.get(i).setReplycount(replyCount);
				}
			}
			GameURL.ForumTypeId = -1;
			GameURL.ForumTypeMax = 0;
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page is advanced before the request; if it comes back empty or fails, getJson or
		// onError steps it back. No dialog, and the cache may be read.
		count++;
		StringBuffer sbf = new StringBuffer();
		sbf.append(GameURL.URL).append("interfaceapi/forumintmgt/forum!getForumListForType.action?token=").append(GameURL.Token(myActivity))
				.append("&type=HOT&page=").append(count).append("&rp=10&projectid=").append(projectId);
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		comm.load("hot", sbf.toString(), "", "false", true);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Back to page 1 so getJson clears the list before adding the new results; showCache is
		// false here.
		count = 1;// 初始值
		StringBuffer sbf = new StringBuffer();
		sbf.append(GameURL.URL).append("interfaceapi/forumintmgt/forum!getForumListForType.action?token=").append(GameURL.Token(myActivity))
				.append("&type=HOT&page=").append(count).append("&rp=10&projectid=").append(projectId);
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		comm.load("hot", sbf.toString(), "", "false", false);
	}

}
