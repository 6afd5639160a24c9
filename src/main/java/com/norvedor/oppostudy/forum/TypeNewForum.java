/*
 * Shows the newest forum posts for one projectId as a paged list with pull-down refresh and
 * pull-up loading. Every load builds the same request URL from the shared page number count and
 * sends it through a Comm instance. Comm reports back to onFinish, onReadCache or onError. The
 * first two parse the JSON in getJson into forumList, which the adapter also holds. onError and an
 * empty later page roll count back so the same page can be requested again. onResume adds a
 * pending reply-count change, left in GameURL's static fields, to the matching post.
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

/** 论坛模块的最新帖子的界面 */
public class TypeNewForum extends Fragment implements Comm.OnDownloadListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private Activity myActivity;
	private View myview;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * The page number sent as page=. A value of 1 means replace the list, higher values append;
	 * pull-up raises it before each request.
	 */
	private int count = 1;
	/**
	 * The same list object is given to the adapter, so changes here appear after
	 * notifyDataSetChanged.
	 */
	List<ForumHot> forumList = new ArrayList<ForumHot>();
	private ListView mlv_articleListView = null;
	private int projectId;

	/**
	 * projectId travels in the arguments bundle so onCreate can read it back; without arguments it
	 * stays 0.
	 */
	public static TypeNewForum newInstance(int projectId) {
		TypeNewForum newFragment = new TypeNewForum();
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", projectId);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			projectId = bundle.getInt("projectId");
		}
		/** 获取到Activity */
		myActivity = TypeNewForum.this.getActivity();
		// onCreateView sets count back to 1 before each first load.
		count = GameURL.count;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sends the same request as getData("true", false) for the current page.
	 */
	public void setProjectId() {
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		// 拼接请求的url
		String url = GameURL.URL
				+ "interfaceapi/forumintmgt/forum!getForumListForType.action?"
				+ "token=" + GameURL.Token(myActivity)
				+ "&type=NEW&page=" + count + "&rp=10&projectid=" + projectId;
		// The id "new" is what Comm passes back to onFinish and onError.
		comm.load("new", url, "", "true", false);
	}

	// 界面显示
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list and page are reset here so a recreated view starts again from page 1.
		myview = inflater.inflate(R.layout.typehotforum, null);
		forumList.clear();
		count = 1;

		mlv_articleListView = (ListView) myview
				.findViewById(R.id.mlv_articleListView);

		mAbPullToRefreshView = (AbPullToRefreshView) myview
				.findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderCirculaProgressColor(
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView()
				.setHeaderCirculaProgressColor(
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// 列表的点击事件
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StringBuffer sb = new StringBuffer();
				// 拼接图片地址
				for (int i = 0; forumList.get(position).getImgList() != null && i < forumList.get(position).getImgList().size(); i++) {
					if (forumList.get(position).getImgList().size() - 1 != i) {
						sb.append(forumList.get(position).getImgList().get(i));
						sb.append(",");
					} else {
						sb.append(forumList.get(position).getImgList().get(i));
					}
				}

				Intent intent = new Intent(myActivity, TypeForum_Item.class);
				intent.putExtra("name", forumList.get(position)
						.getCreatorName().toString());// 发帖人
				intent.putExtra("max", "" + forumList.get(position).getReplycount());// 评论的个数
				intent.putExtra("message", forumList.get(position).getContent()
						.toString());// 主题内容
				intent.putExtra("date", forumList.get(position)
						.getFcreatedate().toString());// 创建时间
				intent.putExtra("id", "" + forumList.get(position).getId());// 帖子ID
				intent.putExtra("strUrl", sb.toString());// 图片URl
				intent.putExtra("type", "true");
				intent.putExtra("text_title", "");// 帖子的主题

				getActivity().startActivity(intent);
			}
		});
		adapter = new TypeHotForumAdapter(myActivity, forumList, 1);// 1表示最新
		mlv_articleListView.setAdapter(adapter);
		// The first load passes true for the cache flag, so onReadCache may fill the list before
		// the network result arrives through onFinish.
		getData("true", true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有最新贴\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		
		return myview;
	}

	private TypeHotForumAdapter adapter;

	/** 从服务器获取数据 */
	public void getData(String showDialog, boolean showCache) {
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		// 拼接请求的url
		String url = GameURL.URL
				+ "interfaceapi/forumintmgt/forum!getForumListForType.action?"
				+ "token=" + GameURL.Token(myActivity)
				+ "&type=NEW&page=" + count + "&rp=10&projectid=" + projectId;
		comm.load("new", url, "", showDialog, showCache);
	}

	// Fragment被销毁
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** 解析服务器返回的数据 */
	private void getJson(String strJson) {
		if (!StrUtil.isEmpty(strJson)) {
			try {
				JSONObject json = new JSONObject(strJson);
				// Page 1 replaces the list. This happens before parsing, so a page-1 response
				// missing "forum" leaves the list empty.
				if (count == 1) {
					forumList.clear();
				}
				// A missing required key throws into the catch below. Posts already added from
				// this response stay in the list.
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
						// 是否为置顶帖
						if (!forumJson.isNull("top")) {
							forum.setTop(forumJson.getInt("top"));
						}
						// imgList arrives as a JSON string and Gson turns it into a List<String>,
						// e.g. "[\"u1\",\"u2\"]" becomes two URLs.
						String imgstr = forumJson.getString("imgList");
						Gson gson = new Gson();
						List<String> retList = gson.fromJson(imgstr,
								new TypeToken<List<String>>() {
								}.getType());
						forum.setImgList(retList);
						forum.setReplycount(forumJson.getInt("replycount"));
						forum.setTitle(forumJson.getString("title"));
						forumList.add(forum);
					}
				} else if (count > 1) {
					count--;
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Both header and footer animations are stopped whichever one started the load, including
		// when strJson is empty.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// 判断数据是否为空
		if (forumList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	/***
	 * 请求服务器返回的数据
	 */
	@Override
	public void onFinish(String id) {
		getJson(Comm.getJSONObject(id, myActivity));
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
		// onFooterLoad raised count before sending, so a failed page is taken back; page 1 never
		// drops below 1.
		if (count > 1) {
			count--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// 判断数据是否为空
		if (forumList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void onCancel(String id) {
	}

	/** 从回复列表返回时更新评论数 */
	@Override
	public void onResume() {
		// 评论数
		if (GameURL.ForumTypeId2 != -1) {
			for (int i = 0; i < forumList.size(); i++) {
				if (forumList.get(i).getId() == GameURL.ForumTypeId2) {
					int replyCount = forumList.get(i).getReplycount()
							+ GameURL.ForumTypeMax2;
					forumList.get(i).setReplycount(replyCount);
				}
			}
			GameURL.ForumTypeId2 = -1;
			GameURL.ForumTypeMax2 = 0;
			adapter.notifyDataSetChanged();
		}
		super.onResume(); 
	}

	/** 上拉加载 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		count++;
		String url = GameURL.URL
				+ "interfaceapi/forumintmgt/forum!getForumListForType.action?"
				+ "token=" + GameURL.Token(myActivity)
				+ "&type=NEW&page=" + count + "&rp=10&projectid=" + projectId;
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		comm.load("new", url, "", "false", true);
	}

	/** 下拉刷新 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Going back to page 1 makes getJson replace the list, and false is passed for the cache
		// flag.
		count = 1;
		String url = GameURL.URL
				+ "interfaceapi/forumintmgt/forum!getForumListForType.action?"
				+ "token=" + GameURL.Token(myActivity)
				+ "&type=NEW&page=" + count + "&rp=10&projectid=" + projectId;
		Comm comm = new Comm(myActivity);
		comm.setOnDownloadListener(this);
		comm.load("new", url, "", "false", false);
	}

	@Override
	public void onReadCache(String id, String json) {
		if (json != null) {
			getJson(json);
		}
	}
}
