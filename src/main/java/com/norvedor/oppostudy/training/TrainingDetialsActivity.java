/*
 * Shows one training course fetched from the server by the course id in the launching Intent, and
 * lets the user enrol in it. setView binds the views, clears this course from the push markers,
 * then requests the course intro. Each Comm request carries a tag ("loadIndex", "loadschedule" or
 * "Registration"), and onFinish uses that tag to choose how the stored response is parsed. The
 * intro response fills a Training, appends schedule rows to ly_schedule and then calls initView to
 * configure the enrol button. An enrolment that the server reports as APPROVED returns the list
 * position to the caller with result code 100.
 */
package com.norvedor.oppostudy.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Training;
import com.norvedor.oppostudy.entity.TrainingBm;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.IntToSmallChineseNumber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingDetialsActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {
	private Button bt_submit;
	private ImageView iv_collect, iv_img;
	private TextView tv_title1, tv_title2, tv_address, tv_date, tv_content;
	private ScrollView sv_no;
	/**
	 * Replaced by a fresh list whenever a response has a non-empty schedule array; it holds the
	 * rows most recently rendered.
	 */
	private List<TrainSchedule> dataList;
	private RelativeLayout rl_schedule_title;
	private LinearLayout ly_schedule;
	Training training;
	TrainingBm trainingBm;
	/**
	 * Starts false, meaning the schedule is expanded; each click on the schedule header flips it.
	 */
	boolean collectFlag;
	/**
	 * Both are read from Intent extras and default to -1. id becomes courseId in every request
	 * URL; position is only handed back in the result Intent.
	 */
	private int id, position;

	/**
	 * Left empty because this screen has no empty-data refresh view.
	 */
	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView droprefresh) {
	}

	@Override
	public void setView() {
		try {
			this.setAbContentView(R.layout.training_detials);
			APP.Add(this);
			Constants.SetTopTitleAndBackName(this, R.id.traning_detils_head,
					"traning_detils_head");
			id = getIntent().getIntExtra("id", -1);
			position = getIntent().getIntExtra("position", -1);
			PushMessage.delTraining(String.valueOf(id));
			// Must run before getData, because onFinish writes into sv_no, ly_schedule and
			// bt_submit.
			findById();
			// 课程简介
			getData("true", true);
			// The id is passed as a string because the push list stores course ids as strings.
			refreshPush(id + "");
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	// 如果从push进了培训，取消主页的推送提示
	private void refreshPush(String trainingId) {
		// This is the shared static list, so removing an entry here also changes what other
		// screens see.
		List<String> idsList = PushMessage.trainingList;
		for (String pushId : idsList) {
			if (pushId.equals(trainingId)) {
				// The break right after remove stops the for-each iterator from advancing over a
				// list it has just modified.
				idsList.remove(pushId);
				Message msg = new Message();
				if (MySelfActivity.pushHothandler != null) {
					// Message code 2 is what MySelfActivity's handler receives for this case;
					// dispatchMessage runs its handler synchronously on this thread rather than
					// queuing the message.
					msg.what = 2;
					MySelfActivity.pushHothandler.dispatchMessage(msg);
				}
				break;
			}
		}
	}

	private void initView() {
		try {
			// 课程简介判断状态方法
			if (training.getAppstatus().equals("APPROVING")) {
				bt_submit.setBackgroundResource(R.drawable.training_baoming);
				bt_submit.setEnabled(false);
				bt_submit.setText("审核中");
			} else if (training.getAppstatus().equals("ENROLLED")) {
				bt_submit.setBackgroundResource(R.drawable.training_baoming);
				bt_submit.setEnabled(false);
				bt_submit.setText("已报名");
			} else {
				if (training.isExpire()) {
					bt_submit.setBackgroundResource(R.drawable.training_bm);
					bt_submit.setEnabled(false);
					bt_submit.setText("已过期，不允许报名");
				} else {
					bt_submit.setBackgroundResource(R.drawable.training_bm);
					bt_submit.setEnabled(true);
					bt_submit.setText("立即报名");
				}
			}

			tv_title1.setText(training.getName());
			tv_title2.setText(training.getPlace());
			tv_address.setText(training.getAddress());
			tv_date.setText(training.getStartDate() + "至"
					+ training.getEndDate());
			tv_content.setText(training.getDescription());
			ImageLoad.getInstance().displayImage(this, iv_img,
					training.getCourseImg(), R.drawable.kecheng_bg,
					R.drawable.kecheng_bg, 1);
			// Visibility depends only on canEnroll, so the button is hidden when canEnroll is not
			// 1, whatever text was set above.
			if (training.getCanEnroll() == 1) {
				bt_submit.setVisibility(View.VISIBLE);
			} else {
				bt_submit.setVisibility(View.GONE);
			}
			// The listener is attached again each time initView runs; the latest one replaces the
			// earlier one.
			bt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The 取消 label sits on the positive button and does nothing. The 确定 label sits
					// on the negative button and sends the enrolment request.
					new AlertDialog.Builder(TrainingDetialsActivity.this)
							.setTitle("是否确定要报名？")
							.setPositiveButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setNegativeButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String url = GameURL.URL
													+ "interfaceapi/courseintmgt/course!enroll.action?token="
													+ GameURL.Token(TrainingDetialsActivity.this)
													+ "&courseId="
													+ id;
											Comm comm = new Comm(
													TrainingDetialsActivity.this);
											comm.setOnDownloadListener(TrainingDetialsActivity.this);
											// The "Registration" tag sends this response to the
											// matching branch of onFinish.
											comm.load("Registration", url, "",
													"true", true);
										}
									}).show();
				}
			});
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	private void findById() {
		try {
			sv_no = (ScrollView) findViewById(R.id.sv_no);
			tv_title1 = (TextView) findViewById(R.id.tv_title);
			tv_title2 = (TextView) findViewById(R.id.tv_title2);
			tv_address = (TextView) findViewById(R.id.tv_address);
			tv_date = (TextView) findViewById(R.id.tv_date);
			tv_content = (TextView) findViewById(R.id.tv_content);
			bt_submit = (Button) findViewById(R.id.bt_submit);
			iv_img = (ImageView) findViewById(R.id.iv_img);
			ly_schedule = (LinearLayout) findViewById(R.id.ly_schedule);
			iv_collect = (ImageView) findViewById(R.id.iv_collect);
			rl_schedule_title = (RelativeLayout) findViewById(R.id.rl_schedule_title);
			// Clicking the header toggles the schedule list and swaps the arrow icon to match.
			rl_schedule_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first click sets the flag to true, which collapses the list; a second
					// click expands it again.
					collectFlag = !collectFlag;
					if (collectFlag) {// 折叠状态
						iv_collect.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.ic_collapse_small_holo_light));
						ly_schedule.setVisibility(View.GONE);
					} else {// 展开
						iv_collect.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_expand_small_holo_light));
						ly_schedule.setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * Flag and showProgressDialog are passed unchanged to Comm.load; the response is handled under
	 * the "loadIndex" tag.
	 */
	private void getData(String Flag, boolean showProgressDialog) {
		String url = GameURL.URL
				+ "interfaceapi/courseintmgt/course!getClassIntro.action?token="
				+ GameURL.Token(this)
				+ "&courseId="+id;
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("loadIndex", url, "", Flag, showProgressDialog);
	}

	/**
	 * The response is handled under the "loadschedule" tag, which reads the "trainclass" array
	 * instead of the intro's "trainingList".
	 */
	private void getscheduleData() {
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/activity/activity!getActivityCourseDetail.action?token="
				+ GameURL.Token(this) + "&courseId="
				+ id;
		comm.load("loadschedule", url, "", "true", true);
	}

	@Override
	public void onProgress(int id, int percent) {// 下载百分比

	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String cache) {

	}

	/**
	 * The body is read through Comm.getJSONObject using the request tag. Any parse or lookup error
	 * jumps to the catch, which logs it, so later fields and initView are skipped.
	 */
	@Override
	public void onFinish(String id) {
		String str = Comm.getJSONObject(id, this);
		try {
			if (id.equals("loadIndex")) {
				JSONObject json = new JSONObject(str);
				training = new Training();
				// A code of zero or more counts as success; a negative code hides the scroll
				// content.
				int code = json.getInt("code");
				if (code >= 0) {// 课程简介
					sv_no.setVisibility(View.VISIBLE);
					JSONObject courseEntity = new JSONObject(json.getString("courseEntity"));
					training.setId(courseEntity.getInt("id"));
					training.setCourseImg(courseEntity.getString("courseImg"));
					training.setName(courseEntity.getString("name"));
					training.setPlace(courseEntity.getString("place"));
					training.setAddress(courseEntity.getString("address"));
					training.setStartDate(courseEntity.getString("startdate"));
					training.setEndDate(courseEntity.getString("enddate"));
					training.setDescription(courseEntity.getString("description"));

					// The server key is spelled "canEnrol"; initView shows the button only when
					// this value is 1.
					training.setCanEnroll(courseEntity.getInt("canEnrol"));
					training.setAppstatus(courseEntity.getString("appstatus"));
					// expire is optional in the response and is treated as false when absent.
					if (courseEntity.has("expire")) {
						training.setExpire(courseEntity.getBoolean("expire"));
					} else {
						training.setExpire(false);
					}

					// trainingList is read as a string and then parsed as an array.
					JSONArray jsonarr = new JSONArray(courseEntity.getString("trainingList"));

					if (jsonarr.length() > 0) {
						dataList = new ArrayList<TrainSchedule>();
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject scheduleJson = jsonarr.getJSONObject(i);
							TrainSchedule schedule = new TrainSchedule();
							schedule.setTopic(scheduleJson.getString("traningTopic"));
							schedule.setTeacher(scheduleJson.getString("teacher"));
							schedule.setStarttime(scheduleJson.getString("traningStartTime"));
							schedule.setEndtime(scheduleJson.getString("traningEndTime"));
							schedule.setPlace(scheduleJson.getString("traningPlace"));
							schedule.setId(scheduleJson.getInt("traningId"));
							// The start and end date fields reuse the same keys as starttime and
							// endtime; the rows display these date fields.
							schedule.setTrainenddate(scheduleJson
									.getString("traningEndTime"));
							schedule.setTrainstartdate(scheduleJson
									.getString("traningStartTime"));
							dataList.add(schedule);
						}

						// Rows are appended to ly_schedule with addView, and the layout is not
						// cleared beforehand.
						for (int i = 0; i < dataList.size(); i++) {
							LayoutInflater mInflater = LayoutInflater
									.from(TrainingDetialsActivity.this);
							View itemView = mInflater.inflate(
									R.layout.train_detail_item, null);
							View lineview1 = itemView
									.findViewById(R.id.lineview1);
							View lineview2 = itemView
									.findViewById(R.id.lineview2);
							TextView tv1 = (TextView) itemView
									.findViewById(R.id.tv1);
							TextView tv2 = (TextView) itemView
									.findViewById(R.id.tv2);
							TextView tv3 = (TextView) itemView
									.findViewById(R.id.tv3);
							TextView tv4 = (TextView) itemView
									.findViewById(R.id.tv4);
							TrainSchedule schedule = dataList.get(i);
							// The connector lines link adjacent rows. With 3 rows, row 0 hides its
							// upper line but keeps its space, row 2 removes its lower line, and
							// row 1 keeps both lines.
							if (i == 0) {
								lineview1.setVisibility(View.INVISIBLE);
							} else {
								lineview1.setVisibility(View.VISIBLE);
							}
							if (i == dataList.size() - 1) {
								lineview2.setVisibility(View.GONE);
							}
							// Labels are numbered from 1, so index 0 is shown as schedule ToCH(1).
							tv1.setText("培训日程" + IntToSmallChineseNumber.ToCH(i + 1));
							tv2.setText("主题：" + schedule.getTopic());
							tv3.setText("讲师：" + schedule.getTeacher());
							tv4.setText("培训时间：" + schedule.getTrainstartdate() + "~"
									+ schedule.getTrainenddate());
							ly_schedule.addView(itemView);
							ly_schedule.setVisibility(View.VISIBLE);
						}
					} else {
						ly_schedule.setVisibility(View.GONE);
					}
				} else {
					sv_no.setVisibility(View.GONE);
				}
				// Runs after both the success path and the negative-code path, so the button is
				// configured from whatever training holds.
				initView();
			} else if (id.equals("loadschedule")) {// 课程安排
				JSONObject json = new JSONObject(str);
				// This response uses a different field set from the intro; only topic, teacher and
				// the train dates reach the rows.
				JSONArray jsonarr = new JSONArray(json.getString("trainclass"));

				if (jsonarr.length() > 0) {
					dataList = new ArrayList<TrainSchedule>();
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject scheduleJson = jsonarr.getJSONObject(i);
						TrainSchedule schedule = new TrainSchedule();
						schedule.setTopic(scheduleJson.getString("topic"));
						schedule.setContacter(scheduleJson.getString("contacter"));
						schedule.setContacterid(scheduleJson.getString("contacterid"));
						schedule.setCreatedate(scheduleJson.getString("createdate"));
						schedule.setDescription(scheduleJson.getString("description"));
						schedule.setEndtime(scheduleJson.getString("endtime"));
						schedule.setHours(scheduleJson.getString("hours"));
						schedule.setId(scheduleJson.getInt("id"));
						schedule.setModifiedby(scheduleJson.getInt("modifiedby"));
						schedule.setPlace(scheduleJson.getString("place"));
						schedule.setRemindperiod(scheduleJson.getInt("remindperiod"));
						schedule.setRemindrequired(scheduleJson.getInt("remindrequired"));
						schedule.setStarttime(scheduleJson.getString("starttime"));
						schedule.setStatus(scheduleJson.getString("status"));
						schedule.setTeacher(scheduleJson.getString("teacher"));
						schedule.setTrainenddate(scheduleJson.getString("trainenddate"));
						schedule.setTrainmodifieddate(scheduleJson
								.getString("trainmodifieddate"));
						schedule.setTrainstartdate(scheduleJson.getString("trainstartdate"));
						schedule.setUsername(scheduleJson.getString("username"));
						dataList.add(schedule);
					}

					// Builds rows with the same layout and connector rules as the intro branch.
					for (int i = 0; i < dataList.size(); i++) {
						LayoutInflater mInflater = LayoutInflater
								.from(TrainingDetialsActivity.this);
						View itemView = mInflater.inflate(
								R.layout.train_detail_item, null);
						View lineview1 = itemView.findViewById(R.id.lineview1);
						View lineview2 = itemView.findViewById(R.id.lineview2);
						TextView tv1 = (TextView) itemView.findViewById(R.id.tv1);
						TextView tv2 = (TextView) itemView.findViewById(R.id.tv2);
						TextView tv3 = (TextView) itemView.findViewById(R.id.tv3);
						TextView tv4 = (TextView) itemView.findViewById(R.id.tv4);
						TrainSchedule schedule = dataList.get(i);
						if (i == 0) {
							lineview1.setVisibility(View.INVISIBLE);
						} else {
							lineview1.setVisibility(View.VISIBLE);
						}
						if (i == dataList.size() - 1) {
							lineview2.setVisibility(View.GONE);
						}
						tv1.setText("培训日程" + IntToSmallChineseNumber.ToCH(i + 1));
						tv2.setText("主题：" + schedule.getTopic());
						tv3.setText("讲师：" + schedule.getTeacher());
						tv4.setText("培训时间：" + schedule.getTrainstartdate() + "~"
								+ schedule.getTrainenddate());
						ly_schedule.addView(itemView);
						ly_schedule.setVisibility(View.VISIBLE);
					}
				} else {
					ly_schedule.setVisibility(View.GONE);
				}
			} else if (id.equals("Registration")) {
				JSONObject json = new JSONObject(str);
				trainingBm = new TrainingBm();
				// A negative code shows nothing and leaves the button unchanged.
				int code = json.getInt("code");
				if (code >= 0) {
					Toast.makeText(this, json.getString("codeDesc"),
							Toast.LENGTH_SHORT).show();
					// Sends an empty Message synchronously through TrainingClassActivity's static
					// handler so that screen can react to the enrolment.
					TrainingClassActivity.handler
							.dispatchMessage(new Message());
					trainingBm.setStuatus(json.getString("status"));
					trainingBm.setAllowLearn(json.getBoolean("allowLearn"));
					if (trainingBm.getStuatus().equals("APPROVING")) {// 报名成功之"审核中"
						bt_submit
								.setBackgroundResource(R.drawable.training_baoming);
						bt_submit.setEnabled(false);
						bt_submit.setText("审核中");
					} else if (trainingBm.getStuatus().equals("APPROVED")) {// 报名成功之"已报名"
						// APPROVED closes this screen with result code 100 and the original list
						// position, so the caller can update that row.
						Intent intent = new Intent();
						intent.putExtra("position", position);
						TrainingDetialsActivity.this.setResult(100, intent);
						finish();
					} else {
						bt_submit.setBackgroundResource(R.drawable.training_bm);
						bt_submit.setEnabled(true);
						bt_submit.setText("立即报名");
					}
				}
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		// The back control in the title bar simply finishes the activity without setting a result.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
