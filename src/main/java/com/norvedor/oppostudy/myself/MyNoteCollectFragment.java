/*
 * Fragment listing the user's collected notes, with pull-down refresh, pull-up paging, tag
 * filtering and keyword search. lazyLoad builds the views and sends the first request once.
 * getData and SeekMessge build the list URL from page, selected tag ids and search text, and send
 * it through Comm, whose callbacks route by request id (LOADINFO or DEL_COLLECT_DATA). getNote
 * parses a list response into myNotes and merges its tags into tagList. resultBack edits tagIdList
 * before the next load.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.CollectTagAdapter;
import com.norvedor.oppostudy.myself.adapter.MyNoteAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏-笔记页面
 */
public class MyNoteCollectFragment extends LazyFragment implements
		Comm.OnDownloadListener, SimpleResultBack {
    private View view;
    /**
     * Set in onCreateView; lazyLoad does nothing until it is true.
     */
    private boolean isPrepared;//标志位，标志已经初始化完成。
	private AbPullToRefreshView mAbPullToRefreshView;//上提 下拉 刷新
	private ListView mlv_articleListView;//list 控件
	private MyNoteAdapter myNoteAdapter;//适配器
	private List<MyNotes> myNotes;// 笔记
	/**
	 * Page sent to the server, starting at 1. A pull-up increments it, and a failed or cancelled
	 * list load steps it back.
	 */
	private int page = 1;// 页数
	private String url;// 请求路径
	/**
	 * Request id for list loads; the callbacks compare against it to choose how a response is
	 * handled.
	 */
	private static String LOADINFO = "LOADINFO";//加载
	private String message = "";//搜索内容
	/**
	 * Passed as a string flag to Comm.load. It is "true" from view creation until a refresh, a
	 * page load or a return from the details screen sets it to "false".
	 */
	private String istype = "true";//是否第一次访问后台
	private static String DEL_COLLECT_DATA = "DEL_COLLECT_DATA";//删除
	private Dialog tagDialog;
	private CollectTagAdapter collectTagAdapter;
	private ListView listview;//标签选择
	private List<Rank> tagList = new ArrayList<>();//标签
	/**
	 * Ids of the tags checked in the tag dialog. They are kept across dialog openings and joined
	 * into the tagId parameter.
	 */
	private List<Integer> tagIdList = new ArrayList<>();//选中标签Id列表
	/**
	 * Position of the long-pressed item, read later by the option dialog's click handlers.
	 */
	private int selPosition = -1;
	private int delNoteId = -1;// 待删除收藏的笔记Id
	private ImageView imageView1;//标签
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// isPrepared is set before lazyLoad so that the first call can pass its checks.
		view = inflater.inflate(R.layout.mynotecollect, null); //视图
		isPrepared = true;
		istype = "true";
		lazyLoad();
		return view;
	}
	/**
	 * 加载视图
	 */
	private void findView() {
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setVisibility(View.VISIBLE);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tagList is filled only by getNote, so the dialog is offered only after a
				// response that contained tags.
				if(tagList != null && tagList.size()<=0){
					ToastUtil.showToast(getActivity(), "您还没有添加任何标签");
				}else{
					// 选择列表显示view
					tagDialog = new Dialog(getActivity(), R.style.myDialogTheme);
					View dialogView = LayoutInflater.from(getActivity()).inflate(
							R.layout.askdialog2, null);
					listview = (ListView) dialogView.findViewById(R.id.listView1);
					// This fragment is passed as the adapter's SimpleResultBack. resultBack edits
					// tagIdList, the same list object given to the adapter here.
					collectTagAdapter = new CollectTagAdapter(getActivity(), tagList,tagIdList,MyNoteCollectFragment.this);
					Button btn = (Button) dialogView.findViewById(R.id.bt_submit);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming restarts from page 1 with the chosen tags and allows
							// cached data to be shown.
							page = 1;
							getData("false",true);
							tagDialog.dismiss();
						}
					});
					listview.setAdapter(collectTagAdapter);
					tagDialog.setContentView(dialogView);
					tagDialog.show();
				}
			}
		});

		myNotes = new ArrayList<MyNotes>();
		mlv_articleListView = (ListView) view.findViewById(R.id.mlv_articleListView);
		myNoteAdapter = new MyNoteAdapter(myNotes, getActivity(),true);
		mlv_articleListView.setAdapter(myNoteAdapter);
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getActivity(),MyNoteDetails.class);
				// The note id is sent as a string. Request code 120 is what onActivityResult
				// checks before reloading.
				intent.putExtra("id", ""+myNotes.get(position).getId());
				startActivityForResult(intent, 120);
			}
		});
		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
                   int position, long id) {
				// Stored in a field because the dialog's handlers run later and read myNotes at
				// this position.
				selPosition = position;
				final Dialog optionDialog = new Dialog(getActivity(),
						R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mycorusecollect_item_log, null);
				LinearLayout l1 = (LinearLayout) dialogView.findViewById(R.id.linear1);
				LinearLayout l2 = (LinearLayout) dialogView.findViewById(R.id.linear2);
				LinearLayout l3 = (LinearLayout) dialogView.findViewById(R.id.linear3);
				l1.setOnClickListener(new View.OnClickListener() {// 移至标签

					@Override
					public void onClick(View v) {
                        // Moving to a tag sends the collect record id, not the note id. It also
                        // sets the shared GameURL title and back name before starting the screen.
                        Intent i = new Intent(getActivity(), MyCollectLabel.class);
                        i.putExtra("id", myNotes.get(selPosition).getCollectId());
                        i.putExtra("type", "N");
                        i.putExtra("flag", 1);
                        GameURL.Title = "移至标签";
                        GameURL.BackName = "";
                        startActivity(i);
						optionDialog.dismiss();
					}
				});
				l2.setOnClickListener(new View.OnClickListener() {// 移除收藏

					@Override
					public void onClick(View v) {
						Comm comm = new Comm(getActivity());
						// The note id is stored before the request so that onFinish can find and
						// drop the matching row. The request sends the same id as targetId with
						// target type N.
						delNoteId = myNotes.get(selPosition).getId();
						 String url = GameURL.URL
					                + "interfaceapi/collect/collect!collect.action?token="
					                + GameURL.Token(getActivity())
					                + "&targetId="
					                + myNotes.get(selPosition).getId()
					                + "&targetType=N";
						MyLog.e("zh", url);
					     comm.setOnDownloadListener(MyNoteCollectFragment.this);
					     comm.load(DEL_COLLECT_DATA,url, "", "true", false);
						 optionDialog.dismiss();
					}
				});
				l3.setOnClickListener(new View.OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						optionDialog.dismiss();
					}
				});
				optionDialog.setContentView(dialogView);
				optionDialog.show();
				WindowManager.LayoutParams params =
						optionDialog.getWindow().getAttributes();
				params.width = (int) (getResources().getDimension(R.dimen.common_measure_300dp));
				optionDialog.getWindow().setAttributes(params);
				return true;
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mAbPullToRefreshView);// 下拉 上提

		// 设置头部和底部的颜色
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
		// 设置头部和底部的进度图
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A pull-down always reloads page 1, and getNote then clears myNotes
						// before adding rows.
						page = 1;
						istype = "false";
						getData("false",false);
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// page is raised before the request; onError and onCancel lower it again
						// if the load fails.
						page++;
						istype = "false";
						getData("false",false);
					}
				});
		mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad,
				"暂时没有笔记收藏\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources()
				.getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15f);

	}
	/**
	 * Selected tag ids are joined with "~": ids 3, 7 and 12 give tagId=3~7~12, and an empty
	 * selection gives an empty tagId. The search text in message carries over from the last
	 * SeekMessge call. istype and needShowCache are passed on to Comm.load.
	 */
	private void getData(String isShowDialog,boolean needShowCache) {
		String tagId = "";
		if(tagIdList.size()>0){
			for(int i=0;i<tagIdList.size();i++){
				tagId = tagId+String.valueOf(tagIdList.get(i));
				if(i!=tagIdList.size()-1){
					tagId = tagId+"~";
				}
			}
		}
		url = GameURL.URL+ "interfaceapi/collect/collect!getCollectList.action?token="
                + GameURL.Token(getActivity())+ "&type=N&rp=10&page="+ page+"&userId=" + GameURL.UserLog(getActivity())[0]+"&tagId="+tagId+"&searchContent="+message;
		MyLog.e("zh",url);
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(MyNoteCollectFragment.this);
		comm.load(LOADINFO, url, "", istype, needShowCache);
	}
	/***
	 * 解析笔记收藏列表和标签列表
	 */
	private void getNote(String id, JSONObject jsonObject) throws JSONException {
		// Page 1 replaces the list and later pages append, so the list holds every page loaded
		// since the last reset.
		String collectJson = jsonObject.getString("collectList");
		if (page == 1) {
			myNotes.clear();// 第一页清空数据
		}
		JSONArray jsonArray = new JSONArray(collectJson);
		// An empty page keeps the existing rows and shows the alert only if no notes remain, as
		// when page 1 comes back empty.
		if (jsonArray.length() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
			for (int i = 0; i < jsonArray.length(); i++) {
				MyNotes n = new MyNotes();
				JSONObject object = jsonArray.getJSONObject(i);
				// The outer id is the collect record id; the note's own id comes from the nested
				// note object.
				n.setCollectId(object.getInt("id"));
				JSONObject noteObject = object.getJSONObject("note");
				n.setId(noteObject.getInt("id"));
				n.setTitle(noteObject.getString("title"));
				n.setContent(noteObject.getString("content"));
				n.setTargettype(noteObject.getString("type"));
				n.setCreatorName(noteObject.getString("creatorName"));
				n.setZanTotal(noteObject.getInt("zanTotal"));
				n.setCollectTotal(noteObject.getInt("collectTotal"));
				n.setCreatedate(noteObject.getString("createdate"));
				myNotes.add(n);
			}
		} else {
			if(myNotes.size()>0){
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}else{
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
		}
		// Tags are merged by id, keeping the first Rank seen for each id. Its flag holds the
		// server's isNotChecked value.
		jsonArray = jsonObject.getJSONArray("tagList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Rank rank = new Rank();
			rank.setId(object.getInt("id"));
			rank.setName(object.getString("name"));
			rank.setFlag(object.getBoolean("isNotChecked"));
			boolean has = false;
			for(int j=0; j< tagList.size();j++){
				if(tagList.get(j).getId()==rank.getId()){
					has = true;
					break;
				}
			}
			if(!has){
				tagList.add(rank);
			}
		}
	}
	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Stepping back undoes the page++ of a failed pull-up, so the next pull-up asks for the
		// same page. For example, page 3 fails, page becomes 2, and the next pull-up requests 3
		// again.
		if (LOADINFO.equals(id) && page > 1) {
			page--;
		}
		// The alert appears only when there are no rows; rows already shown stay.
		if(myNotes.size()==0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
		// A cancel also undoes the page step but leaves the alert as it is.
		if (LOADINFO.equals(id) && page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	/***
	 * 缓存
	 */
	@Override
	public void onReadCache(String id, String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Cached responses with code 0 or more are parsed the same way as fresh ones. A parse
			// failure shows the empty-list alert.
			if (jsonObject.getInt("code") >= 0) {
				if (id.equals(LOADINFO)) {
					getNote(id, jsonObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}

	@Override
	public void onFinish(String id) {
		try {
			// Comm.getJSONObject looks up the response text for this request id. An empty result
			// skips parsing but still reaches the refresh below.
			String str = Comm.getJSONObject(id,getActivity());
			if (!StrUtil.isEmpty(str)) {
				JSONObject jsonObject = new JSONObject(str);
				if(jsonObject.getInt("code")>=0){
					if (id.equals(LOADINFO)) {
						getNote(id, jsonObject);
					} else if (DEL_COLLECT_DATA.equals(id)) {// 取消收藏
						// Removes the note whose id was sent with the delete request.
						for (int i = 0; i < myNotes.size(); i++) {
							if (myNotes.get(i).getId() == delNoteId) {
								myNotes.remove(i);
								break;
							}
						}
						// The server's codeDesc text is shown after the row is removed.
						Toast.makeText(getActivity(),
								jsonObject.getString("codeDesc"), 2000).show();
						if(myNotes.size()>0){
							mAbPullToRefreshView.onAlertViewVisibility(false);
						}else{
							mAbPullToRefreshView.onAlertViewVisibility(true);
						}
					}
				}else{
					// A negative code shows the server's desc text instead.
					Toast.makeText(getActivity(),jsonObject.getString("desc"), 2000).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every response, parsed or not, so the list and both refresh indicators are
		// always updated.
		myNoteAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	protected void lazyLoad() {
		// Returns unless the view exists, the fragment is visible and no load has happened yet.
		// Clearing isFirst means the views and listeners are set up once.
		if(!isPrepared || !isVisible || !isFirst) {
	         return;
	     }
		isFirst = false;
		findView();//初始化控件
		getData("true",true);
	}

	@Override
	public void resultBack(Object obj) {
		// A Rank with flag false removes its first matching id from tagIdList, and flag true
		// appends its id. Other objects are ignored.
		if(obj instanceof Rank){
			Rank rank = (Rank)obj;
			if (!rank.isFlag()) {// 移除
				int position = -1;
				for(int i =0;i<tagIdList.size();i++){
					if (tagIdList.get(i) == rank.getId()) {
						position = i;
						break;
					}
				}
				if(position!=-1){
					tagIdList.remove(position);
				}
			} else {// 添加
				tagIdList.add(rank.getId());
			}
		}
	}

	/***
	 * 搜索笔记收藏
	 */
	public void SeekMessge(String keyword,FragmentActivity activity) {
		// A search restarts from page 1 and keeps the keyword in message, so later refreshes and
		// page loads send the same search text.
		page = 1;
		message = keyword;
		String tagId = "";
		if(tagIdList.size()>0){
			for(int i=0;i<tagIdList.size();i++){
				tagId = tagId+String.valueOf(tagIdList.get(i));
				if(i!=tagIdList.size()-1){
					tagId = tagId+"~";
				}
			}
		}
		url = GameURL.URL+ "interfaceapi/collect/collect!getCollectList.action?token="
                + GameURL.Token(activity)+ "&type=N&rp=10&page="
                + page+"&userId=" + GameURL.UserLog(activity)[0]+"&tagId="+tagId+"&searchContent="+message;
		MyLog.e("zh",url);
		// Uses the given activity for the token, user id and Comm, and passes false for
		// needShowCache.
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(MyNoteCollectFragment.this);
		comm.load(LOADINFO, url, "", istype, false);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result from the details screen clears the list and reloads page 1;
		// resultCode is not checked.
		if(requestCode == 120&&data!=null){
			page = 1;
			istype = "false";
			myNotes.clear();
			getData("false",false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
