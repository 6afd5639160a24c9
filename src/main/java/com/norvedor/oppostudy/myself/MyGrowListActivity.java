/*
 * Shows a paged list of completed course items for one knowledge id and date range taken from the
 * launching Intent, with counts per resource type above it. onCreate binds the views, then
 * initView sets up pull-to-refresh, the click handler and the adapter before loadIndex requests
 * page 1. Comm calls onFinish under the key "indexLoad". onFinish parses the items into list and
 * the per-type counts into details, then calls initView again to redraw the counts and the list. A
 * header pull resets page to 1 and a footer pull advances it, and a page-1 response replaces the
 * rows instead of appending.
 */
package com.norvedor.oppostudy.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.GrowListDetail;
import com.norvedor.oppostudy.entity.OpenCourseItem;
import com.norvedor.oppostudy.myself.adapter.GrowListAdapter;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGrowListActivity extends FragmentActivity implements Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener{
	Intent intent;
	String url,startDate,endDate,id;
	/**
	 * Sent as the page query parameter. The pull listeners change it before each request, and
	 * onFinish clears list when it equals 1.
	 */
	private int page = 1;
	/**
	 * Rows backing GrowListAdapter. The click handler reads them by position, so they must stay in
	 * step with the adapter.
	 */
	List<OpenCourseItem> list=new ArrayList<OpenCourseItem>();
	/**
	 * Per-type counts from the response's detail array. Entries are appended on every response and
	 * never removed here, and initView writes each one into its matching TextView.
	 */
	List<GrowListDetail> details=new ArrayList<GrowListDetail>();
	GrowListDetail listDetail;
	TextView sum,tv_doc,tv_course,tv_video,tv_img,tv_docSum,tv_courseSum,tv_videoSum,tv_imgSum;
	GrowListAdapter growListAdapter;
	OpenCourseItem oci;
	/**
	 * Taken from the response's total field and shown in sum. It stays 0 until the first
	 * successful response.
	 */
	int total;
	AbPullToRefreshView mAbPullToRefreshView_grow;
	ListView mlv_grow_trajectory;
	RelativeLayout  no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_trajectory_list);
		// Must run before initView, which dereferences every view found here.
		findById();
		initView();
		GameURL.SetTopTitleAndBackName(this, R.id.rl_grow_list,"initgraltop");
		// The extras are concatenated straight into the request URL, so a missing extra is sent as
		// the text "null".
		intent=getIntent();
		startDate=intent.getStringExtra("startDate");
		endDate=intent.getStringExtra("endDate");
		id=intent.getStringExtra("id");
		// Only the first load passes true for both the cache flag and the dialog flag; pull
		// reloads pass false so they run without a dialog.
		loadIndex(true,"true");
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		mAbPullToRefreshView_grow.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		mAbPullToRefreshView_grow.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		mAbPullToRefreshView_grow.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView_grow.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView_grow.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Resetting to 1 makes onFinish clear list before adding the new rows.
				page = 1;
				loadIndex(false,"false");
			}
		});
		mAbPullToRefreshView_grow.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Advances to the next page of 10, and onFinish appends its rows to the existing
				// ones.
				page++;
				loadIndex(false,"false");

			}
		});
		mlv_grow_trajectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Both branches open ReadIntroActivity with the item id as a string. Only the
				// static title differs: "VIDEO" gets the video intro title and any other rescode
				// gets the reading title.
				if (list.get(position).getRescode().equals("VIDEO")) {
					Intent intent = new Intent(MyGrowListActivity.this,
							ReadIntroActivity.class);
					intent.putExtra("id", list.get(position).getId()+"");
					startActivity(intent);
					GameURL.Title = "视频简介";
				} else {
					Intent intent = new Intent(MyGrowListActivity.this,
							ReadIntroActivity.class);
					intent.putExtra("id", list.get(position).getId()+"");
					GameURL.Title = "阅读简介";
					startActivity(intent);
				}
			}
		});
		// On the call from onCreate, total is still 0 and details is empty, so the summary shows 0
		// and the loop below does nothing.
		sum.setText(total+"");
		for (int i = 0; i < details.size(); i++) {
			// Any code other than the three matched falls into the last branch and sets the image
			// counts. Because details accumulates, a later entry with the same code overwrites the
			// text an earlier one set.
			if (details.get(i).getCode().equals("COURSE")) {
				tv_course.setText("课程");
				tv_courseSum.setText(details.get(i).getData() + "");
			} else if (details.get(i).getCode().equals("DOC")) {
				tv_doc.setText("文档");
				tv_docSum.setText(details.get(i).getData() + "");
			}
			else if (details.get(i).getCode().equals("VEDIO")) {
				tv_video.setText("视频");
				tv_videoSum.setText(details.get(i).getData() + "");
			}else{
				tv_img.setText("图文");
				tv_imgSum.setText(details.get(i).getData() + "");
			}
		}
		// The adapter is created on the first call from onCreate. Later calls share the same list
		// and only notify it, which onFinish relies on when it calls notifyDataSetChanged for page
		// 1.
		if (growListAdapter == null) {
			growListAdapter=new GrowListAdapter(this, list);
			mlv_grow_trajectory.setAdapter(growListAdapter);
		} else {
			growListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 控件初始化
	 */
	private void findById(){
		no_data=(RelativeLayout) findViewById(R.id.rl_growlist_nodata);
		mAbPullToRefreshView_grow=(AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView_grow);
		mlv_grow_trajectory=(ListView) findViewById(R.id.mlv_grow_trajectory);
		sum=(TextView) findViewById(R.id.tv_grow_sumnumber_list);
		tv_video=(TextView) findViewById(R.id.tv_grow_video_list);
		tv_videoSum=(TextView) findViewById(R.id.tv_grow_videoSum_list);
		tv_doc=(TextView) findViewById(R.id.tv_grow_doc_list);
		tv_docSum=(TextView) findViewById(R.id.tv_grow_docSum_list);
		tv_course=(TextView) findViewById(R.id.tv_grow_case_list);
		tv_courseSum=(TextView) findViewById(R.id.tv_grow_caseSum_list);
		tv_videoSum=(TextView) findViewById(R.id.tv_grow_videoSum_list);
		tv_videoSum=(TextView) findViewById(R.id.tv_grow_videoSum_list);
		tv_img=(TextView) findViewById(R.id.tv_grow_img_list);
		tv_imgSum=(TextView) findViewById(R.id.tv_grow_imgSum_list);
	}
	/*********************** json **************/
	private void loadIndex(boolean needShowCache,String dialogFlag) {
		// The page size rp=10 is fixed. With page 3, for example, the server is asked for rows 21
		// to 30 of the date range.
		String indexUrl = GameURL.URL
				+ "interfaceapi/growth/growth!getCourseList.action?token="+ GameURL.Token(this)
				+"&knowId="+id+"&start="+startDate+"&end="+endDate+"&rp=10&page="+ page;
		// Each request gets a fresh Comm with this activity as its listener. The "indexLoad" key
		// passed to load is the one onFinish checks.
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("indexLoad", indexUrl, "", dialogFlag,needShowCache);
	}
	
	@Override
	public void onFinish(String id) {
		try {
			String str = Comm.getJSONObject(id,this);
			if ("indexLoad".equals(id)) {
				JSONObject jos=null;
				jos = new JSONObject(str);
				// Clearing before parsing means a refresh replaces the rows. The immediate notify
				// keeps the ListView from holding positions the list no longer has.
				if (page == 1) {
					list.clear();
					growListAdapter.notifyDataSetChanged();
				}
				// A negative code leaves list, details and the views unchanged. Only the spinners
				// are stopped below.
				if (jos.getInt("code") >= 0) {
					total = jos.getInt("total");
					JSONArray jsonArray = new JSONArray(jos.getString("data"));
					JSONArray detailArray=new JSONArray(jos.getString("detail"));
					for (int i = 0; i < detailArray.length(); i++) {
						JSONObject jsonObject = detailArray.getJSONObject(i);
						listDetail=new GrowListDetail();
						listDetail.setData(jsonObject.getInt("data"));
						listDetail.setCode(jsonObject.getString("code"));
						details.add(listDetail);
						
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						oci=new OpenCourseItem();
						oci.setId(jsonObject.getInt("id"));
						oci.setCompleteDate(jsonObject.getString("completeDate"));
						oci.setName(jsonObject.getString("name"));
						oci.setZanTotal(jsonObject.getInt("zanTotal"));
						oci.setCommentTotal(jsonObject.getInt("commentTotal"));
						oci.setImg(jsonObject.getString("img"));
						oci.setCourseImg(jsonObject.getString("courseImg"));
						oci.setRescode(jsonObject.getString("rescode"));
						list.add(oci);
					}
					// The empty-data layout is shown only when no rows exist at all after this
					// page, not merely when this page came back empty.
					if (list.size() == 0) {
						no_data.setVisibility(View.VISIBLE);
					} else {
						no_data.setVisibility(View.GONE);
						// This runs after every non-empty response. Each time it refreshes the
						// adapter over the same list, registers the listeners again and rewrites
						// the summary counts from the accumulated details.
						initView();
					}
				}
			}
		} catch (Exception e) {
			// A missing key or malformed JSON stops parsing at that point. Rows already added for
			// this page stay in list.
			e.printStackTrace();
		}
		// Runs after success, failure and caught exceptions alike, so both the header and footer
		// spinners always stop.
		mAbPullToRefreshView_grow.onHeaderRefreshFinish();
		mAbPullToRefreshView_grow.onFooterLoadFinish();
	}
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
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		// The back area closes this screen.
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
