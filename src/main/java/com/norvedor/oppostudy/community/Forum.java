/*
 * Shows a pull-to-refresh list of forum projects loaded from the server, and opens the chosen
 * project's forum on tap. onCreateView marks the fragment prepared and calls lazyLoad, which
 * builds the views once and then starts a request through Comm with this fragment as listener. The
 * cached answer arrives in onReadCache and the fresh one in onFinish; both rebuild the shared
 * projectLists and refresh the adapter. Every callback ends the header refresh and shows the alert
 * view whenever the list is empty.
 */
package com.norvedor.oppostudy.community;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.ForumAdapter;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.forum.ForumActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Forum extends LazyFragment implements Comm.OnDownloadListener{

	private View view;
	private boolean isPrepared;
	/**
	 * Stays true until lazyLoad has run once; setIsFirst sets it again so the next lazyLoad call
	 * rebuilds the views and reloads.
	 */
	boolean isFirst;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	private ForumAdapter forumAdapter = null;
	private ProjectList p;
	/**
	 * Request id given to Comm.load and checked in the callbacks, so only this fragment's response
	 * is parsed.
	 */
	private static String LOAD_INFO = "LOAD_INFO";
	/**
	 * Cleared and refilled in place; item clicks index it by list position, so it must match what
	 * the adapter shows.
	 */
	private List<ProjectList> projectLists = new ArrayList<ProjectList>();
	/**
	 * 初始化view
	 * */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.forum, null);
		isPrepared = true;
		// Set before lazyLoad so that the first call is allowed through.
		isFirst = true;
		lazyLoad();
		return view;
	}

	/**
	 * Results come back asynchronously through onReadCache, onFinish or onError; the dialog flag
	 * is passed as the string "true" or "false".
	 */
	private void getData(String isShowDialog, boolean needShowCache) {
		String head_url = (GameURL.URL
				+ "interfaceapi/projectintmgt/projectmanager!getProjectListForType.action?token="
				+ GameURL.Token(getActivity())
				+ "&type=A&typecode=1");
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		comm.load(LOAD_INFO, head_url, "", isShowDialog, needShowCache);
		
	}

	/**
	 * Must run before getData, because every callback calls methods on mAbPullToRefreshView.
	 */
	private void initView() {
		try {
			mlv_articleListView = (ListView) view
					.findViewById(R.id.mlv_articleListView);
			mAbPullToRefreshView = (AbPullToRefreshView) view
					.findViewById(R.id.mAbPullToRefreshView);
			// 设置进度条的样式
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
			mAbPullToRefreshView.getHeaderView()
					.setHeaderProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView()
					.setFooterProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.progress_circular));

			// 下拉刷新
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// A pull-down skips the dialog and the cache, so only onFinish or
							// onError ends the refresh.
							getData("false",false);
						}
					});
			// The whole list comes from one request, so there is no paging.
			mAbPullToRefreshView.setLoadMoreEnable(false);
			mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// GameURL.Title is static and is set before the activity starts so it can read
					// the project name.
					GameURL.Title = projectLists.get(position).getAppName();
					Intent intent = new Intent(getActivity(), ForumActivity.class);
					intent.putExtra("projectId", projectLists.get(position).getId());
					getActivity().startActivity(intent);
				}
			});
			// Hidden or shown by the callbacks depending on whether projectLists is empty.
			mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有论坛\n点击屏幕刷新界面");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			forumAdapter = new ForumAdapter(getActivity(),projectLists);
			mlv_articleListView.setAdapter(forumAdapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		projectLists.clear();
		p = null;
	}
	public void setIsFirst() {
		isFirst = true;
	}
	@Override
	public void onFinish(String id) {
		// The response text for this id is fetched here, while onReadCache receives its text as a
		// parameter.
		String str = Comm.getJSONObject(id, getActivity());
		try {
			if(LOAD_INFO.equals(id)){
				// Clearing first means a parse that fails partway leaves only the entries read
				// before the failure.
				projectLists.clear();
				// The value is read as a string and parsed again, so it works whether the server
				// sends an array or a JSON-encoded array string.
				JSONArray js = new JSONArray(new JSONObject(str).getString("projectList"));
				if(js.length() > 0){
					for (int i = 0; i < js.length(); i++) {
						// The field is overwritten for each entry and ends up holding the last
						// one.
						p = new ProjectList();
						JSONObject projectObject = js.getJSONObject(i);
						p.setImg(projectObject.getString("img"));
						p.setAddedInd(projectObject.getInt("addedInd"));
						p.setAppName(projectObject.getString("appName"));
						p.setId(projectObject.getInt("id"));
						p.setName(projectObject.getString("name"));
						projectLists.add(p);
					}
				}
				if(forumAdapter != null){
					forumAdapter.notifyDataSetChanged();
				}
			}
			
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Runs after both success and a caught parse error, so the spinner never stays on.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		// An empty projectList array, for example, gives size 0 and shows the "no forum" alert.
		if(projectLists.size() == 0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void onProgress(int id, int progress) {
		
	}

	@Override
	public void onError(String id, int code) {
		// A failed request keeps the list from before, so the alert shows only if nothing was
		// loaded yet.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		if(projectLists.size() == 0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String str) {
		try {
			if(LOAD_INFO.equals(id)){
				projectLists.clear();
				JSONArray js = new JSONArray(new JSONObject(str).getString("projectList"));
				if(js.length() > 0){
					for (int i = 0; i < js.length(); i++) {
						// A local variable, unlike onFinish, so the field is untouched here.
						ProjectList p = new ProjectList();
						JSONObject projectObject = js.getJSONObject(i);
						p.setImg(projectObject.getString("img"));
						p.setAddedInd(projectObject.getInt("addedInd"));
						p.setAppName(projectObject.getString("appName"));
						p.setId(projectObject.getInt("id"));
						p.setName(projectObject.getString("name"));
						projectLists.add(p);
					}
				}
				if(forumAdapter != null){
					forumAdapter.notifyDataSetChanged();
				}
			}
			
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		if(projectLists.size() == 0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}
	
	/**
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {
		// The load needs isPrepared from onCreateView, the inherited isVisible, and the isFirst
		// flag all at once.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		// Cleared before the work starts so that a repeat call cannot start a second load.
		isFirst = false;
		initView();
		getData("true",true);
	}
}
