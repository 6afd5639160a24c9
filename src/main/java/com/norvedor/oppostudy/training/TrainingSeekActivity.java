/*
 * Shows a paged list of training classes that match a search term, and lets the user open them,
 * like them and search again. setView picks the query text and project id, then getData asks for
 * page 1. Replies come back through the Comm listener methods into getJson, which fills the shared
 * trainings list and redraws it. The type field records whether the last load used the intent
 * query ("1", getData) or the popup search box ("2", getDate), so pull-to-refresh and load-more
 * repeat the same kind of query. setPosition sends a like request for one row, and its reply
 * updates that row through the same getJson.
 */
package com.norvedor.oppostudy.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.entity.StudyCommentZan;
import com.norvedor.oppostudy.entity.Training;
import com.norvedor.oppostudy.training.adapter.TrainingClassActivityAdpater;
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索训练班
 */
public class TrainingSeekActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener,TrainingClassActivityAdpater.GetPosition,HandMessageFunction.MyFunctionListener {
	/**
	 * 活动
	 */
	private Activity activity;
	/**
	 * Set to "1" by getData and to "2" by getDate. While it is still empty, refresh and load-more
	 * fall through to getData.
	 */
	private String type = "";
	private RelativeLayout rl_sorry;
	private TextView tv_query;
	/**
	 * 1-based page number sent to the server, with 10 rows per page (rp=10). The header sets it to
	 * 1, the footer raises it, and onError lowers it again after a failed load-more.
	 */
	private int page = 1;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	private List<Training> trainings = new ArrayList<Training>();
	private TrainingClassActivityAdpater adapter;
	/**
	 * Scratch object that getJson reuses while parsing. Each row gets a new instance before it is
	 * added to the list.
	 */
	private Training training;
	private String message;
	private PopupWindow pw = null;
	private RelativeLayout searchCancel;
	private EditText editText;
	/**
	 * Stays 0 when GameURL.List is empty.
	 */
	private int projectId = 0;
	/**
	 * Row whose like request is in flight. getJson reads it when a "zanUrl" reply arrives.
	 */
	private int position;
	private StudyCommentZan commentZan;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.study_seek);
			APP.Add(this);
			Constants.SetTopTitleAndBackName(TrainingSeekActivity.this,
					R.id.studys_relatsss, "studys_relatss");
			findViewById(R.id.studys_relatsss).setVisibility(View.VISIBLE);
			activity = this;
			String messages = getIntent().getStringExtra("message");
			findViewById();
			// The intent query comes URL-encoded (TrainingClassActivity encodes it) and is reused for
			// every page. A missing or empty extra sends an empty queryCondition.
			if(StrUtil.isEmpty(messages))
			{
				message = "";
			}else
			{
				message = messages;
			}
			// A project id of 0 in GameURL.projectId1 means none was chosen, so the first listed
			// project is used. For example, projectId1=0 with a list whose first id is 7 gives
			// projectId 7.
			if (GameURL.List(this).size()>0) {
				if(GameURL.projectId1==0)
				{
					projectId = GameURL.List(this).get(0).getId();
				}else
				{
					projectId = GameURL.projectId1;
				}
			}
			getData(true);
			adapter = new TrainingClassActivityAdpater(this, trainings, this);
			mlv_articleListView.setAdapter(adapter);
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * Builds the class-list URL from the token, page and projectId, adding message as it is
	 * because it is already encoded. The load uses id "LOADINFO", the same id as getDate, so
	 * getJson parses both kinds of reply the same way.
	 */
	private void getData(boolean isRead) {
		type = "1";
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/courseintmgt/course!getClassList.action?token="
				+ GameURL.Token(activity) + "&rp=10" + "&page=" + page
				+ "&queryCondition=" + message + "&projectId=" + projectId;
		comm.load("LOADINFO", url, "", "true", isRead);
	}

	/**
	 * findViewById与事件监听
	 */
	private void findViewById() {
		try {
			tv_query = (TextView) findViewById(R.id.tv_query);
			rl_sorry = (RelativeLayout) findViewById(R.id.rl_sorry);
			mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
					getResources().getColor(R.color.color_66b1d1),
					getResources().getColor(R.color.color_66b1d1),
					getResources().getColor(R.color.color_66b1d1),
					getResources().getColor(R.color.color_66b1d1));
			mAbPullToRefreshView.getFooterView()
					.setHeaderCirculaProgressColor(
							getResources().getColor(R.color.color_66b1d1),
							getResources().getColor(R.color.color_66b1d1),
							getResources().getColor(R.color.color_66b1d1),
							getResources().getColor(R.color.color_66b1d1));
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));
			// An enrolled row (isEnrolled > 0) opens TrainingYesDetialsActivity and any other row
			// opens TrainingDetialsActivity. Both get the row position and id, use request code
			// 100, and first set the shared GameURL title and back label.
			mlv_articleListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						int cid = 0;

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if (trainings.get(position).getIsEnrolled() > 0) {
								Intent intent = new Intent(activity,
										TrainingYesDetialsActivity.class);
								GameURL.Title = "培训班详情";
								GameURL.BackName = "搜索";
								intent.putExtra("position", position);
								intent.putExtra("id", trainings.get(position).getId());
								startActivityForResult(intent,100);
							} else {
								Intent intent = new Intent(activity,
										TrainingDetialsActivity.class);
								GameURL.Title = "培训班简介";
								GameURL.BackName = "搜索";
								intent.putExtra("position", position);
								intent.putExtra("id", trainings.get(position).getId());
								startActivityForResult(intent,100);
							}
						}
					});
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// A refresh always restarts at page 1, so getJson clears the list
							// before it parses the reply.
							page = 1;
							if (type.equals("2")) {
								getDate(false);
							} else {
								getData(true);
							}
						}
					});
			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// Asks for the next page. For example, page 2 appends rows 11 to 20 to
							// the ten already shown.
							page++;
							if (type.equals("2")) {
								getDate(false);
							} else {
								getData(true);
							}
						}
					});
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param id
	 * @param json
	 */

	private void getJson(String id, String json) {
		try {
			if (id.equals("LOADINFO")) {
				// Clearing happens before the code check, so a failed page-1 reply leaves an empty
				// list. Pages above 1 append to what is already there.
				if (page == 1) {
					trainings.clear();
				}
				JSONObject j = new JSONObject(json);
				int code = j.getInt("code");
				if (code >= 0) {
					// Each row must carry every field read below. getInt or getString throws on a
					// missing key, and the catch keeps the rows added before the bad one.
					JSONArray jsonArray = new JSONArray(j.getString("classList"));
					if (jsonArray.length() > 0) {
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject classObject = jsonArray
									.getJSONObject(k);
							training = new Training();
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
							training.setEndDate(classObject
									.getString("enddate"));
							training.setCreatDate(classObject
									.getString("createDate"));
							training.setIsEnrolled(classObject
									.getInt("isEnrolled"));
							trainings.add(training);
						}
					}
					// The "not found" panel depends on the whole list, not on this page. An empty
					// page 3 still leaves pages 1 and 2 visible.
					if (trainings.size() > 0) {
						adapter.notifyDataSetChanged();
						rl_sorry.setVisibility(View.GONE);
					} else {
						rl_sorry.setVisibility(View.VISIBLE);
						tv_query.setText("没有找到相关的培训班");
					}
				}
			}else if(id.equals("zanUrl")) {
				JSONObject js = new JSONObject(json);
				int code = js.getInt("code");
				if (code >= 0) {
					Toast.makeText(activity, js.getString("codeDesc"), Toast.LENGTH_SHORT)
							.show();
					// Both branches take zanTotal from the server. alreadyZan true sets snsptag to
					// 1 and false sets it to 0, so the row always mirrors the server's like state.
					if (js.getBoolean("alreadyZan")) {
						trainings.get(position).setZanTotal(js.getInt("zanTotal"));
						trainings.get(position).setSnsptag(1);
						adapter.notifyDataSetChanged();
					} else {
						trainings.get(position).setZanTotal(js.getInt("zanTotal"));
						trainings.get(position).setSnsptag(0);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
		// The list is redrawn, as a page-1 reply cleared it whatever its code or rows, and both
		// header and footer are finished, since either one may have started the load.
		adapter.notifyDataSetChanged();
		if (mAbPullToRefreshView != null) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}


	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject gives back the response stored for this id, and getJson parses it.
		getJson(id, Comm.getJSONObject(id, this));
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Only a load-more runs with page above 1; step back so it can be retried.
		if ("LOADINFO".equals(id) && page > 1) {
			page--;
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
		// A null cache result, or a cached list page above 1, is skipped; the fresh response still
		// arrives through onFinish.
		if (json != null && (page == 1 || !id.equals("LOADINFO"))) {
			getJson(id, json);
		}
	}
	/**
	 * Called by the adapter through GetPosition when a row's like control is used. The URL targets
	 * type C with that row's class id.
	 */
	@Override
	public void setPosition(int position) {
		this.position = position;
		// The row is captured so each reply writes it back into position just before forwarding. A
		// later setPosition call can overwrite the field while an earlier request is still
		// pending.
		final int row = position;
		String zanUrl = GameURL.URL
				+ "interfaceapi/zan/zan!zanContent.action?token="
				+ GameURL.Token(activity) + "&targetType=C&targetId="
				+ trainings.get(position).getId();
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(new Comm.OnDownloadListener() {
			@Override
			public void onFinish(String id) {
				TrainingSeekActivity.this.position = row;
				TrainingSeekActivity.this.onFinish(id);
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
				TrainingSeekActivity.this.position = row;
				TrainingSeekActivity.this.onReadCache(id, json);
			}
		});
		comm.load("zanUrl", zanUrl, "", "true", true);

	}

	/**
	 * 搜索框
	 */
	public void showPopupWindowSeek(Context context, View parent, int type) {
		LayoutInflater inflaters = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View vPopupWindow = inflaters.inflate(R.layout.myseek_x, null, false);
		// 调整popupWindow的宽高。因为这里直接引用了系统的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pw = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels,
				true);
		searchCancel = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
		LinearLayout exitseek = (LinearLayout) vPopupWindow
				.findViewById(R.id.exitseek);
		exitseek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		editText = (EditText) vPopupWindow.findViewById(R.id.edittext);
		searchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pw.dismiss();
			}
		});
		editText.requestFocus();
		editText.requestFocusFromTouch();
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = true;
				// IME_NULL is the actionId the enter key produces. Both cases
				// start a search from page 1 and close the popup. Any other action returns false,
				// so the event is not consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点搜索
					page = 1;
					getDate(false);
					pw.dismiss();
				} else if (actionId == EditorInfo.IME_NULL) {// 按了回车键

					page = 1;
					getDate(false);
					pw.dismiss();
				} else {
					flag = false;
				}

				return flag;
			}
		});
		// 自动弹出软件盘的代码
		final Timer timer = new Timer();
		// Runs once after 500 ms to show the keyboard for the edit box. It then cancels the timer
		// so the timer's thread ends.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
		// 点击外部关闭
		pw.setBackgroundDrawable(new BitmapDrawable());

		int location[] = new int[2];
		parent.getLocationOnScreen(location);
		// NO_GRAVITY places the popup at the parent's screen x, and y is the parent's top minus the
		// popup height.
		pw.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - pw.getHeight());
		// Outside-touch dismissal uses this flag together with the background drawable set above.
		// update() applies the change to the popup that is already showing.
		pw.setOutsideTouchable(true);
		pw.update();

	}

	/**
	 * Reads the edit box on every call and encodes it as UTF-8 URL text, so "a b" is sent as
	 * "a+b". Load-more therefore reuses whatever is in the box at that moment. The load passes
	 * "false"/false as its Comm flags, where getData passes "true"/isRead.
	 */
	private void getDate(boolean isRead) {
		type = "2";
		try {
			Comm comm = new Comm(activity);
			comm.setOnDownloadListener(this);
			String url = GameURL.URL
					+ "interfaceapi/courseintmgt/course!getClassList.action?token="
					+ GameURL.Token(activity) + "&rp=10" + "&page=" + page
					+ "&queryCondition="
					+ URLEncoder.encode(editText.getText().toString(), "UTF-8")
					+ "&projectId=" + projectId;
			comm.load("LOADINFO", url, "", "false", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
	}
	/**
	 * Checks the result code, not the request code. Result 100 with a row position marks that row
	 * enrolled and opens the enrolled detail screen for it. A position of -1 means no row, so
	 * nothing changes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==100)
		{
			 int position = data.getIntExtra("position", -1);
	        if(position!=-1)
	        {
	        	trainings.get(position).setIsEnrolled(1);
				Intent intent = new Intent(activity,TrainingYesDetialsActivity.class);
				GameURL.Title = "活动详情";
				GameURL.BackName = "搜索";
				intent.putExtra("position", position);
				intent.putExtra("id", trainings.get(position).getId());
				startActivityForResult(intent,100);
	        }
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
