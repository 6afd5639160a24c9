/*
 * Shows the user's collected courses (type C) in a pull-to-refresh list, 10 rows per page,
 * filtered by the chosen tag ids and a search string. onCreateView marks the fragment prepared and
 * calls lazyLoad, which wires the views once, sends the first request and binds the adapter to
 * collectList. Responses come back keyed by id: "collect" is parsed by getCourse into collectList
 * and tagList, and "sc" removes the long-pressed row. The tag dialog changes tagIdList through
 * resultBack. The handlers share page, index, selectedPosition and the static GameURL flags.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyCollectList;
import com.norvedor.oppostudy.entity.MyCourseColl;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.CollectTagAdapter;
import com.norvedor.oppostudy.myself.adapter.MyCourseCollectAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseCollect extends LazyFragment implements Comm.OnDownloadListener, SimpleResultBack{
	View view;	
	MyCourseCollectAdapter collectAdapter;
	private ListView listview;
	Activity activity;
	/**
	 * Tag ids chosen in the tag dialog, joined with "~" into the tagId parameter; changed only
	 * through resultBack.
	 */
	private List<Integer> tagIdList = new ArrayList<Integer>();
	/**
	 * Set once the view exists; lazyLoad does nothing until it is true.
	 */
	private boolean isPrepared;	
	/**
	 * Search text appended to the list URL unchanged; replaced only by SeekMessge, so later
	 * refreshes and page loads reuse it.
	 */
	private String message="";
	/**
	 * Row last opened for details; onActivityResult adjusts the counts of this row.
	 */
	int selectedPosition;
	private CollectTagAdapter collectTagAdapter;
	/**
	 * One-based page number. Refresh, search and tag filtering reset it to 1, a footer load raises
	 * it, and onError lowers it again when a "collect" request for a page above 1 fails.
	 */
	int page =1;
	/**
	 * Passed as the fourth argument of Comm.load: "true" for the first load and for searches,
	 * "false" for pull gestures.
	 */
	String islog="true";
	List<Rank> tagList = new ArrayList<Rank>();
	List<MyCollectList> collectList = new ArrayList<MyCollectList>();
	Dialog tagDialog;
	ImageView imageView1;
	/**
	 * Also read by the dialog actions and by onFinish, which removes this row when the "sc"
	 * request succeeds.
	 */
	int index =-1;//长按操作索引值
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = LayoutInflater.from(getActivity()).inflate(R.layout.mycoursecollect, null);
		activity = getActivity();
		// Set before calling lazyLoad so the first call can pass if the fragment is already
		// visible.
		isPrepared = true;
		lazyLoad();
		// Clears the shared like and comment flags that onActivityResult reads.
		GameURL.isZan=false;
		GameURL.isPL=false;
		return view;
	}
	/**
	 * Requests one page of collections for the current page, tags and search text; the reply
	 * reaches onFinish under id "collect". needShowCache is passed to Comm.load: lazyLoad passes
	 * true and every other caller passes false.
	 */
	private void getdata(boolean needShowCache) {
		String tagId = "";
		if (tagIdList.size() > 0) {
			// Joins the ids with "~": for [3, 7, 9] tagId is "3~7~9", and an empty list leaves it
			// empty.
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId += String.valueOf(tagIdList.get(i));
				if (i != tagIdList.size() - 1) {
					tagId += "~";
				}
			}
		}

		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/collect/collect!getCollectList.action?token="
				+ GameURL.Token(getActivity()) + "&userId="
				+ GameURL.UserLog(getActivity())[0] + "&type=C&tagId=" + tagId
				+ "&page=" + page + "&rp=" + 10 + "&searchContent="
				+ message;
		MyLog.e("zh", url);
		comm.load("collect", url, "", islog,needShowCache);
	}
	private void findviews() {
		mlv_articleListView = (ListView)view.findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		// A long-press stores the row position in index and opens a three-option dialog: move to a
		// label, send a collect request, or close.
		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				final Dialog optionDialog = new Dialog(activity, R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(activity).inflate(
						R.layout.mycorusecollect_item_log, null);
				LinearLayout l1 = (LinearLayout) dialogView.findViewById(R.id.linear1);
				LinearLayout l2 = (LinearLayout) dialogView.findViewById(R.id.linear2);
				LinearLayout l3 = (LinearLayout) dialogView.findViewById(R.id.linear3);

				l1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(activity,
								MyCollectLabel.class);
						// Passes the collection record id, while the second option sends the
						// course id.
						i.putExtra("id", collectList.get(index).getId());
						i.putExtra("type", "C");
						i.putExtra("flag", 1);
						GameURL.Title = "移至标签";
						GameURL.BackName = "";
						startActivity(i);
						optionDialog.dismiss();
					}
				});
				l2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Comm comm = new Comm(getActivity());
						// targetId is the id of the nested course, not the collection record; the
						// reply reaches onFinish under id "sc".
						String url = GameURL.URL
								+ "interfaceapi/collect/collect!collect.action?token="
								+ GameURL.Token(activity)
								+ "&targetId="
								+ collectList.get(index).getCc()
										.getId() + "&targetType=C";
						comm.setOnDownloadListener(MyCourseCollect.this);
						comm.load("sc", url, "", "true", false);
						optionDialog.dismiss();
					}
				});
				l3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						optionDialog.dismiss();

					}
				});

				optionDialog.setContentView(dialogView);
				optionDialog.show();
				WindowManager.LayoutParams params = optionDialog
						.getWindow().getAttributes();
				// Fixes the dialog width to the common_measure_300dp dimension once it is shown.
				params.width = (int) getResources().getDimension(
						R.dimen.common_measure_300dp);
				optionDialog
						.getWindow()
						.setAttributes(
								params);
				// Returning true consumes the long-press, so the item click listener does not fire
				// as well.
				return true;
			}
		});

		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, // 点击事件
					int position, long id) {
				selectedPosition = position;
				// Only courses with allowLearn open ReadIntroActivity, under request code 160,
				// which onActivityResult checks; other rows only show a toast.
				if(collectList.get(position).getCc().getAllowLearn()){
					Intent intent = new Intent(getActivity(),ReadIntroActivity.class);
					intent.putExtra("id",""+collectList.get(position).getCc().getId());
					GameURL.BackName="";
					GameURL.Title="课程详情";
					startActivityForResult(intent,160);
				}else{
					Toast.makeText(getActivity(), "该课程不存在或已删除！", 1000).show();
				}
			}
		});

		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Pulling down reloads from page 1; getCourse then clears the old rows and tags.
				page = 1;
				islog = "false";
				getdata(false);
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page is raised before the request, and onError undoes this if the request
				// fails.
				page += 1;
				islog = "false";
				getdata(false);

			}
		});
		// The empty-list alert starts visible; getCourse hides it once a page has rows.
		mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有课程收藏\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tags are filled only from a page-1 response, so before one arrives this branch
				// shows a toast.
				if (tagList != null && tagList.size() <= 0) {
					ToastUtil.showToast(getActivity(), "您还没有添加任何标签");
				} else {
					tagDialog = new Dialog(activity, R.style.myDialogTheme);

					View dialogView = LayoutInflater.from(activity).inflate(
							R.layout.askdialog2, null);
					listview = (ListView) dialogView.findViewById(R.id.listView1);
					// The adapter gets the shared tagList and tagIdList plus this fragment as its
					// SimpleResultBack, so toggles arrive in resultBack.
					collectTagAdapter = new CollectTagAdapter(
							activity, tagList, tagIdList,
							MyCourseCollect.this);
					listview.setAdapter(collectTagAdapter);

					Button btn = (Button) dialogView.findViewById(R.id.bt_submit);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming reloads from page 1 with the tagIdList as it is now.
							page = 1;
							getdata(false);
							tagDialog.dismiss();
						}
					});

					tagDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

								}
							});

					tagDialog.setContentView(dialogView);
					tagDialog.show();
				}

			}
		});

	}

	@Override
	public void onFinish(String id) {
		// Reads the response stored for this id and branches on it; a code of zero or more counts
		// as success and negative codes are ignored.
		String str = Comm.getJSONObject(id, activity);
		try {
			JSONObject jo = new JSONObject(str);
			int code = jo.getInt("code");
			if ("sc".equals(id)) {
				if(code>=0){
					// Removes the row at the long-pressed index, refreshes the list, shows the
					// server's codeDesc and shows the alert when no rows remain.
					collectList.remove(index);
					collectAdapter.notifyDataSetChanged();
					Toast.makeText(activity, jo.getString("codeDesc"), 2000).show();
					if(collectList.size()>0){
						mAbPullToRefreshView.onAlertViewVisibility(false);
					}else{
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				}
			}else if ("collect".equals(id)) {
				if(code>=0){
					getCourse(id,jo);
				}		
			}
		} catch (Exception ex) {
			// Parse errors are only logged; both indicators below are still finished.
			ex.printStackTrace();
			MyLog.d("LSH", ex.toString());
		}
		// Both indicators are finished for every id and outcome, so whichever gesture started the
		// request stops spinning.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Shows the alert only when nothing has loaded.
		if(collectList.size()==0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		// Undoes the footer's increment: a failed load of page 3 sets page back to 2, so the next
		// pull asks for page 3 again.
		if ("collect".equals(id) && page > 1) {
			page -= 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void resultBack(Object obj) {

		// A Rank with flag false removes its id from tagIdList; flag true appends it.
		if (obj instanceof Rank) {
			Rank rank = (Rank) obj;
			if (!rank.isFlag()) {
				int position = -1;
				// Finds the index first because remove on a List<Integer> given an int removes by
				// position, not by value.
				for (int i = 0; i < tagIdList.size(); i++) {
					if (tagIdList.get(i).intValue() == rank.getId()) {
						position = i;
						break;
					}
				}
				
				if(position!=-1){
					tagIdList.remove(position);
				}
				return;
			}
			tagIdList.add(rank.getId());
		}
	}

	// 解析标签列表和课程收藏列表
	private void getCourse(String id, JSONObject jo) throws JSONException {

		// Page 1 replaces the rows and tags; any later page appends rows and keeps the tags
		// from page 1.
		if (page == 1) {
			collectList.clear();
			tagList.clear();
		}
		Gson g = new Gson();
		// tagList is parsed from every response but only stored on page 1.
		List<Rank> ranks = g.fromJson(jo.getString("tagList"),
				new TypeToken<List<Rank>>() {
				}.getType());
		if (page == 1) {
			tagList.addAll(ranks);
		}

		// Each entry's course object is parsed again from its string form into a MyCourseColl.
		JSONArray ja = new JSONArray(jo.getString("collectList"));
		if (ja.length() > 0) {

			mAbPullToRefreshView.onAlertViewVisibility(false);

			for (int i = 0; i < ja.length(); i++) {
				MyCollectList cl = new MyCollectList();
				JSONObject j = ja.getJSONObject(i);
				cl.setId(j.getInt("id"));
				MyCourseColl cc = new MyCourseColl();
				JSONObject courseObject = new JSONObject(j.getString("course"));
				cc.setId(courseObject.getInt("id"));
				cc.setCommentTotal(courseObject.getInt("commentTotal"));
				cc.setCollectTotal(courseObject.getInt("collectTotal"));
				cc.setAllowLearn(courseObject.getBoolean("allowLearn"));
				cc.setKnowledgePoint(courseObject.getString("knowledgePoint"));
				cc.setImg(courseObject.getString("img"));
				// stuatus, attId, enrollId and canEnroll are optional. Any other missing key
				// throws JSONException, which ends the loop; rows added before it stay in
				// collectList and the adapter is not notified.
				if(courseObject.has("stuatus"))cc.setStuatus(courseObject.getString("stuatus"));
				cc.setZanTotal(courseObject.getInt("zanTotal"));
				cc.setCreatedate(courseObject.getString("createdate"));
				cc.setComplete(courseObject.getString("complete"));
				cc.setActAttId(courseObject.getString("actAttId"));
				if(courseObject.has("attId"))cc.setAttId(courseObject.getInt("attId"));
				if(courseObject.has("enrollId"))cc.setEnrollId(courseObject.getInt("enrollId"));
				cc.setTitle(courseObject.getString("title"));
				if(courseObject.has("canEnroll"))cc.setCanEnroll(courseObject.getBoolean("canEnroll"));
				cc.setEnrolledTotal(courseObject.getInt("enrolledTotal"));
				cl.setCc(cc);			
				collectList.add(cl);
			}	
			collectAdapter.notifyDataSetChanged();
		} else {
			// An empty page 1 shows the alert; an empty later page keeps the rows already shown.
			if (page == 1) {
				 mAbPullToRefreshView.onAlertViewVisibility(true);
			}
			collectAdapter.notifyDataSetChanged();
		}

	}
	/**     
	 * 搜索关键字
	 * @param message 搜索关键字 (URL-encoded by the caller, MyCollect)
	 */
	public void SeekMessge(String message, Activity a) {
		// Stores the search text and restarts at page 1. The request is built as in getdata but
		// uses the Activity passed in instead of getActivity(), and never asks for the cache.
		this.message = message;
		page = 1;
		islog = "true";
		String tagId = "";
		if (tagIdList.size() > 0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId += String.valueOf(tagIdList.get(i));
				if (i != tagIdList.size() - 1) {
					tagId += "~";
				}
			}
		}
		Comm comm = new Comm(a);
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/collect/collect!getCollectList.action?token="
				+ GameURL.Token(a) + "&userId="
				+ GameURL.UserLog(a)[0] + "&type=C&tagId=" + tagId
				+ "&page=" + page + "&rp=" + 10 + "&searchContent="
				+ message;
		comm.load("collect", url, "", islog, false);
	}

	@Override
	public void onReadCache(String id, String json) {
		
		try {
			JSONObject jo = new JSONObject(json);
			int code = jo.getInt("code");
			if ("collect".equals(id)) {
				if(code>=0){
					getCourse(id,jo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
			
		
	}
	@Override
	protected void lazyLoad() {
		// Runs its body once: isFirst is cleared, and it needs both isPrepared and isVisible.
		if(isPrepared&&isVisible&&isFirst){
			isFirst=false;
			findviews();
			islog = "true";
			getdata(true);
			// The adapter holds collectList itself. getCourse only clears and fills that same
			// list, so notifyDataSetChanged is enough to redraw.
			collectAdapter = new MyCourseCollectAdapter(collectList,
					getActivity());
			mlv_articleListView.setAdapter(collectAdapter);
		}	
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Runs for request code 160, or for any result that carries data.
			if (160 == requestCode || data != null) {
				
				// A like change applies only when isZan is set and isCZ is not -1. isCZ 0 lowers
				// zanTotal but not below 0 (0 stays 0); any other value adds one.
				if(GameURL.isCZ!=-1&&GameURL.isZan){//赞
					if(GameURL.isCZ==0){
						collectList.get(selectedPosition).getCc().setZanTotal(collectList.get(selectedPosition).getCc().getZanTotal()>0?collectList.get(selectedPosition).getCc().getZanTotal()-1:0);
					}else{
						collectList.get(selectedPosition).getCc().setZanTotal(collectList.get(selectedPosition).getCc().getZanTotal()+1);
					}
				}
				if(GameURL.isPL){//评论
					// A new comment raises the opened row's commentTotal by one.
					collectList.get(selectedPosition).getCc().setCommentTotal(collectList.get(selectedPosition).getCc().getCommentTotal()+1);
					
				}
				// The adjusted counts show at once, then the list reloads from page 1 whatever
				// isFX holds, since both branches make the same call.
				page = 1;
				if(GameURL.isFX==0){
					// Reloads from page 1, so the server can replace the locally
					// adjusted counts.
					getdata(false);
				}else{
					getdata(false);
				}
				collectAdapter.notifyDataSetChanged();
			}		
		super.onActivityResult(requestCode, resultCode, data);
}

}
