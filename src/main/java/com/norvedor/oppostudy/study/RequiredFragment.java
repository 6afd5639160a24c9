/*
 * Shows a paged list of required courses from the server in a pull-to-refresh ListView, with a
 * RequiredAdapter that renders the shared course list. lazyLoad runs once the view exists, the
 * fragment is visible and isFirst is set; it binds the views and requests the first page. Comm
 * sends each response to onFinish or onReadCache, and both pass it to getJson, which parses
 * courseList into Course objects. Opening a course uses request 170, and opening comments or an
 * intro from the adapter uses request 160. onActivityResult then updates like and comment counts
 * in place from GameURL flags. A "stopVoice" broadcast or what 0 on the static refreshhandler
 * reloads from page 1.
 */
package com.norvedor.oppostudy.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.study.adapter.RequiredAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页  必修 fragment  课程列表
 */
public class RequiredFragment extends LazyFragment implements
		Comm.OnDownloadListener, SimpleBackNew {
	
	private String url;
	/**
	 * Owned here and shared with the adapter, which renders it directly. Courses are appended in
	 * server order, and the list is cleared when a response arrives while page is 1.
	 */
	private List<Course> list = new ArrayList<Course>();
	private RequiredAdapter adapter;

	private Course course;
	private View view;
	/**
	 * Stays 0 until lazyLoad takes it from GameURL.projectId1, or from the first project in
	 * GameURL.List when that value is 0.
	 */
	private int projectId = 0;
	/**
	 * Page number sent as the page parameter. Each request asks for rp=10 rows, and getJson treats
	 * 1 as "replace the list".
	 */
	private int page = 1;
	private String uid = "";
	private int index = 0;
	private String title = "";
	/**
	 * Request id given to Comm.load; getJson only parses courses for responses carrying this id.
	 */
	private static String LOAD_STUDYING = "LOAD_STUDYING";
	private ImageView img_play;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;

	StopVoiceReceiver stopVoiceReceiver = new StopVoiceReceiver();
	/**
	 * Static so other screens can post what 0 to reload this list. It is created in onCreateView
	 * and set to null in onDestroyView, so callers must check for null.
	 */
	public static Refreshhandler refreshhandler;
	private boolean isPrepared;
	/**
	 * True while a footer load is outstanding, so onError knows to undo the page increment.
	 */
	private boolean loadingNextPage = false;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		list.clear();
		try {
			course = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The view must be inflated before isPrepared is set, because lazyLoad calls
			// findViewById on it.
			view = inflater.inflate(R.layout.study_required_list, null);
			
			isPrepared = true;  
	        lazyLoad(); 

			// Resetting isZan and isPL means onActivityResult changes no counts until something
			// sets these flags again.
			GameURL.backNameId = 17;
			GameURL.isZan = false;
			GameURL.isPL = false;
			// The receiver is registered on the application context, and onDestroyView must
			// unregister it through that same context.
			getActivity().getApplicationContext().registerReceiver(
					stopVoiceReceiver, new IntentFilter("stopVoice"));
			refreshhandler = new Refreshhandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Showdialog is passed to Comm as the string "true" or "false". needShowCache lets Comm
	 * deliver cached JSON through onReadCache as well as the network reply. The URL uses the
	 * current page, so calling this without changing page reloads the same page.
	 */
	public void getData(String Showdialog, boolean needShowCache) {
		Comm cm = new Comm(getActivity());
		cm.setOnDownloadListener(this);
		url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token="
				+ GameURL.Token(getActivity()) + "&projectId=" + projectId
				+ "&userId=" + uid + "&type=REQUIRED&rp=10" + "&page=" + page;
		cm.load(LOAD_STUDYING, url, "", Showdialog, needShowCache);

	}

	// 给组件绑定事件
	private void findViewById() {
		try {
			img_play = (ImageView) view.findViewById(R.id.img_play);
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
					this.getResources().getDrawable(R.drawable.progress_circular));

			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(R.drawable.progress_circular));

			mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				int cid = 0;

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The click position is used directly as an index into list, the same list the
					// adapter renders.
					cid = list.get(position).getId();

					Intent intention = new Intent(getActivity(),
							ReadIntroActivity.class);
					intention.putExtra("id", "" + cid);
					intention.putExtra("position", position);
					// Request 170 gets the list index back through the "position" extra. Request
					// 160 relies on GameURL.selectedRow instead.
					startActivityForResult(intention, 170);
					// Clears the new-item marker for this course.
					refreshPush("" + cid);
				}
			});

			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// A header pull always restarts at page 1 so that getJson replaces the
							// list. It shows no dialog and uses no cache.
							page = 1;
							url = GameURL.URL
									+ "interfaceapi/courseintmgt/course!getCourseListByType.action?token="
									+ GameURL.Token(getActivity())
									+ "&projectId=" + projectId + "&userId="
									+ uid + "&type=REQUIRED&rp=10" + "&page="
									+ page;
							Comm cm = new Comm(getActivity());
							cm.setOnDownloadListener(RequiredFragment.this);
							cm.load(LOAD_STUDYING, url, "", "false", false);
						}
					});

			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// page is raised before the request is sent. If it fails, onError
							// rolls it back; for example 3 becomes 4, then an error returns it to
							// 3.
							page = page + 1;
							loadingNextPage = true;
							url = GameURL.URL
									+ "interfaceapi/courseintmgt/course!getCourseListByType.action?token="
									+ GameURL.Token(getActivity())
									+ "&projectId=" + projectId + "&userId="
									+ uid + "&type=REQUIRED&rp=10" + "&page="
									+ page;
							Comm cm = new Comm(getActivity());
							cm.setOnDownloadListener(RequiredFragment.this);
							cm.load(LOAD_STUDYING, url, "", "false", false);
						}
					});
			// getJson shows this alert whenever the list is empty after a successful response.
			mAbPullToRefreshView.setAlertView(R.drawable.sad,
					"暂时没有必修课程\n点击屏幕刷新界面");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(
					R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the first entry equal to id from PushMessage.studyList, refreshes the adapter and
	 * sends what 1 to MySelfActivity's handler. The message is handled at once on the calling
	 * thread, not queued. Returning right after the removal stops the for-each loop from going on
	 * over a list it has just changed.
	 */
	private void refreshPush(String id) {
		try {
			List<String> idsList = PushMessage.studyList;
			for (String pushId : idsList) {
				if (pushId.equals(id)) {
					idsList.remove(pushId);
					adapter.notifyDataSetChanged();
					Message msg = new Message();
					if (MySelfActivity.pushHothandler != null) {
						msg.what = 1;
						MySelfActivity.pushHothandler.dispatchMessage(msg);
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * The list is cleared on page 1 before the response code is checked, so a page-1 error empties
	 * it. existVideo is stored as rescode, which BackNew compares with "VIDEO". praiseId is stored
	 * as snsptag, which onActivityResult sets to 0 or 1. For example, page 1 with 3 courses leaves
	 * 3 rows; page 2 with none keeps the alert hidden because the list still holds 3.
	 */
	private void getJson(String id, String json) {
		if (!StrUtil.isEmpty(json)) {
			try {
				JSONObject object = new JSONObject(json);
				if (1 == page) {
					list.clear();
				}
				int code = object.getInt("code");
				// A negative code means the request failed, and codeDesc is shown in a toast.
				if (code >= 0) {

					if (id.equals(LOAD_STUDYING)) {
						JSONArray array = new JSONArray(object.getString("courseList"));
						if (array.length() > 0) {
							mAbPullToRefreshView.onAlertViewVisibility(false);
							for (int i = 0; i < array.length(); i++) {
								JSONObject courseObject = array.getJSONObject(i);
								course = new Course();
								course.setId(courseObject.getInt("courseId"));
								course.setName(courseObject.getString("courseName"));
								course.setCourseImg(courseObject.getString("courseImg"));
								course.setZanTotal(courseObject.getInt("zanTotal"));
								course.setCommentTotal(courseObject
										.getInt("commentTotal"));
								course.setDescription(courseObject
										.getString("description"));
								course.setRescode(courseObject.getString("existVideo"));
								course.setCreateDate(courseObject
										.getString("createDate"));
								course.setSnsptag(courseObject.getInt("praiseId"));
								course.setTop(courseObject.getInt("alreadyTop"));
								list.add(course);
							}
						}
						mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
						if (list.size() > 0) {
							mAbPullToRefreshView.onAlertViewVisibility(false);
						} else {
							mAbPullToRefreshView.onAlertViewVisibility(true);
						}

					}

				} else {
					Toast.makeText(getActivity(), object.getString("codeDesc"),
							Toast.LENGTH_SHORT).show();
				}
				// Runs after both success and error codes, and the two finish calls stop whichever
				// spinner was active.
				adapter.notifyDataSetChanged();
				if (mAbPullToRefreshView != null) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			} catch (Exception e) {
				// A parse error part way through the array keeps the courses already appended, and
				// the spinners are still stopped.
				e.printStackTrace();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (mAbPullToRefreshView != null) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
		} else if (mAbPullToRefreshView != null) {
			// An empty response changes no data and only stops the spinners.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onFinish(String id) {
		// Cleared before parsing, so a successful next-page load keeps its raised page number.
		// Comm.getJSONObject gets the stored response by request id.
		loadingNextPage = false;
		getJson(id, Comm.getJSONObject(id, getActivity()));
	}

	@Override
	public void onProgress(int id, int progress) {

	}

	@Override
	public void onError(String id, int status) {
		if (loadingNextPage) {
			page = page - 1;
			loadingNextPage = false;
		}
		if (mAbPullToRefreshView != null) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {
		// A cached response goes through the same parsing with the current page, so a page-1 cache
		// replaces the list.
		if (null != json) {
			getJson(id, json);
		}
	}

	/**
	 * Sets the flag from LazyFragment so the next lazyLoad call runs its full setup again.
	 */
	void setIsFirst() {
		isFirst = true;
	}

	@Override
	protected void lazyLoad() {
		  if (!isPrepared || !isVisible || !isFirst) {  
	            return;  
	        }
		// The starting page comes from GameURL.count, not 1. The first response only clears the
		// list when that value is 1.
		page = GameURL.count;
		findViewById();
		uid = GameURL.UserLog(getActivity())[0];
		// With no projects no request is sent, but the adapter is still attached over the empty
		// list.
		if (GameURL.List(getActivity()).size() > 0) {
			if (0 == GameURL.projectId1) {
				projectId = GameURL.List(getActivity()).get(0).getId();
				getData("true", true);
			} else {
				projectId = GameURL.projectId1;
				getData("true", true);
			}
		}
		adapter = new RequiredAdapter(list, getActivity(), this);
		mlv_articleListView.setAdapter(adapter);
		isFirst = false;

	}

	public void search(String txt, StudyActivity stu) {
	}

	/**
	 * Both request codes apply the same update and differ only in where the row index comes from.
	 * An isCZ of -1 means no like change. An isCZ of 0 removes a like, with the count kept at zero
	 * or above: a zanTotal of 0 stays 0 and snsptag becomes 0. Any other value adds one and sets
	 * snsptag to 1. resultCode is not checked, and a null data skips every update.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (160 == requestCode && data != null) {
				if (-1 != GameURL.isCZ) {
					if (GameURL.isZan) {
						if (0 == GameURL.isCZ) {
							list.get(GameURL.selectedRow).setZanTotal(
									list.get(GameURL.selectedRow).getZanTotal() > 0 ? list
											.get(GameURL.selectedRow).getZanTotal() - 1
											: 0);
							list.get(GameURL.selectedRow).setSnsptag(0);
						} else {
							list.get(GameURL.selectedRow).setZanTotal(
									list.get(GameURL.selectedRow).getZanTotal() + 1);
							list.get(GameURL.selectedRow).setSnsptag(1);
						}
					}
				}
				if (GameURL.isPL) {
					list.get(GameURL.selectedRow).setCommentTotal(
							list.get(GameURL.selectedRow).getCommentTotal() + 1);
				}
			} else if (170 == requestCode && data != null) {
				// A missing extra gives -1, so list.get throws and the catch skips the adapter
				// refresh.
				int position = data.getIntExtra("position", -1);
				if (-1 != GameURL.isCZ) {
					if (GameURL.isZan) {
						if (0 == GameURL.isCZ) {
							list.get(position).setZanTotal(
									list.get(position).getZanTotal() > 0 ? list
											.get(position).getZanTotal() - 1
											: 0);
							list.get(position).setSnsptag(0);
						} else {
							list.get(position).setZanTotal(
									list.get(position).getZanTotal() + 1);
							list.get(position).setSnsptag(1);
						}
					}
				}
				if (GameURL.isPL) {
					list.get(position).setCommentTotal(
							list.get(position).getCommentTotal() + 1);
				}
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any "stopVoice" broadcast queues message 0 on handler, which reloads from page 1.
	 */
	class StopVoiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Only what 0 reloads; other values do nothing. Overriding dispatchMessage covers both queued
	 * messages and direct dispatchMessage calls.
	 */
	public class Refreshhandler extends Handler {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (null != msg) {
				if (0 == msg.what) {
					page = 1;
					getData("false", false);
				}
			}
		}
	}

	// 数据回传
	@Override
	public void BackNew(Message msgback) {
		if (null != msgback) {
			try {
				// what 1 opens comments on the course at GameURL.selectedRow. The result comes back as
				// request 160 and is applied to that same index.
				if (1 == msgback.what) {
					String targettype = "C";
					int targetid = list.get(GameURL.selectedRow).getId();
					Intent intention = new Intent(getActivity(),
							CommentActivity.class);
					intention.putExtra("targetid", targetid);
					intention.putExtra("targettype", targettype);
					startActivityForResult(intention, 160);

				} else if (2 == msgback.what) {
					if (list.get(GameURL.selectedRow).getRescode().equals("VIDEO")) {
						Intent intention = new Intent(getActivity(),
								ReadIntroActivity.class);
						intention
								.putExtra("id", "" + list.get(GameURL.selectedRow).getId());
						GameURL.Title = "视频简介";
						GameURL.BackName = "";
						startActivityForResult(intention, 160);
						refreshPush("" + list.get(GameURL.selectedRow).getId());
					} else {
							GameURL.Title = "阅读简介";
						GameURL.BackName = "";
						Intent intention = new Intent(getActivity(),
								ReadIntroActivity.class);
						intention
								.putExtra("id", "" + list.get(GameURL.selectedRow).getId());
						startActivityForResult(intention, 160);
						refreshPush("" + list.get(GameURL.selectedRow).getId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any message reloads from page 1 without a dialog or cache. onDestroy removes pending
	 * messages so no reload fires after the fragment is gone.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			page = 1;
			getData("false", false);
		}
	};

	@Override
	public void onDestroyView() {
		// Unregisters through the same application context used in onCreateView. Setting
		// refreshhandler to null stops static callers from reaching this instance.
		getActivity().getApplicationContext().unregisterReceiver(
				stopVoiceReceiver);
		refreshhandler = null;
		super.onDestroyView();
	}
}
