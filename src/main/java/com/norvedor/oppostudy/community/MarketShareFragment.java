/*
 * A lazily loaded fragment that shows a paged list of SALE_SHARE questions, with a category filter
 * dialog, posting, a detail screen and deletion by the author. onCreateView marks the view as
 * prepared and calls lazyLoad, which on its first allowed run wires the views in findViews and
 * calls getdata. getdata sends two Comm requests, the list and the category catalog, and both
 * report back to onFinish, which tells them apart by their id string. page, selPosition,
 * knowledgeid, listItems and ranks are shared by the listeners, the callbacks and
 * MarketShareHandler. Child screens reach MarketShareHandler only after it has been registered on
 * APP, just before they are launched.
 */
package com.norvedor.oppostudy.community;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.MarkShareFragmentAdapter;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.ListDialogadapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能描述:市场分享
 */
public class MarketShareFragment extends LazyFragment implements HandMessage.MyHeadListener,
		SimpleResultBack, Comm.OnDownloadListener {
	/** 请求数据  */
	private String LOAD_DATA = "LOAD_DATA";
	/** 刷选分类  */
	private String SEARCH_AskingClassify = "SEARCH_AskingClassify";
	/** 删除  */
	private String DEL_DATA="DEL_DATA";
	private ImageView rl_fenxiang, rl_shaixuan;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mlv_articleListView;
	private MarkShareFragmentAdapter mAdapter;
	/**
	 * Built on the first filter click and reused afterwards; it shows categoryDialogView from
	 * loadCategoryDialog.
	 */
	private Dialog categoryDialog;
	private LayoutInflater inflater;
	private View view ,categoryDialogView;
	private APP app;
	private DisplayMetrics dm;
	/** 搜索类型，空为全部  */
	private String searchType = "";
	/**　 页码 */
	private int page = 1;
	/** 点击记录位置  */
	private int selPosition = -1;
	/**
	 * The adapter wraps this same list, so any change needs mAdapter.notifyDataSetChanged; it is
	 * cleared when page 1 is parsed.
	 */
	private List<KnowQuestionList> listItems = new ArrayList<KnowQuestionList>();
	/**
	 * Filter categories shared with listDialogadapter; index 0 is the "全部" entry kept from the
	 * previous parse, and the rest are rebuilt from each catalog response.
	 */
	private List<Rank> ranks = new ArrayList<Rank>();
	private ListDialogadapter listDialogadapter;
	/**
	 * -1 means no category filter, and the request sends it as knowledgeid=0.
	 */
	private int knowledgeid = -1;
	/**
	 * Used both to carry the old first entry across ranks.clear() and as the temporary object
	 * while parsing each child category.
	 */
	private Rank rank=null;
	/**
	 * Set only in onCreateView, so lazyLoad never touches the views before they are inflated.
	 */
	private boolean isPrepared;
	/**
	 * Guards lazyLoad so findViews and the first request run once.
	 */
	boolean isFirst;
	/**
	 * 通知刷新列表
	 */
	public static final int ADDQUESTION = 1 ;
	/**
	 * 通知更新单条数据
	 */
	public static final int NOTIFIQUESTION = 2 ;
	
	/**
	 * After this call the next permitted lazyLoad runs findViews again, which builds a new adapter
	 * and listeners, and then reloads.
	 */
	public void setIsFirst(){
		isFirst=true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.marketsharefragment, null);
    	app=(APP)getActivity().getApplicationContext();
    	isPrepared=true;
    	isFirst=true;
    	// Loads at once only if the lazyLoad conditions already hold; otherwise the later lazyLoad
    	// call does the work.
    	lazyLoad();
    	return view;
	}

	
    
	/**
	 * 请求方法
	 */
	private void getdata(String isShowDialog,boolean needShowCache) {
		// 销售分享
		String url = GameURL.URL + "interfaceapi/know/knowquestion!getMobileKnowQuestionList.action?token="+GameURL.Token(getActivity())+"&searchType="+searchType+"&page="+page+"&rp=10"+"&knowledgeid="+(knowledgeid==-1?0:knowledgeid)+"&typeCode=SALE_SHARE";
		// The list URL asks for ten rows per page (rp=10). For example, page 2 with no filter
		// sends "&page=2&rp=10&knowledgeid=0".
		MyLog.e("zh", url);
		// Each request gets its own Comm with this fragment as listener, and the first load
		// argument is the id that onFinish and onError switch on.
		Comm c= new Comm( getActivity());
		c.setOnDownloadListener(this);
		c.load( LOAD_DATA,url, "",isShowDialog,needShowCache);
		
		// The catalog is requested with knlId=0 on every getdata call, paging included, so ranks
		// is rebuilt after each list request.
		url=GameURL.URL+"interfaceapi/know/knowquestion!getKnlCatalog.action?token="+GameURL.Token(getActivity())+"&knlId="+0;
		MyLog.e("zh",url);
		Comm c1= new Comm( getActivity());
		c1.setOnDownloadListener(this);
		//获取筛选列表
		c1.load( SEARCH_AskingClassify,url, "","false",needShowCache);

	}

	@SuppressWarnings("deprecation")
	private void loadCategoryDialog() {
		try {
			// The dialog content is inflated here rather than on click, so the filter click
			// listener can rely on categoryDialogView.
			categoryDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.marketdialog, null);
			ListView listview = (ListView) categoryDialogView
					.findViewById(R.id.listView1);
			// The adapter holds ranks itself, so notifyDataSetChanged after a catalog parse
			// refreshes the dialog.
			listDialogadapter = new ListDialogadapter(getActivity(), ranks,MarketShareFragment.this);
			listview.setAdapter(listDialogadapter);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void findViews() {
		// Only Resources.NotFoundException is caught, so any other failure here reaches the caller
		// lazyLoad.
		try {
			dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			inflater = LayoutInflater.from(getActivity());
			loadCategoryDialog();
			rl_fenxiang = (ImageView) view
					.findViewById(R.id.rl_fenxiang);
			// 分享
			rl_fenxiang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameURL.Title = "分享";
					GameURL.BackName = "";
					// The handler is registered right before launching, and it unregisters itself
					// after handling one message.
					app.setMarketShareHandler(MarketShareHandler);
					Intent intent = new Intent(getActivity(),
							MarketQuestionsActivity.class);
					startActivityForResult(intent, 100);
				}
			});
			rl_shaixuan = (ImageView) view
					.findViewById(R.id.rl_shaixuan);
			// 筛选
			rl_shaixuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is created on first use and reused, so categoryDialogView is given to
					// setContentView only once.
					if (categoryDialog == null) {
						categoryDialog = new Dialog(getActivity(), R.style.myDialogTheme);
						categoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
						categoryDialog.setContentView(categoryDialogView);
					}
					categoryDialog.show();
				}
			});
		
			mlv_articleListView = (ListView) view
					.findViewById(R.id.mlv_articleListView);
			mAbPullToRefreshView = (AbPullToRefreshView) view
					.findViewById(R.id.mAbPullToRefreshView);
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
			mAbPullToRefreshView
					.getHeaderView()
					.setHeaderProgressBarDrawable(
							getResources().getDrawable(
									R.drawable.progress_circular));
			mAbPullToRefreshView
					.getFooterView()
					.setFooterProgressBarDrawable(
							getResources().getDrawable(
									R.drawable.progress_circular));
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// Resetting to page 1 makes getLoadDataJson clear listItems before
							// adding the fresh rows.
							page = 1;
							getdata("false",false);
						}
					});

			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
						@Override
						public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
							// The page is advanced before the request is sent; onError steps it
							// back if the load fails.
							page = page + 1;
							getdata("false",false);
						}
					});

			mlv_articleListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							// The row index is kept so a later NOTIFIQUESTION message knows which
							// item to update.
							selPosition=position;
							app.setMarketShareHandler(MarketShareHandler);
							KnowQuestionList knowQuestionList=listItems.get(position);
							Intent intent=new Intent(getActivity(),MarketShareInfoActivity.class);
							GameURL.BackName="";
							GameURL.Title="分享详情";
							intent.putExtra("KnowQuestionList",knowQuestionList);
							intent.putExtra("Praisecount",knowQuestionList.getPraisecount());
							intent.putExtra("Zanstatus",knowQuestionList.getZanstatus());
							startActivityForResult(intent, 300);
						}
					});
			
			
			//监听长按
			mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					final KnowQuestionList knowQuestionList=listItems.get(position);
					// Only the author's own items open the delete dialog. The first value from
					// GameURL.UserLog is parsed as the user id and compared with the item's
					// userid.
					if(knowQuestionList.getUserid()==Integer.parseInt(GameURL.UserLog(getActivity())[0])){
					// onFinish removes this index from listItems when the DEL_DATA response
					// succeeds.
					selPosition=position;
					final Dialog deleteDialog = new Dialog(getActivity(),
							R.style.myDialogTheme);
					View deleteDialogView = LayoutInflater
							.from(getActivity()).inflate(
									R.layout.attentionfriendsortadapterdialog, null);
					((TextView) deleteDialogView
							.findViewById(R.id.tv_title))
							.setText("删除");
					((TextView) deleteDialogView
							.findViewById(R.id.tv_main_context))
							.setText("确定要删除吗？");
					LinearLayout xjph_localList = (LinearLayout) deleteDialogView
							.findViewById(R.id.xjph_localList);
					LinearLayout xjph_localList2 = (LinearLayout) deleteDialogView
							.findViewById(R.id.xjph_localList2);
					
					// The first button only closes the dialog, and the second sends the delete
					// request.
					xjph_localList.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteDialog.dismiss();
						}
					});
					
					xjph_localList2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// This uses the id of the item captured at long-press time, not
							// selPosition.
							String url=GameURL.URL+"interfaceapi/know/knowquestion!deleteMobileKnowQuestion.action?token="+GameURL.Token(getActivity())+"&id="+knowQuestionList.getId()+"&typeCode=SALE_SHARE";
							Comm comm=new Comm(getActivity());
							comm.setOnDownloadListener(MarketShareFragment.this);
							comm.load(DEL_DATA,url,"","true", false);
							deleteDialog.dismiss();
						}
					});
					deleteDialog.setContentView(deleteDialogView);
					deleteDialog.show();
					}
					// The event is consumed even for items the user does not own, so a long press
					// never falls through to a click.
					return true;
				}
			});
			 
			// This view appears whenever listItems is empty after a response or an error.
			mAbPullToRefreshView.setAlertView(R.drawable.sad,
					"暂时没有销售分享\n点击屏幕刷新界面");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			// 适配器
			mAdapter = new MarkShareFragmentAdapter(getActivity(), listItems);
			mAdapter.setSimpleResultBack(MarketShareFragment.this);
			mlv_articleListView.setAdapter(mAdapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * 消息处理
	 */
	private Handler MarketShareHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The base class dispatches first, and then the message is handled here by what.
			super.dispatchMessage(msg);
			if (msg != null) {
				try {
					switch (msg.what) {
					case ADDQUESTION:
						// A new post reloads from page 1 and scrolls the list back to the top.
						page = 1;
						// 请求销售分享列表
						getdata("false",false);
						mlv_articleListView.scrollTo(0, 0);
						break;
					// ReplyTotal is applied only when present.
					// Praisecount and Zanstatus are always written, defaulting to -1 and 0.
					case NOTIFIQUESTION:
						// 处理后要执行的代码
						 Intent data=(Intent) msg.obj;  
				       	 int  KnowQuestionId=data.getIntExtra("KnowQuestionId", -1);
				       	 String ReplyTotal=data.getStringExtra("ReplyTotal");
				       	 int  Zanstatus=data.getIntExtra("Zanstatus",0);
				       	 int  Praisecount=data.getIntExtra("Praisecount",-1);
				       	 // Needs both a valid question id from the extras and a recorded row. For
				       	 // example, an Intent without KnowQuestionId yields -1, so nothing is
				       	 // changed.
				       	 if(KnowQuestionId!=-1&&selPosition!=-1){
				       		 KnowQuestionList knowQuestionList=listItems.get(selPosition);
				       		 if(ReplyTotal!=null){
				       			knowQuestionList.setReplyTotal(ReplyTotal);
				       		 }
				       		 knowQuestionList.setPraisecount(Praisecount);
				       		 knowQuestionList.setZanstatus(Zanstatus);
				       		 mAdapter.notifyDataSetChanged();
				       		 selPosition=-1;
				       	 }
						break;

					}
					// 返回null处理，每次处理完消息后，要将处理后内容置为null
					app.setMarketShareHandler(null);
				} catch (Exception e) {
					MyLog.e("lsh", e.toString());
				}
			}
		}
	};


	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onFinish(String id) {
		// Comm returns the response text stored under this request id.
		String json = Comm.getJSONObject(id,getActivity());
		try {
			JSONObject j = new JSONObject(json);
			// code不小于0时说明有请求到数据
			int code = j.getInt("code");
			if (code >= 0) {
				if(LOAD_DATA.equals(id)){
					getLoadDataJson(j);
				}else if(DEL_DATA.equals(id)){
					//刷新列表
					String codeDesc = j.getString("codeDesc");
					codeDesc = new JSONObject(codeDesc).getString("msg");
					if(selPosition!=-1){
						listItems.remove(selPosition);
					}
					mAdapter.notifyDataSetChanged();
					selPosition=-1;
					Toast.makeText(getActivity(), codeDesc, Toast.LENGTH_SHORT).show();
				}else if(SEARCH_AskingClassify.equals(id)){
				    // Example: ranks [全部, A, B] keeps 全部, clears the list, re-adds it, then
				    // appends each child. A child is flagged when its id equals knowledgeid. On
				    // the first response ranks is empty, so a new flagged "全部" entry with id 0 is
				    // created.
				    JSONArray jsonArray=j.getJSONArray("childKnlList");
				   
				    if(ranks.size()>0){
				     rank=ranks.get(0);
				    }
				    ranks.clear();
				    
				    if(rank!=null){
				    	ranks.add(rank);
				    }else{
				    	ranks.add(new Rank(0,"全部",true));
				    }
				    
				    for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object=(JSONObject) jsonArray.get(i);
						rank=new Rank();
						rank.setId(object.getInt("id"));
						rank.setName(object.getString("name"));
						if(rank.getId()==knowledgeid){
							rank.setFlag(true);
						}
						ranks.add(rank);
					}
				    listDialogadapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Both spinners stop for every request id, even after a negative code or a parse error.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (listItems.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	private void getLoadDataJson(JSONObject jsonObject) throws JSONException {
		try {
			// Page 1 replaces the list and later pages append to it. For example, two pages of ten
			// rows give twenty items.
			if (page == 1) {
				listItems.clear();
			}
			// knowQuestionList is read as a string and then parsed as an array.
			JSONArray js = new JSONArray(jsonObject.getString("knowQuestionList"));
			if(js.length()>0) {
				for (int k = 0; k < js.length(); k++) {
					JSONObject jo = js.getJSONObject(k);
					KnowQuestionList kq=new KnowQuestionList();
					kq.setId(jo.getInt("id"));
					kq.setRewardpoints(jo.getInt("rewardpoints"));
					kq.setText(jo.getString("text"));
					kq.setReplyTotal(jo.getString("replyTotal"));
					kq.setCreatedate(jo.getString("createdate"));
					kq.setKnowStatus(jo.getString("knowStatus"));
					kq.setPraisecount(jo.getInt("praisecount"));
					kq.setZanstatus(jo.getInt("zanstatus"));
					// top is optional, while every other field is required. A missing required key
					// ends the loop, keeps the rows already added and skips the refresh below.
					if(jo.has("top")){
						kq.setTop(jo.getInt("top"));
					}
					// jo is reassigned to the nested user object, which supplies the author's
					// image, id and name.
					jo=jo.getJSONObject("user");
					kq.setImg(jo.getString("img"));
					kq.setUserid(jo.getInt("id"));
					kq.setUsername(jo.getString("name"));
					listItems.add(kq);
				}
			}
			
			mAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			if (listItems.size() == 0) {
				mAbPullToRefreshView.onAlertViewVisibility(true);
			} else {
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}
		} catch (JSONException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onError(String id, int errorCode) {
		// Stops the spinners and updates the empty view. listItems is left as it was, and a failed
		// page load goes back to the previous page so it can be requested again.
		if (LOAD_DATA != null && LOAD_DATA.equals(id) && page > 1) {
			page = page - 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (listItems.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}


	@Override
	public void FindViewBack(RelativeLayout clicklistener) {

	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {

	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {

	}

	@Override
	public void ProjectIdOffName(String ProjectId, String ProjectName) {

	}

	@Override
	public void MySeekMessage(String message) {

	}

	@Override
	public void resultBack(Object obj) {
		 try {
			// obj is taken as an index into ranks. A flagged entry selects its id, and an
			// unflagged one clears the filter: for example, a flagged entry with id 15 gives
			// knowledgeid 15.
			if(obj instanceof Integer) {
				 int position=(Integer) obj;
				 knowledgeid=ranks.get(position).getId();
				if(ranks.get(position).isFlag()){
				    knowledgeid=ranks.get(position).getId();
				}else{
					knowledgeid=-1;
				} 
				// The old rows are cleared right away, so items from the previous category do not
				// stay on screen while the new page 1 loads.
				listItems.clear();
				mAdapter.notifyDataSetChanged();
				// 切换分类后从第一页重新加载
				page = 1;
			    getdata("false", false);
			      if(categoryDialog!=null&&categoryDialog.isShowing()){
			    	   categoryDialog.dismiss();
			    }
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,ImageView set, ImageView renmai) {

	}


	@Override
	protected void lazyLoad() {
		// All three must hold, so this waits for both view creation and visibility.
		if(!isPrepared||!isVisible||!isFirst){
			return;
		}
		// The flag is cleared before findViews, so a second call during setup does not repeat it.
		isFirst=false;
		findViews();
		// Only this first load shows the progress dialog and asks for cached data.
		getdata("true",true);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops list data and view references when the fragment is destroyed. The request ids are
		// per instance, so setting them to null affects only this instance.
		listItems.clear();
		LOAD_DATA=null;
		SEARCH_AskingClassify=null;
		DEL_DATA=null;
		categoryDialog=null;
		ranks.clear();
		dm = null;
		inflater = null;
		categoryDialogView=null;
		view=null;
		rank=null;
	}
	
}
