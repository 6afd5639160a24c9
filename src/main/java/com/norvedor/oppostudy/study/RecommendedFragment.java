/*
 * Shows a paged list of recommended courses from the server, with pull-down refresh and pull-up
 * load-more. lazyLoad runs its setup once, when the view exists, the fragment is visible and
 * isFirst is set: it wires the views, picks the user and project, starts the first request and
 * attaches the adapter to the shared list. Each request goes through Comm with this fragment as
 * listener, and onFinish and onReadCache pass the JSON to getJson, which fills the list and
 * refreshes the adapter. Results from started activities adjust one row's like and comment counts
 * in place, and a stopVoice broadcast reloads page one through the handler.
 */
package com.norvedor.oppostudy.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.study.adapter.RequiredAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名称：RecommendedFragment
 * 
 * 类描述：推荐课程列表
 */
public class RecommendedFragment extends LazyFragment implements
		Comm.OnDownloadListener, SimpleBackNew {

	/**
	 * Backs the adapter; getJson clears it only when page is 1, so later pages append to it.
	 */
	private List<Course> list = new ArrayList<Course>();
	private RequiredAdapter adapter;
	/**
	 * page is the page being requested; footer load increments it before building the URL and
	 * onError steps it back, never below 1. Example: a failed load of page 3 leaves page at 2, so
	 * the next pull-up asks for 3 again.
	 */
	private int projectId = 0, page = 1;

	private View view;
	private String uid = "", url = "";
	private int listFlag = 0;
	private String title = "";
	private Course course;// 实体类声明
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;

	/**
	 * Set in onCreateView just before lazyLoad, so lazyLoad knows the view is inflated; isVisible
	 * and isFirst come from LazyFragment.
	 */
	private boolean isPrepared;// 标志位
	private String message1;

	/**
	 * Comm passes the tag back as the id; getJson parses rows only for LOAD_STUDYING, which every
	 * request in this class uses.
	 */
	private static String LOAD_ALL = "LOAD_ALL";
	private static String LOAD_STUDYING = "LOAD_STUDYING";

	private ImageView img_play;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		list.clear();
	}

	// 填充各控件的数据
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.study_required_list, null);

		isPrepared = true;
		// If the fragment is not visible, or setup already ran, lazyLoad returns without doing
		// anything.
		lazyLoad();
		GameURL.backNameId = 18;
		GameURL.isZan = false;
		GameURL.isPL = false;
		// 注册广播接收器
		getActivity().getApplicationContext().registerReceiver(
				stopVoiceReceiver, new IntentFilter("stopVoice"));

		return view;
	}

	/**
	 * isShowDialog is a string flag handed to Comm, and needShowCache lets Comm report cached text
	 * through onReadCache; the URL asks for ten RECOMMED courses per page for the current
	 * projectId, uid and page.
	 */
	public void getData(String isShowDialog, boolean needShowCache) {
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);

		url = GameURL.URL
				+ "interfaceapi/courseintmgt/course!getCourseListByType.action?token="
				+ GameURL.Token(getActivity()) + "&projectId=" + projectId
				+ "&userId=" + uid + "&type=RECOMMED&rp=10"
				+ "&page=" + page;

		comm.load(LOAD_STUDYING, url, "", isShowDialog, needShowCache);
	}

	private void findViewById() {
		img_play = (ImageView) view.findViewById(R.id.img_play);
		mlv_articleListView = (ListView) view
				.findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mAbPullToRefreshView);

		// The same color is passed four times, so the circular progress uses one color; the footer
		// gets the same setup below.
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
				(this.getResources().getDrawable(R.drawable.progress_circular)));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				(this.getResources().getDrawable(R.drawable.progress_circular)));

		// 设置 点击 刷新 获取更多 监听事件
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Holds the id of the last clicked course; each click overwrites it.
			int cid = 0;

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Kept in shared state so BackNew and request 160 results know which row was
				// touched.
				GameURL.selectedRow = position;

				cid = list.get(position).getId();
				// 跳转界面

				Intent intent = new Intent(getActivity(),
						ReadIntroActivity.class);
				intent.putExtra("id", "" + cid);
				intent.putExtra("position", position);
				// For request 170, onActivityResult reads the row from the position extra of the
				// returned data, not from GameURL.selectedRow.
				startActivityForResult(intent, 170);

			}
		});
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					// 进行下拉刷新
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// 设置刷新页为第1页

						page = 1;
						// page was just reset to 1, so getJson clears the list before adding fresh
						// rows; no dialog and no cache are used.
						url = GameURL.URL
								+ "interfaceapi/courseintmgt/course!getCourseListByType.action?token="
								+ GameURL.Token(getActivity()) + "&projectId="
								+ projectId + "&userId=" + uid + "&type="
								+ "RECOMMED&rp=10" + "&page=" + page;
						Comm comm = new Comm(getActivity());
						comm.setOnDownloadListener(RecommendedFragment.this);
						comm.load(LOAD_STUDYING, url, "", "false", false);
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					// 上拉加载更多
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// After the increment page is above 1, so getJson appends instead of
						// clearing.
						page = page + 1;

						url = GameURL.URL
								+ "interfaceapi/courseintmgt/course!getCourseListByType.action?token="
								+ GameURL.Token(getActivity()) + "&projectId="
								+ projectId + "&userId=" + uid + "&type="
								+ "RECOMMED&rp=10" + "&page=" + page;
						Comm comm = new Comm(getActivity());
						comm.setOnDownloadListener(RecommendedFragment.this);
						comm.load(LOAD_STUDYING, url, "", "false", false);
					}
				});

		// Shown by getJson whenever the list ends up empty.
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有推荐课程\n"
				+ "点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
	}

	/**
	 * 方法描述：解析数据
	 * 
	 * @param id
	 * @param json
	 */
	private void getJson(String id, String json) {
		// An empty response leaves the list and adapter untouched; only the refresh and load
		// indicators are finished.
		boolean empty = StrUtil.isEmpty(json);
		try {

			if (!empty) {
				JSONObject js = new JSONObject(json);
				// Clearing happens before code is checked, so a page-1 response with a negative
				// code also empties the list.
				if (page == 1) {
					list.clear();
				}
				int code;

				code = js.getInt("code");

				// A negative code is an error whose codeDesc text is shown as a toast.
				if (code >= 0) {
					// courseList is read as a string and parsed again as an array.
					JSONArray jsonArray = new JSONArray(js.getString("courseList"));
					if (jsonArray.length() > 0) {
						if (id.equals(LOAD_STUDYING)) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// Each row gets a new Course; the course field only ends up
								// holding the last one.
								course = new Course();
								course.setId(jsonObject.getInt("courseId"));
								course.setName(jsonObject
										.getString("courseName"));
								course.setCourseImg(jsonObject
										.getString("courseImg"));
								course.setZanTotal(jsonObject
										.getInt("zanTotal"));
								course.setCommentTotal(jsonObject
										.getInt("commentTotal"));
								course.setDescription(jsonObject
										.getString("description"));

								// existVideo is kept as rescode, which BackNew compares with VIDEO
								// to choose the intro title.
								course.setRescode(jsonObject
										.getString("existVideo"));

								course.setCreateDate(jsonObject
										.getString("createDate"));

								// praiseId becomes snsptag, the like mark that onActivityResult
								// sets to 0 or 1.
								course.setSnsptag(jsonObject.getInt("praiseId"));
								course.setTop(jsonObject.getInt("alreadyTop"));

								list.add(course);
								listFlag = -1;
							}
						}
					}

					mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
					// Example: a page-1 response with zero courses leaves the list empty and shows
					// the alert view.
					if (list.size() > 0) {
						adapter.notifyDataSetChanged();
						mAbPullToRefreshView.onAlertViewVisibility(false);
					} else {
						adapter.notifyDataSetChanged();
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				} else {
					adapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), js.getString("codeDesc"),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// A parse failure such as a missing key stops at that row; rows already added stay and
			// the adapter is refreshed.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
		// Both indicators are finished on every path, so the pull view does not stay in a loading
		// state.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	public void onFinish(String id) {
		// The downloaded text is fetched from Comm by the same id and parsed.
		getJson(id, Comm.getJSONObject(id, getActivity()));
	}

	public void onProgress(int id, int p) {
	}

	public void onError(String id, int errorCode) {
		// Undoing the increment from onFooterLoad keeps page on the last page that loaded.
		if (page > 1) {
			page = page - 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	public void search(String message, StudyActivity receiver) {
	}

	public void onCancel(String id) {
	}

	public void onReadCache(String id, String cache) {
		// A null cache is ignored; otherwise cached JSON is parsed the same way as a fresh result.
		if (cache != null) {
			getJson(id, cache);
		}
	}

	/**
	 * Lets the next lazyLoad call run its full setup and first load again.
	 */
	void setIsFirst() {
		isFirst = true;

	}

	@Override
	protected void lazyLoad() {

		try {
			if (!isPrepared || !isVisible || !isFirst) {
				return;
			}
			// The starting page comes from the shared GameURL.count, not 1.
			page = GameURL.count;
			findViewById();
			if (!"".equals(GameURL.UserLog(getActivity()))) {
				uid = GameURL.UserLog(getActivity())[0];
				// No request is sent when there are no projects; a projectId1 of 0 means the first
				// project in the list is used.
				if (GameURL.List(getActivity()).size() > 0) {
					if (GameURL.projectId1 == 0) {
						projectId = GameURL.List(getActivity()).get(0).getId();
						getData("true", true);
					} else {
						projectId = GameURL.projectId1;

						getData("true", true);
					}
				}
			}

			// Created even when no request was sent; the adapter receives this fragment as its
			// SimpleBackNew callback.
			adapter = new RequiredAdapter(list, getActivity(), this);
			mlv_articleListView.setAdapter(adapter);

			isFirst = false;

		} catch (Exception e) {
			// A setup exception is only logged, and isFirst stays true because it is cleared last,
			// so a later call tries again.
			MyLog.e("LSH", e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request 160 comes from BackNew and updates the row at GameURL.selectedRow.
			if (160 == requestCode && data != null) {

				// isCZ of -1 means no like change; 0 removes the like, lowering the total by one
				// but not below zero, and any other value adds one. Example: zanTotal 0 with isCZ
				// 0 stays 0 and snsptag becomes 0.
				if (GameURL.isCZ != -1) {
					if (GameURL.isZan) {
						if (GameURL.isCZ == 0) {
							list.get(GameURL.selectedRow).setZanTotal(
									(list.get(GameURL.selectedRow).getZanTotal() > 0) ? (list
											.get(GameURL.selectedRow).getZanTotal() - 1)
											: 0);
							list.get(GameURL.selectedRow).setSnsptag(0);
						} else {
							list.get(GameURL.selectedRow).setZanTotal(
									list.get(GameURL.selectedRow).getZanTotal() + 1);
							list.get(GameURL.selectedRow).setSnsptag(1);
						}
					}

				}
				// isPL adds one to the row's comment total.
				if (GameURL.isPL) {
					list.get(GameURL.selectedRow).setCommentTotal(
							list.get(GameURL.selectedRow).getCommentTotal() + 1);
				}
			}
			// 返回
			else if (170 == requestCode && data != null) {
				// With no position extra this is -1, list.get throws, and the catch skips both the
				// update and the adapter refresh.
				int selPosition = data.getIntExtra("position", -1);
				// 是否点赞
				if (GameURL.isCZ != -1) {
					if (GameURL.isZan) {
						if (GameURL.isCZ == 0) {
							list.get(selPosition).setZanTotal(
									list.get(selPosition).getZanTotal() > 0 ? list
											.get(selPosition).getZanTotal() - 1
											: 0);
							list.get(selPosition).setSnsptag(0);
						} else {
							list.get(selPosition).setZanTotal(
									list.get(selPosition).getZanTotal() + 1);
							list.get(selPosition).setSnsptag(1);
						}
					}

				}
				if (GameURL.isPL) {
					list.get(selPosition).setCommentTotal(
							list.get(selPosition).getCommentTotal() + 1);
				}
			}

			// Runs for any request code once the row updates succeed.
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// super is called even after an exception above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void BackNew(Message msg) {

		try {
			String targettype;
			int targetid;
			if (msg != null) {
				// what 1 opens comments for the row at GameURL.selectedRow, and what 2 opens its intro.
				// Both use request 160 so onActivityResult updates that row.
				if (msg.what == 1) {
					// C is the target type sent to CommentActivity along with the course id.
					targettype = "C";
					targetid = list.get(GameURL.selectedRow).getId();
					Intent intent = new Intent(getActivity(),
							CommentActivity.class);
					intent.putExtra("targetid", targetid);
					intent.putExtra("targettype", targettype);
					startActivityForResult(intent, 160);
				}
				// 阅读简介
				else if (msg.what == 2) {
					// Both branches open ReadIntroActivity for the same id; they differ only in
					// the text put in GameURL.Title.
					if (list.get(GameURL.selectedRow).getRescode().equals("VIDEO")) {
						// 视频简介
						Intent intent = new Intent(getActivity(),
								ReadIntroActivity.class);
						intent.putExtra("id", ""
								+ list.get(GameURL.selectedRow).getId());
						GameURL.Title = "视频简介";
						GameURL.BackName = "";
						startActivityForResult(intent, 160);

					} else {
						// 阅读简介
						GameURL.Title = "阅读简介";
						GameURL.BackName = "";
						Intent intent = new Intent(getActivity(),
								ReadIntroActivity.class);
						intent.putExtra("id", ""
								+ list.get(GameURL.selectedRow).getId());
						startActivityForResult(intent, 160);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the registration made in onCreateView; both calls use the application context,
		// and the same context must be used for both.
		getActivity().getApplicationContext().unregisterReceiver(
				stopVoiceReceiver);

		super.onDestroyView();
	}

	/**
	 * A single instance, so unregisterReceiver gets the same object that was registered.
	 */
	StopVoiceReceiver stopVoiceReceiver = new StopVoiceReceiver();

	class StopVoiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Message 0 is only a signal; the handler reloads whatever the message holds.
			handler.sendEmptyMessage(0);

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// super runs first, so normal handling of the message happens before the reload.
			super.dispatchMessage(msg);

			// Any message reloads from the first page with no dialog and no cache. onDestroy removes
			// pending messages, so no reload starts after destruction.
			page = 1;
			getData("false", false);
		}
	};
}
