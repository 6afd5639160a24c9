/*
 * Shows the user's collected questions in a pull-to-refresh list, loaded ten per page from the
 * collect-list endpoint and filtered by the checked tag ids and a search text. Replies come back
 * through the Comm listener callbacks, and onReadCache and onFinish hand collect-list JSON to
 * getCollect, which replaces the rows on page 1 and appends on later pages. getCollect also merges
 * tags from each reply into tagList. The tag dialog's adapter reports checkbox changes through
 * resultBack, which edits tagIdList. page, istype, message and tagIdList are read by every
 * request, so callers set them before calling getCollectData.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.app.Dialog;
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

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.ASKInfoActivity;
import com.norvedor.oppostudy.community.adapter.AskCollectAdapter;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.CollectTagAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyASKCollect extends LazyFragment implements Comm.OnDownloadListener,
		SimpleResultBack {
	private View view;
	/**
	 * Request ids are passed to Comm.load and compared in onFinish, onError, onCancel and
	 * onReadCache to route each reply to its handler.
	 */
	private static String GET_COLLECT_DATA = "GET_COLLECT_DATA";
	private static String GET_TAGLIST_DATA = "GET_TAGLIST_DATA";
	private static String DEL_COLLECT_DATA = "DEL_COLLECT_DATA";
	private String message = "";
	private ListView listview;
	private Dialog tagDialog;
	private List<Rank> tagList = new ArrayList<Rank>();
	private ImageView imageView1;
	private CollectTagAdapter collectTagAdapter;
	private boolean isPrepared;
	/**
	 * Passed as a string to Comm.load. It is "true" for the first load, tag submit and search, and
	 * "false" for pull refresh and footer load.
	 */
	private String istype = "true";
	private Activity activity;
	/**
	 * Row index saved on long-click, because the option-row listeners run later and read this
	 * field instead of the callback's position.
	 */
	private int selPosition = -1;
	private int delId;
	/**
	 * Ids of checked tags; the same list object is handed to CollectTagAdapter, so its edits and
	 * resultBack's edits are seen by the next request.
	 */
	private List<Integer> tagIdList = new ArrayList<Integer>();
	/**
	 * 1-based page; page 1 makes getCollect clear the list before adding rows.
	 */
	private int page = 1;

	private AbPullToRefreshView mAbPullToRefreshView = null;

	private ListView mlv_articleListView = null;
	private AskCollectAdapter askCollectAdapter;
	private List<KnowQuestionList> knowQuestionLists;
	private int clickedPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myaskcollect, null);
		activity = getActivity();
		// lazyLoad returns early unless this is true, so it is set before the call.
		isPrepared = true;
		GameURL.isPL = false;
		lazyLoad();
		return view;
	}

	private void getCollectData(boolean needShowCache) {
		// selected tag ids joined with "~"
		String tagId = "";
		// Example: tagIdList [3, 7, 9] gives "3~7~9"; an empty list leaves tagId empty, so the
		// tagId parameter is sent blank.
		if (tagIdList.size() > 0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId = tagId + tagIdList.get(i);
				if (i != tagIdList.size() - 1) {
					tagId = tagId + "~";
				}
			}
		}
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		String url;
			// rp=10 asks for ten rows per page; message is appended as stored, so the search from
			// SeekMessge also filters refreshes and later pages.
			url = GameURL.URL
					+ "interfaceapi/collect/collect!getCollectList.action?token="
					+ GameURL.Token(getActivity()) + "&userId="+GameURL.UserLog(getActivity())[0]+"&type=Q&tagId="
					+ tagId + "&page=" + page + "&rp=10"
					+ "&searchContent=" + message;

		// needShowCache is true only from lazyLoad, so only the first display can be filled from
		// onReadCache before the network reply.
		comm.load(GET_COLLECT_DATA, url, "", istype, needShowCache);
	}

	private void findviews() {
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tagList is filled from server replies, so until one arrives with tags the dialog
				// is not opened and a toast is shown instead.
				if (tagList != null && tagList.size() <= 0) {
					ToastUtil.showToast(getActivity(), "您还没有添加任何标签");
				} else {
					tagDialog = new Dialog(activity, R.style.myDialogTheme);
					View dialogView = LayoutInflater.from(activity).inflate(
							R.layout.askdialog2, null);
					listview = (ListView) dialogView.findViewById(R.id.listView1);
					// The adapter gets tagIdList and this fragment as its callback, so checkbox
					// changes land in resultBack and alter the list the request reads.
					collectTagAdapter = new CollectTagAdapter(activity,
							tagList, tagIdList, MyASKCollect.this);
					Button btn = (Button) dialogView.findViewById(R.id.bt_submit);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Resetting to page 1 makes the filtered reply replace the rows
							// instead of being appended to the old, unfiltered ones.
							page = 1;
							istype = "true";
							getCollectData(false);
							tagDialog.dismiss();
						}
					});
					listview.setAdapter(collectTagAdapter);
					tagDialog.setContentView(dialogView);
					tagDialog.show();

				}

			}
		});

		mlv_articleListView = (ListView) view
				.findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mAbPullToRefreshView);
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
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Page 1 makes getCollect clear the old rows before adding the fresh first
						// page.
						page = 1;
						istype = "false";
						getCollectData(false);
					}
				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// The page is raised before the request; if it fails or is cancelled,
						// onError or onCancel lower it again. Example: page 2 becomes 3, the load
						// fails, page returns to 2, and the next pull asks for 3 again.
						++page;
						istype = "false";
						getCollectData(false);
					}
				});

		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved so onActivityResult can write the returned reply total into this row.
				clickedPosition = position;
				Intent intent = new Intent(getActivity(), ASKInfoActivity.class);
				intent.putExtra("KnowQuestionList",
						(Serializable) knowQuestionLists.get(position));
				GameURL.BackName = "";
				GameURL.Title = "问题详情";
				// Request code 300 is matched in onActivityResult.
				startActivityForResult(intent, 300);
			}
		});
		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selPosition = position;
				final Dialog optionDialog = new Dialog(activity, R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(activity)
						.inflate(R.layout.mycorusecollect_item_log, null);
				LinearLayout l1 = (LinearLayout) dialogView.findViewById(R.id.linear1);
				LinearLayout l2 = (LinearLayout) dialogView.findViewById(R.id.linear2);
				LinearLayout l3 = (LinearLayout) dialogView.findViewById(R.id.linear3);

				l1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moving to a label sends the row's collectId, not its question id, with
						// type "Q" and flag 1.
						Intent i = new Intent(activity, MyCollectLabel.class);
						i.putExtra("id",
								knowQuestionLists.get(selPosition).getCollectId());
						i.putExtra("type", "Q");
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
						delId = knowQuestionLists.get(selPosition).getId();
						// Posts the collect action for this question id with targetType Q; the
						// reply is routed to onFinish under DEL_COLLECT_DATA.
						String url = GameURL.URL
								+ "interfaceapi/collect/collect!collect.action?token="
								+ GameURL.Token(activity)
								+ "&targetId="
								+ knowQuestionLists.get(selPosition)
								.getId() + "&targetType=Q";
						comm.setOnDownloadListener(MyASKCollect.this);
						comm.load(DEL_COLLECT_DATA, url, "", "true", false);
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

				// The width is set to the common_measure_300dp dimension on the shown dialog's
				// window attributes.
				WindowManager.LayoutParams params = optionDialog.getWindow()
						.getAttributes();
				params.width = (int) getResources().getDimension(
						R.dimen.common_measure_300dp);

				optionDialog.getWindow().setAttributes(params);
				// Returning true consumes the long-click, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		// The empty-list alert starts visible and is hidden by getCollect once a reply has rows.
		mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有问题收藏\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);

		// Fresh lists are created here; findviews runs once because lazyLoad clears isFirst before
		// calling it.
		tagList = new ArrayList<Rank>();
		knowQuestionLists = new ArrayList<KnowQuestionList>();
		askCollectAdapter = new AskCollectAdapter(activity, activity,
				knowQuestionLists);
		mlv_articleListView.setAdapter(askCollectAdapter);
	}

	@Override
	public void onFinish(String id) {
		// The reply body is fetched from Comm by request id before parsing.
		String str = Comm.getJSONObject(id, activity);
		try {
			JSONObject jo = new JSONObject(str);
			// A non-negative code is success; a negative one shows the server's desc text and
			// changes no rows.
			if (jo.getInt("code") >= 0) {
				if (GET_COLLECT_DATA.equals(id)) {
					getCollect(id, jo);
				} else if (GET_TAGLIST_DATA.equals(id)) {
					if (page == 1) {
						tagList.clear();
					}
					JSONArray jsonArray = jo.getJSONArray("tagList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Rank rank = new Rank();
						rank.setId(jsonObject.getInt("id"));
						rank.setName(jsonObject.getString("name"));
						rank.setFlag(false);
						tagList.add(rank);
					}
				} else if (DEL_COLLECT_DATA.equals(id)) {
					// delId is set when delete is chosen, and the row removed here is the one with
					// that id when the reply arrives.
					for (int i = 0; i < knowQuestionLists.size(); i++) {
						if (knowQuestionLists.get(i).getId() == delId) {
							knowQuestionLists.remove(i);
							break;
						}
					}
					// Removal is by matching id, not by selPosition, so it targets the right row
					// even if the list was reloaded meanwhile.
					Toast.makeText(activity, jo.getString("codeDesc"), 2000)
							.show();

					// After a delete, the empty alert appears only when the last row was removed.
					if (knowQuestionLists.size() > 0) {
						mAbPullToRefreshView.onAlertViewVisibility(false);
					} else {
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				}
			} else {
				Toast.makeText(getActivity(), jo.getString("desc"), 2000).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// These run after the try/catch, so the adapter refreshes and both spinners stop even when
		// parsing throws.
		askCollectAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Only a failed collect-list request rolls the page back; a failed delete leaves it
		// unchanged.
		if (GET_COLLECT_DATA.equals(id) && page > 1) {
			page--;
		}
		if (knowQuestionLists.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void resultBack(Object obj) {

		if (obj instanceof Rank) {
			Rank rank = (Rank) obj;
			// An unchecked tag's id is removed from tagIdList, and a checked one is added.
			// Example: tagIdList [3, 7] with tag 7 unchecked becomes [3].
			if (!rank.isFlag()) {
				int position = -1;
				for (int i = 0; i < tagIdList.size(); i++) {
					if (tagIdList.get(i) == rank.getId()) {
						position = i;

						break;
					}
				}
				if (position != -1) {
					tagIdList.remove(position);
				}
				return;
			}
			tagIdList.add(rank.getId());
		}
	}

	/**
	 * The search text is stored, so later paging and refreshes keep the same filter. The page
	 * resets to 1, so the reply replaces the list. The caller (MyCollect) passes it URL-encoded.
	 */
	public void SeekMessge(String message, Activity ac) {
		this.message = message;
		page = 1;
		istype = "true";
		// Builds the same request as getCollectData, but uses the given Activity for Comm, token
		// and user id, and passes false so cache is not read.
		String tagId = "";
		if (tagIdList.size() > 0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId = tagId + tagIdList.get(i);
				if (i != tagIdList.size() - 1) {
					tagId = tagId + "~";
				}
			}
		}
		Comm comm = new Comm(ac);
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/collect/collect!getCollectList.action?token="
				+ GameURL.Token(ac) + "&userId="+GameURL.UserLog(ac)[0]+"&type=Q&tagId=" + tagId
				+ "&page=" + page + "&rp=10"
				+ "&searchContent="
				+ message;

		comm.load(GET_COLLECT_DATA, url, "", istype, false);
	}

	@Override
	public void onCancel(String id) {
		// A cancelled collect-list request rolls back the page just like onError.
		if (GET_COLLECT_DATA.equals(id) && page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onReadCache(String id, String json) {
		// Cached JSON is used only for the collect list; a parse failure shows the empty alert.
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.getInt("code") >= 0) {
				if (GET_COLLECT_DATA.equals(id)) {
					getCollect(id, jo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}

	private void getCollect(String id, JSONObject jo) throws JSONException {

		// Page 1 replaces the rows; later pages append to them.
		if (page == 1) {
			knowQuestionLists.clear();
		}
		JSONArray jsonArray = jo.getJSONArray("collectList");
		if (jsonArray.length() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				KnowQuestionList knowQuestionList = new KnowQuestionList();

				JSONObject userJsonObject = jsonObject
						.getJSONObject("user");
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

				knowQuestionLists.add(knowQuestionList);
			}

		} else {
			// An empty reply shows the alert on page 1 or while a tag or search filter is active.
			// Example: page 3 comes back empty with no filter, so the rows already loaded stay and
			// the alert stays hidden.
			if (page == 1 || tagIdList.size() > 0
					|| !StrUtil.isEmpty(message)) {
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
		}
		// merge tags not yet known
		jsonArray = jo.getJSONArray("tagList");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Rank rank = new Rank();
			rank.setId(jsonObject.getInt("id"));
			rank.setName(jsonObject.getString("name"));
			// A tag already in tagList keeps its existing entry and flag; only unseen ids are
			// added with isNotChecked as their flag.
			rank.setFlag(jsonObject.getBoolean("isNotChecked"));
			boolean has = false;
			for (int j = 0; j < tagList.size(); j++) {
				if (tagList.get(j).getId() == rank.getId()) {
					has = true;
					break;
				}
			}
			if (!has) {
				tagList.add(rank);
			}
		}

	}

	@Override
	protected void lazyLoad() {
		// isVisible and isFirst come from LazyFragment; the guard makes views build and the first
		// load run only once, after onCreateView and while visible.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		isFirst = false;
		findviews();
		istype = "true";
		getCollectData(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 300 && data != null) {
			// The detail screen's ReplyTotal is written into the clicked row at once, then page is
			// reset to 1 and the list is reloaded from the server.
			knowQuestionLists.get(clickedPosition).setReplyTotal(data.getStringExtra("ReplyTotal"));
			askCollectAdapter.notifyDataSetChanged();
			page = 1;
			if (GameURL.isFX == 0) {
				getCollectData(false);
			} else {
				getCollectData(false);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
