/*
 * Shows the community question list: it builds its views and filter controls once, then pages
 * through questions from the server ten at a time and lets the user open, ask, search and delete
 * them. Every network request goes through a Comm instance tagged with LOAD_DATA or DEL_DATA, and
 * the replies come back through onFinish, onError or onCancel, which branch on that tag. The
 * fields page, searchType, listItems and selPosition are shared between the click listeners and
 * these callbacks. lazyLoad only does work after onCreateView has set isPrepared, while the
 * fragment is visible and on its first load; it then calls findView before the first getdata.
 */
package com.norvedor.oppostudy.community;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.SearchListActivity;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.ASKFragmentAdapter;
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
 * 提问
 *
 */
public class ASKFragment extends LazyFragment implements Comm.OnDownloadListener,
		SimpleResultBack {

	/** 页面View控件 */
	private View view;
	/**
	 * Request tags handed to Comm.load; the callbacks compare the returned id against them to tell
	 * a list load from a delete.
	 */
	private static String LOAD_DATA = "LOAD_DATA";
	private static String DEL_DATA = "DEL_DATA";
	private static String SEARCH_DATA = "SEARCH_DATA";
	/**
	 * Set in onCreateView once the layout is inflated, so lazyLoad never calls findView before
	 * view exists.
	 */
	private boolean isPrepared;
	private LinearLayout ll_nolayout;
	private ImageView imageVi;
	private Dialog askDialog;
	/**
	 * Filter sent as the searchType query parameter: null until findView sets "ALL", then rebuilt
	 * from the filter dialog as "~"-joined codes.
	 */
	private String searchType = null;
	private ASKFragmentAdapter askadapter;
	/**
	 * Rows backing the adapter; page 1 replaces them and later pages are appended.
	 */
	private List<Object> listItems = new ArrayList<Object>();
	/**
	 * 1-based page number requested from the server; footer loads raise it and failed loads lower
	 * it again.
	 */
	private int page = 1;
	/**
	 * Row chosen for deletion, held from the long click until the DEL_DATA reply removes it; -1
	 * means none.
	 */
	private int selPosition = -1;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	/**
	 * Filter options shown in the dialog; the index of each entry matches the case that maps it to
	 * a server code.
	 */
	private List<Rank> ranks = new ArrayList<Rank>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.askfragment,
				null);
		// Must be true before lazyLoad runs, otherwise the first load is skipped until a later
		// visibility change.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void findView() {
		try {
			// The ids 0 to 4 line up with the switch cases in the submit handler, so keep this
			// order when adding options.
			ranks.add(new Rank(0, "全部问题", false));
			ranks.add(new Rank(1, "我的问题", false));
			ranks.add(new Rank(2, "我的回答", false));
			ranks.add(new Rank(3, "待解决", false));
			ranks.add(new Rank(4, "已解决", false));
			//控件为空时显示的图片
			ll_nolayout = (LinearLayout) view.findViewById(R.id.ll_nolayout);
			// 筛选
			imageVi=(ImageView) view.findViewById(R.id.imageVi);
			imageVi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the filter dialog fresh on each tap, listing ranks with fixed list
					// and window sizes from dimension resources.
					askDialog = new Dialog(getActivity(),
							R.style.myDialogTheme);
					View dialogView = LayoutInflater.from(getActivity())
							.inflate(R.layout.askdialog, null);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources()
									.getDimension(R.dimen.common_measure_650dp));
					ListView listview = (ListView) dialogView
							.findViewById(R.id.listView1);
					listview.setLayoutParams(layoutParams);
					((LinearLayout) dialogView.findViewById(R.id.ll_submit))
							.setVisibility(View.VISIBLE);
					Button bt_submit = (Button) dialogView
							.findViewById(R.id.bt_submit);
					bt_submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Starts empty and appends the code of every flagged option in order,
							// adding "~" before all but the first; with options 1 and 3 flagged it
							// becomes "MYPROVIDE~PENDING", and with none flagged it stays "".
							searchType = "";
							for (int i = 0; i < ranks.size(); i++) {
								if (ranks.get(i).isFlag()) {
									if (!searchType.equals("")) {
										searchType = searchType + "~";
									}
									switch (i) {
									case 0:
										searchType = searchType + "ALL";
										break;
									case 1:
										searchType = searchType + "MYPROVIDE";
										break;
									case 2:
										searchType = searchType + "MYANSWER";
										break;
									case 3:
										searchType = searchType + "PENDING";
										break;
									case 4:
										searchType = searchType + "SOLVED";
										break;

									default:
										break;
									}

								}
							}
							// Clears the rows and goes back to page 1 so the filtered result
							// replaces the old list instead of being appended.
							listItems.clear();
							if (null != askadapter)
								askadapter.notifyDataSetChanged();
							page = 1;
							getdata("true", false);
							if (askDialog.isShowing()) {
								askDialog.dismiss();
							}

						}
					});
					listview.setAdapter(new ListDialogadapter(
							getActivity(), ranks, ASKFragment.this));
					askDialog.setContentView(dialogView);
					askDialog.show();
					WindowManager.LayoutParams params = askDialog
							.getWindow().getAttributes();
					params.width = (int) getResources().getDimension(
							R.dimen.common_measure_350dp);
					params.height = (int) getResources().getDimension(
							R.dimen.common_measure_700dp);
					askDialog.getWindow().setAttributes(params);

				}
			});
			rl_ask_question=(RelativeLayout) view.findViewById(R.id.rl_ask_question);
			rl_ask_question.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameURL.Title = "提问";
					GameURL.BackName = "";
					Intent intent = new Intent(getActivity(),
							AskingQuestionsActivity.class);
					// Request code 100 makes onActivityResult reload page 1 when the ask screen
					// returns.
					startActivityForResult(intent, 100);
				}
			});
			mlv_articleListView = (ListView) view
					.findViewById(R.id.mlv_articleListView);
			mAbPullToRefreshView = (AbPullToRefreshView) view
					.findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView
					.getHeaderView()
					.setHeaderCirculaProgressColor(
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView
					.getFooterView()
					.setHeaderCirculaProgressColor(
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
							// Pull-down refresh reloads page 1 without a progress dialog;
							// getLoadDataJson clears the old rows once the reply arrives.
							page = 1;
							getdata("false", false);
						}
					});

			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// Raises page before the request; if the load fails or is cancelled,
							// the callbacks lower it again so the same page is retried.
							page++;
							getdata("false", false);
						}
					});
			mlv_articleListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Only KnowQuestionList rows open the detail screen; code 300 lets
							// onActivityResult copy back the new reply count.
							if (listItems.get(position) instanceof KnowQuestionList) {
								KnowQuestionList knowQuestionList = (KnowQuestionList) listItems
										.get(position);
								Intent intent = new Intent(getActivity(),
										ASKInfoActivity.class);
								GameURL.BackName = "";
								GameURL.Title = "问题详情";
								intent.putExtra("KnowQuestionList",
										knowQuestionList);
								startActivityForResult(intent, 300);
							}
						}
					});
			mlv_articleListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (listItems.get(position) instanceof KnowQuestionList) {
								final KnowQuestionList knowQuestionList = (KnowQuestionList) listItems
										.get(position);
								// Only the question's author, matched against the first UserLog
								// entry, gets the delete dialog.
								if (knowQuestionList.getUserid() == Integer
										.parseInt(GameURL
												.UserLog(getActivity())[0])) {
									// Saved here because the delete reply arrives later in
									// onFinish, which removes this row.
									selPosition = position;
									final Dialog deleteDialog = new Dialog(
											getActivity(),
											R.style.myDialogTheme);
									View dialogView = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.attentionfriendsortadapterdialog,
											null);
									((TextView) dialogView
											.findViewById(R.id.tv_title))
											.setText("删除");
									((TextView) dialogView
											.findViewById(R.id.tv_main_context))
											.setText("确定要删除吗？");
									LinearLayout cancelLayout = (LinearLayout) dialogView
											.findViewById(R.id.xjph_localList);
									LinearLayout confirmLayout = (LinearLayout) dialogView
											.findViewById(R.id.xjph_localList2);
									cancelLayout
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													deleteDialog.dismiss();
												}
											});
									confirmLayout
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// Deletes by question id; the reply is handled in
													// onFinish under DEL_DATA.
													String url = GameURL.URL
															+ "interfaceapi/know/knowquestion!deleteMobileKnowQuestion.action?token="
															+ GameURL
																	.Token(getActivity())
															+ "&id="
															+ knowQuestionList
																	.getId();
													Comm comm = new Comm(
															getActivity());
													comm.setOnDownloadListener(ASKFragment.this);
													comm.load(DEL_DATA, url,
															"", "true", false);

													deleteDialog.dismiss();

												}
											});
									deleteDialog.setContentView(dialogView);
									deleteDialog.show();
								}
							}
							// Returning true consumes the long press, so the item click handler
							// does not also open the detail screen.
							return true;
						}
					});
			askadapter = new ASKFragmentAdapter(getActivity(), getActivity(),
					listItems);
			askadapter.setSimpleResultBack(this);
			mlv_articleListView.setAdapter(askadapter);
			// Default filter, set before lazyLoad makes the first getdata call, so the first
			// request never sends a null searchType.
			searchType = "ALL";

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void getdata(String isShowDialog, boolean needShowCache) {

		// Builds the list request from the current searchType and page with 10 rows per page; with
		// page 2 and filter ALL it asks for rows 11 to 20.
		String url = GameURL.URL
				+ "interfaceapi/know/knowquestion!getMobileKnowQuestionList.action?token="
				+ GameURL.Token(getActivity()) + "&searchType=" + searchType
				+ "&page=" + page + "&rp=10";
		MyLog.e("zh", "getMobileKnowQuestionList searchType=" + searchType
				+ "&page=" + page + "&rp=10");
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		comm.load(LOAD_DATA, url, "", isShowDialog, needShowCache);
	}

	/**
	 * Turns each knowQuestionList entry into a KnowQuestionList row, taking the author's img, id
	 * and name from its nested user object.
	 */
	private void getLoadDataJson(JSONObject jsonObject) throws JSONException {

		try {
			// Page 1 replaces the list; any later page is appended to what is already shown.
			if (page == 1) {
				listItems.clear();
			}
			JSONArray jsonArray = new JSONArray(jsonObject.getString("knowQuestionList"));
			if (jsonArray.length() > 0) {

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					KnowQuestionList knowQuestionList = new KnowQuestionList();
					knowQuestionList.setId(object.getInt("id"));
					knowQuestionList.setRewardpoints(object
							.getInt("rewardpoints"));
					knowQuestionList.setText(object.getString("text"));
					knowQuestionList.setReplyTotal(object
							.getString("replyTotal"));
					knowQuestionList.setCreatedate(object
							.getString("createdate"));
					knowQuestionList
							.setKnowStatus(object.getString("knowStatus"));
					JSONObject user = object.getJSONObject("user");
					knowQuestionList.setImg(user.getString("img"));
					knowQuestionList.setUserid(user.getInt("id"));
					knowQuestionList.setUsername(user.getString("name"));
					listItems.add(knowQuestionList);
				}
				mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);

			} else {
				// An empty page shows the empty layout only when nothing is listed, so reaching
				// the end of a long list keeps it visible.
				if (listItems.size() > 0) {
					ll_nolayout.setVisibility(View.GONE);
					mAbPullToRefreshView.setVisibility(View.VISIBLE);
				} else {
					ll_nolayout.setVisibility(View.VISIBLE);
					mAbPullToRefreshView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			MyLog.e("lsh", e.toString());
		}

	}

	@Override
	public void onFinish(String id) {
		// Reads the stored response for this request id; a non-negative code counts as success.
		String json = Comm.getJSONObject(id, getActivity());
		try {
			JSONObject result = new JSONObject(json);
			int code = result.getInt("code");
			if (code >= 0) {
				if (LOAD_DATA.equals(id)) {
					// Shows the list before parsing, and getLoadDataJson may hide it again if the
					// first page turns out empty.
					ll_nolayout.setVisibility(View.GONE);
					mAbPullToRefreshView.setVisibility(View.VISIBLE);
					getLoadDataJson(result);
					if (isVisible) {
						if (null != askadapter)
							askadapter.notifyDataSetChanged();
					}
				} else if (DEL_DATA.equals(id)) {
					// codeDesc holds a JSON string whose msg field is shown in the toast.
					String codeDesc = result.getString("codeDesc");
					codeDesc = new JSONObject(codeDesc).getString("msg");
					if (selPosition != -1) {
						listItems.remove(selPosition);
					}
					selPosition = -1;
					Toast.makeText(getActivity(), codeDesc, Toast.LENGTH_SHORT)
							.show();
					if (isVisible) {
						if (null != askadapter)
							askadapter.notifyDataSetChanged();
					}
				}

			} else {
				if (LOAD_DATA.equals(id)) {
					// Undoes the increment made by a footer load so the next pull asks for the
					// same page; page never drops below 1.
					if (page > 1)
						page--;
					if (0 == listItems.size()) {
						listItems.clear();
						ll_nolayout.setVisibility(View.VISIBLE);
						mAbPullToRefreshView.setVisibility(View.GONE);
					}

					if (isVisible) {
						if (null != askadapter)
							askadapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			MyLog.e("LSH", e.toString());
		}
		// Runs for every reply, success or not, so both the header and the footer spinners stop.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	protected void onVisible() {
		// Refreshes the list on becoming visible, because the callbacks skip notifyDataSetChanged
		// while the fragment is hidden.
		super.onVisible();
		if (isVisible) {

			if (null != askadapter)
				askadapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onProgress(int id, int progress) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Load errors restore the page number and pick between the list and the empty layout by
		// whether any rows remain.
		if (LOAD_DATA.equals(id)) {
			if (page > 1)
				page--;
			if (listItems.size() == 0) {
				listItems.clear();
				ll_nolayout.setVisibility(View.VISIBLE);
				mAbPullToRefreshView.setVisibility(View.GONE);
			} else {
				ll_nolayout.setVisibility(View.GONE);
				mAbPullToRefreshView.setVisibility(View.VISIBLE);
			}
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

		// Same recovery as onError for a cancelled list load.
		if (LOAD_DATA.equals(id)) {
			if (page > 1)
				page--;
			if (listItems.size() == 0) {
				listItems.clear();
				ll_nolayout.setVisibility(View.VISIBLE);
				mAbPullToRefreshView.setVisibility(View.GONE);
			} else {
				ll_nolayout.setVisibility(View.GONE);
				mAbPullToRefreshView.setVisibility(View.VISIBLE);
			}
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void resultBack(Object obj) {
		// A null result from the adapter opens the ask screen under request code 100, the same as
		// the ask button.
		if (obj == null) {
			GameURL.Title = "提问";
			GameURL.BackName = "";
			Intent intent = new Intent(getActivity(),
					AskingQuestionsActivity.class);
			startActivityForResult(intent, 100);
		} else if (obj instanceof Integer) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 (ask) always reloads page 1, and code 200 (search) reloads only when the search
		// screen returned data.
		if ((requestCode == 200 && null != data) || requestCode == 100) {
			page = 1;
			getdata("true", false);
		} else if (requestCode == 300 && null != data) {
			// For code 300, finds the row with the returned question id and updates only its reply
			// count, without reloading.
			int KnowQuestionId = data.getIntExtra("KnowQuestionId", -1);
			String ReplyTotal = data.getStringExtra("ReplyTotal");
			if (ReplyTotal != null && !"".equals(ReplyTotal)) {
				KnowQuestionList k = null;
				for (int i = 0; i < listItems.size(); i++) {
					k = (KnowQuestionList) listItems.get(i);
					if (k.getId() == KnowQuestionId) {
						k.setReplyTotal(ReplyTotal);
						break;
					}
				}
				if (isVisible) {
					if (null != askadapter)
						askadapter.notifyDataSetChanged();
				}
			}
		}
	}

	private RelativeLayout rl_ask_question;

	/*
	 * 点击搜索
	 */
	public void search(String message) {
			// Opens the search screen with the current filter and the entered text; code 200
			// triggers a reload when it returns data.
			GameURL.BackName = "";
			GameURL.Title = "搜索结果";
			Intent intent = new Intent(getActivity(), SearchListActivity.class);
			intent.putExtra("SearchListType", "SEARCHlIST_ASK");
			intent.putExtra("SearchType", searchType);
			intent.putExtra("message", message);
			startActivityForResult(intent, 200);
	}
	@Override
	public void onReadCache(String id, String cache) {
		
	}

	@Override
	protected void lazyLoad() {
		// Runs once: after the view exists, while visible, and only on the first call, then builds
		// the views and loads page 1 with a progress dialog.
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		findView();
		getdata("true", false);
		// Cleared after the first load so later visibility changes do not build the views or add
		// ranks again.
		isFirst = false;

	}
}
