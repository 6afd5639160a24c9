/*
 * Lists training classes for one project in a pull-to-refresh list, ten per page, and opens a
 * detail screen for a tapped class. loadData builds the request, and Comm calls back onFinish or
 * onError with the id "loadPage", or "zanUrl" for a like sent from setPosition. The page field is
 * shared by all of them: pull-down resets it, pull-up raises it, a failure lowers it, and a page-1
 * reply replaces the list. Detail screens are started with request 100, and a child returning
 * result 100 with a row position marks that row enrolled. A header search popup sends the encoded
 * text to the search screen.
 */
package com.norvedor.oppostudy.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.entity.StudyCommentZan;
import com.norvedor.oppostudy.entity.Training;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.training.adapter.TrainingClassActivityAdpater;
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingClassActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener, TrainingClassActivityAdpater.GetPosition,
		HandMessageFunction.MyFunctionListener {

	// 用于在别的线程中发送消息，用于ui主线程更新ui处理
	public static myhandler handler;

	/**
	 * Overriding dispatchMessage means the reload runs both for queued messages and for direct
	 * dispatchMessage calls; a message with what 0 reloads page 1, and any other value is ignored.
	 */
	public class myhandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg != null&&msg.what==0) {
				page = 1;
				loadData("true", false);
			}
		}
	}

	// 弹出搜索框内容
	PopupWindow pw = null;
	// 搜索关闭按钮
	RelativeLayout searchCancel;
	// 搜索框
	EditText searchEdit;
	/**
	 * URL-encoded text of the last search; static, so it outlives this screen.
	 */
	static String edittextmessage = "";
	/**
	 * Raw trimmed search text, stored after the search screen has been started.
	 */
	public static String LOADINFO = "";
	public static int seek = -1;
	private ImageView imageView1;
	// 上拉下拉刷新控件
	private AbPullToRefreshView mAbPullToRefreshView;
	// 列表控件
	private ListView mlv_articleListView;
	// 适配器
	private TrainingClassActivityAdpater adapter;// 自定义适配器
	StudyCommentZan commentZan;
	RelativeLayout rl_zan;
	// 实体类对象
    Training training;
	// 定义集合
	List<Training> trainings = new ArrayList<Training>();
	// 定义页数
	int page = 1;
	TitleBar mAbTitleBar;
	// 标题栏
	private void getharder() {
		// 获取标题栏对象
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.app_name);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.seekexpert));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void setView() {
		try {
			// 加载布局
			setAbContentView(R.layout.trainingclassactivity);
			// The handler is static and replaced by each new instance, so reload messages reach
			// the instance created last.
			handler = new myhandler();
			// 传给公共类
			APP.Add(this);
			Constants.SetTopTitleAndBackName(TrainingClassActivity.this,
					R.id.training_relat, "training_relat");
			getFindView();
			
			// Nothing loads when the project list is empty, and projectId stays 0. Otherwise, a
			// projectId1 of 0 selects the first listed project's id, and any other value is used
			// directly.
			if (GameURL.List(TrainingClassActivity.this).size() > 0) {
				if (GameURL.projectId1 == 0) {
					projectId = GameURL.List(TrainingClassActivity.this).get(0)
							.getId();
					loadData("true", true);
				} else {
					projectId = GameURL.projectId1;
					loadData("true", true);
				}
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * Set once in setView and read by every request built in loadData.
	 */
	private int projectId = 0;

	/**
	 * Builds the URL from a page size of 10, the current page and projectId; for example, page 2
	 * and project 7 give rp=10&page=2&projectId=7. loadType and isCache go to Comm.load unchanged.
	 */
	private void loadData(String loadType, boolean isCache) {
		// 加载网络接口
		String url = GameURL.URL
				+ "interfaceapi/courseintmgt/course!getClassList.action?token="
				+ GameURL.Token(this) + "&rp=10" + "&page=" + page
				+ "&projectId=" + projectId;
		Comm c = new Comm(TrainingClassActivity.this);
		c.setOnDownloadListener(TrainingClassActivity.this);
		c.load("loadPage", url, "", loadType, isCache);
	}

	@SuppressWarnings("deprecation")
	private void getFindView() {
		// Tapping this image reloads from page 1, as the handler's what 0 message does.
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				loadData("true", false);
			}
		});
		// 获取上拉下拉刷新对象
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		// 设置样式
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.color_66b1d1),
				getResources().getColor(R.color.color_66b1d1),
				getResources().getColor(R.color.color_66b1d1),
				getResources().getColor(R.color.color_66b1d1));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.color_66b1d1),
				getResources().getColor(R.color.color_66b1d1),
				getResources().getColor(R.color.color_66b1d1),
				getResources().getColor(R.color.color_66b1d1));
		// 获取控件对象
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		// 网络数据适配器
		adapter = new TrainingClassActivityAdpater(this, trainings,
				TrainingClassActivity.this);
		// 绑定view
		mlv_articleListView.setAdapter(adapter);

		// 设置滚动条加载图片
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

		// 设置滚动条提示语
		mAbPullToRefreshView.onAlertViewVisibility(true);
		// Shown when the list is empty; onFinish hides or shows it after each page reply.
		mAbPullToRefreshView.setAlertView(R.drawable.sad,
				"暂时没有“培训班“,重新加载");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		// 下拉刷新事件
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Resetting to page 1 makes onFinish clear the list before adding rows.
						page = 1;
						loadData("false", false);
					}
				});
		// 上拉加载事件
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// The page is raised before the request; onError steps it back if the
						// request fails.
						page++;
						loadData("false", false);
					}
				});
		// 列表项点击事件
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// An isEnrolled of 1 opens the enrolled detail screen, and any other value opens
				// the introduction screen. Both pass the row position so a returned result can
				// name the row. GameURL.Title and BackName are static and set before the start.
				if (trainings.get(position).getIsEnrolled() == 1) {
					// 已报名进入培训班详情
					Intent intent = new Intent(TrainingClassActivity.this,
							TrainingYesDetialsActivity.class);
					GameURL.Title = "培训班详情";
					GameURL.BackName = "简介";
					intent.putExtra("position", position);
					intent.putExtra("id", trainings.get(position).getId());
					startActivityForResult(intent, 100);
				}else{
					Intent intent = new Intent(TrainingClassActivity.this,
							TrainingDetialsActivity.class);
					GameURL.Title = "培训简介";
					GameURL.BackName = "培训班";

					intent.putExtra("position", position);
					intent.putExtra("id", trainings.get(position).getId());
					startActivityForResult(intent, 100);
					//刷新push数据未读
					refreshPush(trainings.get(position).getId()+"");
				}	
			}
		});

	}
	/**
	 * 关闭push
	 * @param trainingId
	 */
	private void refreshPush(String trainingId) {
		// Works on the shared static list itself, so the removal is seen by every reader of
		// PushMessage.trainingList.
		List<String> idsList = PushMessage.trainingList;
		for (String pushId : idsList) {
			if (pushId.equals(trainingId)) {
				// The loop breaks right after removing, because a for-each must not go on over a
				// changed list; only the first matching entry is removed.
				idsList.remove(pushId);
				adapter.notifyDataSetChanged();
				Message msg = new Message();
				if (MySelfActivity.pushHothandler != null) {
					msg.what = 2;
					// dispatchMessage runs the other handler at once on this thread with what 2,
					// instead of queueing it.
					MySelfActivity.pushHothandler.dispatchMessage(msg);
				}
				break;
			}
		}
	}

	/**
	 * 接收子界面回传的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on the result code, not the request code. A missing position extra gives -1, and
		// then nothing happens. For example, position 3 marks row 3 enrolled and opens its
		// enrolled details, again with request 100, so the chain can repeat.
		if (resultCode == 100) {
			try {
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					trainings.get(position).setIsEnrolled(1);
					// 已报名进入培训班详情
					Intent intent = new Intent(TrainingClassActivity.this,
							TrainingYesDetialsActivity.class);
					GameURL.Title = "培训班详情";
					GameURL.BackName = "培训班";
					intent.putExtra("position", position);
					intent.putExtra("id", trainings.get(position).getId());
					startActivityForResult(intent, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 接口回传数据
	 */
	@Override
	public void onFinish(String id) {
		try {
			// Response text for the given id, parsed below by whichever branch matches.
			String json = Comm.getJSONObject(id, TrainingClassActivity.this);
			// 页面选项请求结果
			if (id.equals("loadPage")) {
				// The clear happens before the code is checked.
				if (page == 1) {
					trainings.clear();
				}
				JSONObject j = new JSONObject(json);
				int code = j.getInt("code");
				// A negative code leaves the list as it is, apart from the page-1 clear.
				if (code >= 0) {
					// classList is read as a string and then parsed again as an array.
					JSONArray jsonArray = new JSONArray(j.getString("classList"));
					if (jsonArray.length() > 0) {
						// 数据集合不为空
						mAbPullToRefreshView.onAlertViewVisibility(false);
						// 取数据
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject classObject = jsonArray.getJSONObject(k);
							// 将对象放入实体类
							training = new Training();
							// A missing key throws JSONException, caught below, so rows already
							// added from this reply stay and the rest are skipped.
							training.setId(classObject.getInt("id"));
							training.setSnsptag(classObject.getInt("snsptag"));
							training.setStartDate(classObject
									.getString("startdate"));
							training.setPlace(classObject.getString("place"));
							training.setDescription(classObject
									.getString("description"));
							training.setName(classObject.getString("name"));
							training.setType(classObject.getString("type"));
							training.setCourseImg(classObject
									.getString("courseImg"));
							training.setZanTotal(classObject.getInt("zanTotal"));
							training.setEndDate(classObject.getString("enddate"));
							training.setCreatDate(classObject
									.getString("createDate"));
							training.setIsEnrolled(classObject
									.getInt("isEnrolled"));

							trainings.add(training);

						}
					}
					// Checks the whole list, not only this reply, so an empty later page keeps the
					// alert hidden.
					if (trainings.size() > 0) {
						// 数据集合不为空
						adapter.notifyDataSetChanged();
						mAbPullToRefreshView.onAlertViewVisibility(false);
					}else{
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				}
			} else if (id.equals("zanUrl")) {
				JSONObject js = new JSONObject(json);
				int code = js.getInt("code");
				if (code >= 0) {
					Toast.makeText(TrainingClassActivity.this,
							js.getString("codeDesc"), Toast.LENGTH_SHORT).show();
					// Uses the position saved by setPosition. Every row with the same id gets the
					// server's total, and snsptag becomes 1 when alreadyZan is true and 0
					// otherwise.
					Training zanTraining = trainings.get(position);
					for (Training po : trainings) {
						if (zanTraining.getId() == po.getId()) {
							if (js.getBoolean("alreadyZan")) {
								po.setZanTotal(js.getInt("zanTotal"));
								po.setSnsptag(1);
							} else {
								po.setZanTotal(js.getInt("zanTotal"));
								po.setSnsptag(0);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A page-1 reply cleared the list whatever its code or rows, so it is redrawn.
		adapter.notifyDataSetChanged();
		// 数据刷新
		if (mAbPullToRefreshView != null) {
			// Both finish calls run whichever gesture started the load, so any showing indicator
			// is stopped.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	/*
	 * 获得错误类型
	 */
	@Override
	public void onError(String id, int errorCode) {
		// Only a pull-up request runs with page above 1; step back so it can be retried.
		if ("loadPage".equals(id) && page > 1) {
			page--;
		}
		// 数据刷新
		if (mAbPullToRefreshView != null) {
			// Ends the indicators on failure too, so another pull can start.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String string, String json) {

	}

	/**
	 * Row of the most recent like, written by setPosition and read when the zanUrl reply arrives.
	 */
	int position;

	@Override
	public void setPosition(int position) {
		// The position is stored before the request so onFinish can find the row. The target is
		// type C with this row's class id.
		this.position = position;
		String zanUrl = GameURL.URL
				+ "interfaceapi/zan/zan!zanContent.action?token="
				+ GameURL.Token(this) + "&targetType=" + "C"
				+ "&targetId=" + trainings.get(position).getId();
		Comm comm = new Comm(TrainingClassActivity.this);
		comm.setOnDownloadListener(this);
		comm.load("zanUrl", zanUrl, "", "true", true);
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TrainingClassActivity.this.finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			final ImageView drawable) {
		// Turns the header icon into a search button whose tap builds a full-screen popup.
		drawable.setBackgroundResource(R.drawable.top_search);
		drawable.setVisibility(RelativeLayout.VISIBLE);
		wushujurelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View vPopupWindow = inflater.inflate(R.layout.myseek, null,
						false);
				// 弹出框大小为整个屏幕
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Sized to the display metrics; focusable true lets the edit text take key input.
				pw = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels,
						true);
				searchCancel = (RelativeLayout) vPopupWindow
						.findViewById(R.id.relat);
				searchEdit = (EditText) vPopupWindow
						.findViewById(R.id.edittext);

				// 搜索框退出信息
				searchCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pw.dismiss();
					}
				});

				// 保持编辑框的状态
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
				// 设定提示语
				searchEdit.setHint("输入要搜索的培训班");

				// 软键盘回车监控事件
				searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = true;
						// The search action and the unspecified action behave the same. Any other
						// action returns false and is left to the default handling.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
							// 当消息为空时不做跳转界面
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(TrainingClassActivity.this,
										"你还没输入内容!!", Toast.LENGTH_SHORT).show();
							} else {
								// 当消息不为空时执行跳转界面

								try {
									// Sent as the message extra in UTF-8 encoding. The popup is
									// dismissed even if encoding throws.
									edittextmessage = URLEncoder.encode(searchEdit
											.getText().toString(), "UTF-8");

									Intent intent = new Intent(
											TrainingClassActivity.this,
											TrainingSeekActivity.class);
									intent.putExtra("message", edittextmessage);

									GameURL.Title = "搜索结果";
									GameURL.BackName = "培训班";

									startActivity(intent);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								pw.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();

							}

						} else if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
							// 当消息为空时不做跳转界面
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(TrainingClassActivity.this,
										"你还没输入内容!!", Toast.LENGTH_SHORT).show();
							} else {
								// 当消息不为空时执行跳转界面

								try {
									edittextmessage = URLEncoder.encode(searchEdit
											.getText().toString(), "UTF-8");

									Intent intent = new Intent(
											TrainingClassActivity.this,
											TrainingSeekActivity.class);
									intent.putExtra("message", edittextmessage);

									GameURL.Title = "搜索结果";
									GameURL.BackName = "培训班";

									startActivity(intent);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								pw.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();
							}
						} else {
							handled = false;
						}
						return handled;
					}
				});

				// 弹出键盘
				final Timer timer = new Timer();
				// The keyboard is requested after 500 ms on the Timer's thread, and the timer
				// cancels itself after that single run.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searchEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchEdit, 0);
						timer.cancel();
					}
				}, 500);

				// 这个必须设置,设置pop的背景，使之可以关闭
				pw.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				drawable.getLocationOnScreen(location);
				// NO_GRAVITY makes the coordinates absolute. getHeight returns the screen height
				// set in the constructor; for example, icon y 40 on a 1920-pixel screen gives y
				// -1880.
				pw.showAtLocation(drawable, Gravity.NO_GRAVITY, location[0],
						location[1] - pw.getHeight());

				// Set after showing, so update applies it to the popup that is already open.
				pw.setOutsideTouchable(true);
				pw.update();

			}
		});
	}

}
