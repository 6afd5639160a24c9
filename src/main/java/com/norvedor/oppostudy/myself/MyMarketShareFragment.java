/*
 * Shows the user's collected sales-share items in a pull-to-refresh list, fetched page by page
 * from the collect-list endpoint and filtered by selected tag ids and a search keyword. lazyLoad
 * builds the views on first visibility and sends the first request. Both getData and SeekMessge
 * send GET_DATA requests, whose replies reach onFinish or onReadCache and are parsed by getJson
 * into knowQuestionLists and tagList. A long press offers moving an item to a tag or deleting it;
 * a delete sends DEL_COLLECT_DATA and removes the matching row on reply. Tapping a row opens the
 * detail screen and registers a MarketShareHandler so the detail screen's changes are written back
 * into that row.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.MarketShareFragment;
import com.norvedor.oppostudy.community.MarketShareInfoActivity;
import com.norvedor.oppostudy.community.adapter.MarkShareFragmentAdapter;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.CollectTagAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Comm download listener, as the tag adapter's result callback and as a header
 * listener, whose view-related methods are left empty.
 */
public class MyMarketShareFragment extends LazyFragment implements Comm.OnDownloadListener,
		SimpleResultBack, HandMessage.MyHeadListener {

	/**
	 * Request id for list fetches; onFinish, onError and onReadCache compare the reply id against
	 * it to pick the handling.
	 */
	private static String GET_DATA = "GET_DATA";

	/**
	 * Request id for delete-collect requests, routed the same way as GET_DATA.
	 */
	private static String DEL_COLLECT_DATA = "DEL_COLLECT_DATA";

	private View view;

	private MarkShareFragmentAdapter markShareFragmentAdapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Backing list shared with markShareFragmentAdapter: a page-1 reply replaces it and later
	 * pages append to it.
	 */
	private List<KnowQuestionList> knowQuestionLists;
	private ListView mlv_articleListView;
	private ListView listview;
	private CollectTagAdapter collectTagAdapter;

	private Dialog tagDialog;

	/**
	 * Set in onCreateView; lazyLoad also needs the inherited isVisible and isFirst flags before it
	 * builds anything.
	 */
	private boolean isPrepared;
	/**
	 * Tag ids chosen in the tag dialog, joined with "~" into the tagId parameter, so [3, 7] is
	 * sent as "3~7".
	 */
	private List<Integer> tagIdList = new ArrayList<Integer>();

	/**
	 * Search keyword appended unencoded as searchContent; only SeekMessge sets it, and later
	 * getData calls keep sending it.
	 */
	private String message = "";
	/**
	 * Tags gathered from every reply; a tag whose id is already present is not added again.
	 */
	private List<Rank> tagList = new ArrayList<Rank>();
	private List<Rank> rankList = new ArrayList<Rank>();

	private APP app;

	/**
	 * Row last tapped or long-pressed, or -1 when none is pending. MarketShareHandler acts on
	 * this index, so it must still point at the same row when it runs.
	 */
	private int selPosition = -1;

	// Item id of the pending delete request; the delete reply removes the row with this id.
	private int delTargetId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myaskcollect, null);
		app = (APP) getActivity().getApplication();
		// Set before lazyLoad so the first call can pass its guard if the fragment is already
		// visible.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void findviews() {
		view.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no tags loaded yet, a toast says that no tags have been added and no dialog
				// opens.
				if (tagList != null && tagList.size() <= 0) {
					ToastUtil.showToast(getActivity(),
							"您还没有添加任何标签");
					return;
				}
				tagDialog = new Dialog(getActivity(),
						R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.askdialog2, null);
				listview = (ListView) dialogView.findViewById(R.id.listView1);
				// The adapter gets tagIdList and this fragment as callback, so toggling a tag
				// reaches resultBack, which edits tagIdList in place.
				collectTagAdapter = new CollectTagAdapter(getActivity(), tagList,
						tagIdList, MyMarketShareFragment.this);
				listview.setAdapter(collectTagAdapter);

				Button btn = (Button) dialogView.findViewById(R.id.bt_submit);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Restarts at page 1 so the reply replaces the list with the newly
						// filtered results.
						page = 1;
						getData("false", false);
						tagDialog.dismiss();
					}
				});
				tagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});
				tagDialog.setContentView(dialogView);
				tagDialog.show();

			}
		});

		mlv_articleListView = (ListView) view
				.findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView
				.getHeaderView()
				.setHeaderCirculaProgressColor(
						this.getResources().getColor(R.color.seekexpert),
						this.getResources().getColor(R.color.seekexpert),
						this.getResources().getColor(R.color.seekexpert),
						this.getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView
				.getFooterView()
				.setHeaderCirculaProgressColor(
						this.getResources().getColor(R.color.seekexpert),
						this.getResources().getColor(R.color.seekexpert),
						this.getResources().getColor(R.color.seekexpert),
						this.getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						page = 1;
						getData("false", false);
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// The page is advanced before the request; onError and a failed parse in
						// onFinish step it back, so retrying asks for the same page.
						page++;
						getData("false", false);
					}
				});

		mlv_articleListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Remembered so MarketShareHandler knows which row to update when the
						// detail screen reports changes.
						selPosition = position;

						// A new handler is registered for each tap; it unregisters itself after
						// the first message it handles.
						app.setMarketShareHandler(new MarketShareHandler());
						KnowQuestionList knowQuestionList = knowQuestionLists
								.get(position);
						Intent intent = new Intent(getActivity(),
								MarketShareInfoActivity.class);
						GameURL.BackName = "";
						GameURL.Title = "分享详情";
						intent.putExtra("KnowQuestionList", knowQuestionList);
						startActivityForResult(intent, 300);

					}
				});

		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				selPosition = position;

				final Dialog optionDialog = new Dialog(getActivity(),
						R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mycorusecollect_item_log, null);
				LinearLayout l1 = (LinearLayout) dialogView
						.findViewById(R.id.linear1);
				LinearLayout l2 = (LinearLayout) dialogView
						.findViewById(R.id.linear2);
				LinearLayout l3 = (LinearLayout) dialogView
						.findViewById(R.id.linear3);

				l1.setOnClickListener(new View.OnClickListener() // 移至标签
						{
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getActivity(),
										MyCollectLabel.class);
								// Sends the item's collectId, not its item id, with type "Q" and
								// flag 1.
								i.putExtra("id",
										knowQuestionLists.get(selPosition)
												.getCollectId());
								i.putExtra("type", "Q");
								i.putExtra("flag", 1);
								GameURL.Title = "移至标签";
								GameURL.BackName = "";
								startActivity(i);
								optionDialog.dismiss();

							}
						});

				l2.setOnClickListener(new View.OnClickListener() // 删除收藏
						{
							@Override
							public void onClick(View v) {
								Comm c = new Comm(getActivity());
								// The id is kept so onFinish removes the row by id rather than by
								// a position that may have shifted before the reply arrives.
								delTargetId = knowQuestionLists.get(selPosition).getId();
								String url = GameURL.URL
										+ "interfaceapi/collect/collect!collect.action?token="
										+ GameURL.Token(getActivity())
										+ "&targetId="
										+ knowQuestionLists.get(selPosition).getId()
										+ "&targetType=S";
								MyLog.e("zh", maskToken(url));
								c.setOnDownloadListener(MyMarketShareFragment.this);
								c.load(DEL_COLLECT_DATA, url, "", "true", false);

								optionDialog.dismiss();

							}
						});

				l3.setOnClickListener(new View.OnClickListener() // 取消
						{
							@Override
							public void onClick(View v) {
								optionDialog.dismiss();

							}
						});

				optionDialog.setContentView(dialogView);
				optionDialog.show();
				// The window attributes are changed after show() to fix the dialog width to the
				// 300dp dimension.
				WindowManager.LayoutParams params = optionDialog.getWindow().getAttributes();
				params.width = (int) getResources().getDimension(
						R.dimen.common_measure_300dp);
				optionDialog.getWindow().setAttributes(params);
			
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			
			}
		});

		// The empty-state alert is shown from the start and hidden only once a reply yields rows.
		mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad,
				"暂时没有销售分享收藏\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(this.getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15.0F);

		// The adapter is built on this same list instance, so later edits to knowQuestionLists
		// show after notifyDataSetChanged.
		tagList = new ArrayList<Rank>();
		knowQuestionLists = new ArrayList<KnowQuestionList>();
		markShareFragmentAdapter = new MarkShareFragmentAdapter(getActivity(),
				knowQuestionLists);
		mlv_articleListView.setAdapter(markShareFragmentAdapter);
	}

	/**
	 * One-based page index; every request asks for rp=10 rows.
	 */
	private int page = 1;

	// ==============懒加载==========================
	@Override
	protected void lazyLoad() {
		// Runs once: clearing isFirst stops later visibility changes from rebuilding the views or
		// fetching again. The first fetch shows a progress dialog and allows the cache, so
		// onReadCache may fill the list before the network reply.
		if (isPrepared && isVisible && isFirst) {
			isFirst = false;
			findviews();
			getData("true", true);
		}
	};

	// Hides the session token when a request URL is written to the log
	private static String maskToken(String url) {
		// For example "...?token=abc&userId=5" becomes "...?token=***&userId=5".
		return url.replaceAll("token=[^&]*", "token=***");
	}

	/**
	 * Starts a keyword search: it resets to page 1 and stores the keyword for later getData calls,
	 * then builds the same URL as getData with no progress dialog and no cache.
	 */
	public void SeekMessge(String keyword, FragmentActivity activity) {
		page = 1;
		message = keyword;
		String tagId = "";
		if (tagIdList.size() > 0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId += String.valueOf(tagIdList.get(i));
				if (i != (tagIdList.size() - 1))
					tagId += "~";
			}
		}

		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/collect/collect!getCollectList.action?token="
				+ GameURL.Token(getActivity()) + "&userId="
				+ GameURL.UserLog(getActivity())[0] + "&type=S&tagId=" + tagId
				+ "&page=" + page + "&rp=10&searchContent=" + message;
		MyLog.e("zh", maskToken(url));
		comm.load(GET_DATA, url, "", "false", false);

	}

	/**
	 * Fetches the current page using the current tagIdList and stored keyword; showDialog and
	 * showCache go straight to Comm.load.
	 */
	private void getData(String showDialog, boolean showCache) {

		String tagId = "";
		if (tagIdList.size() > 0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId += String.valueOf(tagIdList.get(i));
				if (i != (tagIdList.size() - 1))
					tagId += "~";
			}
		}

		Comm c = new Comm(getActivity());
		c.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/collect/collect!getCollectList.action?token="
				+ GameURL.Token(getActivity()) + "&userId="
				+ GameURL.UserLog(getActivity())[0] + "&type=S&tagId=" + tagId
				+ "&page=" + page + "&rp=10&searchContent=" + message;
		MyLog.e("zh", maskToken(url));
		c.load(GET_DATA, url, "", showDialog, showCache);

	}

	/**
	 * Page 1 clears the list first, so a refresh replaces it. A missing key throws JSONException,
	 * which is caught by the caller, and rows added before the failure stay in the list.
	 */
	private void getJson(String id, JSONObject jo) throws JSONException {
		if (page == 1) {
			knowQuestionLists.clear();
		}
		JSONArray jsonArray;
		jsonArray = jo.getJSONArray("collectList");
		if (jsonArray.length() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				KnowQuestionList knowQuestionList = new KnowQuestionList();
				JSONObject userJsonObject = jsonObject.getJSONObject("user");
				knowQuestionList.setUserid(userJsonObject.getInt("id"));
				knowQuestionList.setUsername(userJsonObject.getString("name"));
				knowQuestionList.setImg(userJsonObject.getString("img"));
				knowQuestionList.setId(jsonObject.getInt("id"));
				knowQuestionList.setCollectId(jsonObject.getInt("collectId"));
				knowQuestionList.setText(jsonObject.getString("text"));
				knowQuestionList.setKnowStatus(jsonObject
						.getString("knowStatus"));
				knowQuestionList.setRewardpoints(jsonObject
						.getInt("rewardpoints"));
				knowQuestionList.setReplyTotal(String.valueOf(jsonObject
						.getInt("replyTotal")));
				knowQuestionList.setCreatedate(jsonObject
						.getString("createdate"));
				knowQuestionList.setPraisecount(jsonObject.getInt("zanTotal"));
				knowQuestionList.setZanstatus(jsonObject.getInt("zanstatus"));
				knowQuestionLists.add(knowQuestionList);
			}
		} else {
			// An empty page brings up the alert on page 1 or while a tag or keyword filter is
			// active; onFinish then sets it again from the list size.
			if (page == 1 || tagIdList.size() > 0 || !StrUtil.isEmpty(message))
				mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		// Tags are merged by id, so a tag already in tagList keeps the flag it had when first
		// added.
		jsonArray = jo.getJSONArray("tagList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Rank rank = new Rank();

			rank.setId(jsonObject.getInt("id"));
			rank.setName(jsonObject.getString("name"));
			// The flag holds the server's isNotChecked value.
			rank.setFlag(jsonObject.getBoolean("isNotChecked"));

			boolean has = false;
			for (int j = 0; j < tagList.size(); j++) {
				if (tagList.get(j).getId() == rank.getId()) {
					has = true;
					break;
				}
			}
			if (!has)
				tagList.add(rank);
		}

	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject returns the reply text stored under this request id.
		String str = Comm.getJSONObject(id, getActivity());
		try {
			JSONObject jo = new JSONObject(str);
			int code = jo.getInt("code");
			// A negative code skips parsing, but the adapter refresh and spinner stops below still
			// run.
			if (code >= 0) {

				if (GET_DATA.equals(id)) {
					getJson(id, jo);
				}
				else if (DEL_COLLECT_DATA.equals(id)) {
					// Removes the row whose item id was sent with the delete request.
					for (int i = 0; i < knowQuestionLists.size(); i++) {
						if (knowQuestionLists.get(i).getId() == delTargetId) {
							knowQuestionLists.remove(i);
							break;
						}
					}
					Toast.makeText(getActivity(), jo.getString("codeDesc"),
							2000).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure on a later page steps the page back so the next footer load asks for
			// it again.
			if (GET_DATA.equals(id) && page > 1)
				page--;
		}
		// These run whatever the outcome, so both refresh spinners always stop and the alert
		// matches the list size.
		markShareFragmentAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (knowQuestionLists.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else
			mAbPullToRefreshView.onAlertViewVisibility(true);

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Same page rollback and spinner handling as a failed parse in onFinish.
		if (GET_DATA.equals(id) && page > 1)
			page--;
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (knowQuestionLists.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else
			mAbPullToRefreshView.onAlertViewVisibility(true);

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {
		// A cached reply is parsed like a network one, but the spinners are not stopped and the
		// page is not rolled back.
		try {
			JSONObject jo = new JSONObject(json);
			int code = jo.getInt("code");
			if (code >= 0) {
				if (GET_DATA.equals(id)) {
					getJson(id, jo);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		markShareFragmentAdapter.notifyDataSetChanged();

	}

	@Override
	public void resultBack(Object obj) {
		// A Rank with flag false has its id removed from tagIdList; with flag true the id is
		// appended.
		if (obj instanceof Rank) {
			Rank rank = (Rank) obj;
			if (!rank.isFlag()) {
				int position = -1;
				for (int i = 0; i < tagIdList.size(); i++) {
					// Comparing the Integer element with the int id unboxes it, so ids are
					// compared by value.
					if (tagIdList.get(i) == rank.getId()) {
						position = i;
						break;
					}
				}
				if (position != -1)
					tagIdList.remove(position);

				return;
			} else {
				tagIdList.add(rank.getId());
			}
		}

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
	public void ProjectIdOffName(String id, String Name) {
		
	}

	@Override
	public void MySeekMessage(String message) {
		// The message argument is not used; this reloads the current page with the stored keyword
		// and the current tag filter.
		this.getData("false", false);
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set,ImageView renmai) {
		
	}
	
	
	/**
	 * Receives updates from the detail screen for the row at selPosition. Message what
	 * MarketShareFragment.NOTIFIQUESTION carries an Intent with the new reply total, praise count
	 * and praise status.
	 */
	public class MarketShareHandler extends Handler{
		public MarketShareHandler(){}

		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first, and then this fragment handles the message itself.
			super.dispatchMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case MarketShareFragment.NOTIFIQUESTION:{
					Intent data = (Intent) msg.obj;
					// An id of -1 means the extra was missing, and the message then changes
					// nothing.
					int KnowQuestionId = data.getIntExtra("KnowQuestionId", -1);
					String ReplyTotal = data.getStringExtra("ReplyTotal");
					int Zanstatus = data.getIntExtra("Zanstatus", 0);
					// A missing praise count defaults to -1 and is still written to the row.
					int Praisecount = data.getIntExtra("Praisecount", -1);
					if(KnowQuestionId != -1){
						if(selPosition != -1){
							KnowQuestionList knowQuestionList  = knowQuestionLists.get(selPosition);
							if(ReplyTotal != null){
								knowQuestionList.setReplyTotal(ReplyTotal);
							}
                            knowQuestionList.setPraisecount(Praisecount);
                            knowQuestionList.setZanstatus(Zanstatus);
                            
                            markShareFragmentAdapter.notifyDataSetChanged();
                            
                            // Reset so a later message cannot update the same row again.
                            selPosition = -1;
                            
						}
					}
					
					
				}
						break;
				default:
					break;
				}
				// Unregistered after every non-null message, so only the first update after a tap
				// is applied.
				app.setMarketShareHandler(null);
			}
		}
	  }
}
