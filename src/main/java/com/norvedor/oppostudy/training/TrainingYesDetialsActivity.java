/*
 * Shows one training course: it fetches the course by the id in the launching intent, fills a
 * header (name and date range) and a list of study-path rows, and sends taps on a row to a test,
 * survey, vote, web page, PDF or video screen depending on the row's resource code. Every request
 * goes through Comm with this activity as listener, and onFinish picks its branch by the request
 * tag. The fields position and studyPathItem carry the tapped row from setPosition into the later
 * answer handlers. Returning from a launched screen reloads the list unless the result code is 40.
 */
package com.norvedor.oppostudy.training;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ExamStartTest;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.entity.Training;
import com.norvedor.oppostudy.practice.ExaminationIndexActivity;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.training.adapter.StudyPathAdapter;
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives download callbacks from Comm, row taps from StudyPathAdapter through setPosition, and
 * header-button setup through SetBackNameAndTitle and BtnOncheckListener.
 */
public class TrainingYesDetialsActivity extends LXH_FragmentActivity
        implements Comm.OnDownloadListener, StudyPathAdapter.studyPathGetPosition, HandMessageFunction.MyFunctionListener {
    ListView listview;
    AbPullToRefreshView abPullToRefreshView;
    StudyPathAdapter pathAdapter;
    Activity activity;
    /**
     * page is sent with every list request, and while it is 1 onFinish clears the rows before
     * parsing; sum is only handed to the adapter when it is built.
     */
    int page = 1, sum = -1;
    int projectId = -1;
    /**
     * Course id from the launching intent, -1 when the extra is absent; it is sent as courseId and
     * passed on to the sign-in list screen.
     */
    int id;
    /**
     * The adapter's backing list: onFinish and onActivityResult change it in place, and the
     * adapter shows the changes after notifyDataSetChanged.
     */
    List<StudyPathItem> items = new ArrayList<StudyPathItem>();
    TextView tv_title, tv_date;
    Training training;
    StudyPathItem pathItem;
    Intent intent = null;
    /**
     * position holds the last tapped row index, which the startTest answer and jumpActivity read;
     * onActivityResult may overwrite it with the returned "positions" extra.
     */
    int position, code;
    /**
     * The vote row saved in setPosition before the attendance request; the "loadIndex1" answer
     * opens it through jumpActivity only when it is non-null.
     */
    private StudyPathItem studyPathItem;

    /**
     * findById runs before getData because onFinish writes to pathAdapter and the header views
     * that findById creates.
     */
    @Override
    public void setView() {
        try {
            setAbContentView(R.layout.training_yes_detilas);
            activity = this;
            APP.Add(this);
            Constants.SetTopTitleAndBackName(this, R.id.traning_detils_head, "traning_detils_head");
            id = getIntent().getIntExtra("id", -1);
            findById();
            getData("true", true);
        } catch (Exception e) {
            MyLog.e("LXH", e.toString());
        }
    }

    /**
     * Requests the course detail under the tag "loadIndex", so the answer lands in the first
     * branch of onFinish; dialogFlag is the string "true" or "false" handed to Comm, and
     * needShowCache is passed through unchanged.
     */
    private void getData(String dialogFlag, boolean needShowCache) {
        String url = GameURL.URL + "interfaceapi/courseintmgt/course!getClassDetail.action?token=" + GameURL.Token(this)
                + "&courseId=" + id + "&page=" + page;
        Comm comm = new Comm(this);
        comm.setOnDownloadListener(this);
        comm.load("loadIndex", url, "", dialogFlag, needShowCache);
        com.norvedor.oppostudy.app.MyLog.e("Hy", url);
    }

    /**
     * The adapter receives the items list itself rather than a copy, so rows added later in
     * onFinish show up after notifyDataSetChanged; header and footer spinners get the same color
     * four times.
     */
    private void findById() {
        try {
            listview = (ListView) findViewById(R.id.lv_yes_detils);
            pathAdapter = new StudyPathAdapter(this, items, this, sum);
            listview.setAdapter(pathAdapter);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_date = (TextView) findViewById(R.id.tv_date);
            abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView_study_path);
            abPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
                    getResources().getColor(R.color.color_66b1d1), getResources().getColor(R.color.color_66b1d1),
                    getResources().getColor(R.color.color_66b1d1), getResources().getColor(R.color.color_66b1d1));
            abPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
                    getResources().getColor(R.color.color_66b1d1), getResources().getColor(R.color.color_66b1d1),
                    getResources().getColor(R.color.color_66b1d1), getResources().getColor(R.color.color_66b1d1));

        } catch (Exception e) {
            MyLog.e("LXH", e.toString());
        }
    }

    /**
     * Runs only after a successful parse in onFinish, because it reads training, which is rebuilt
     * on each load; the pull-down listener is therefore set again on every successful load.
     */
    private void initView() {
        try {
            tv_title.setText(training.getName());
            // The date line is "start至end", for example "2020-01-01至2020-01-05".
            tv_date.setText(training.getStartDate() + "至" + training.getEndDate());
            // 下拉刷新
            abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                    getResources().getDrawable(R.drawable.progress_circular));
            // 下拉刷新
            abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                @Override
                public void onHeaderRefresh(AbPullToRefreshView view) {
                    // The current rows stay until the response arrives. onFinish clears the list,
                    // since page is 1.
                    getData("false", false);

                }
            });
            // Load-more stays off, so only the pull-down header can trigger a reload.
            abPullToRefreshView.setLoadMoreEnable(false);
        } catch (Exception e) {
            MyLog.e("LXH", e.toString());
        }
    }

    /**
     * Comm.getJSONObject gives the response text for the tag, and the tag picks the branch:
     * "loadIndex" builds the course and rows, "loadIndex1" answers a vote's attendance save,
     * "startTest" answers a test start.
     */
    @Override
    public void onFinish(String id) {
        String str = Comm.getJSONObject(id, this);

        try {
            if (id.equals("loadIndex")) {
                if (page == 1) {
                    items.clear();
                }
                // A new Training is built on every answer. With a negative code the rows are
                // cleared but none are added and neither the header nor the adapter is updated.
                JSONObject json = new JSONObject(str);
                training = new Training();
                int code = json.getInt("code");
                if (code >= 0) {
                    // courseEntity is read as a string and then parsed again into its own object.
                    JSONObject courseEntity = new JSONObject(json.getString("courseEntity"));
                    training.setId(courseEntity.getInt("id"));
                    training.setCourseImg(courseEntity.getString("courseImg"));
                    training.setName(courseEntity.getString("name"));
                    training.setPlace(courseEntity.getString("place"));
                    training.setAddress(courseEntity.getString("address"));
                    training.setStartDate(courseEntity.getString("startdate"));
                    training.setEndDate(courseEntity.getString("enddate"));
                    training.setDescription(courseEntity.getString("description"));
                    training.setEnrollid(courseEntity.getInt("enrollid"));
                    training.setAttId(courseEntity.getInt("actAttId"));
                    // Stores the course image in a static field of GameURL that other screens can
                    // read.
                    GameURL.backgroundimg = training.getCourseImg();
                    if (courseEntity.has("resourceList")) {
                        // Each resourceList entry becomes one row, and its resType becomes the
                        // resource code that setPosition dispatches on.
                        JSONArray jsonArray = new JSONArray(courseEntity.getString("resourceList"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject contentObject = jsonArray.getJSONObject(i);
                            pathItem = new StudyPathItem();
                            pathItem.setId(contentObject.getInt("moduleId"));
                            pathItem.setResid(contentObject.getInt("resId"));
                            pathItem.setName(contentObject.getString("moduleName"));
                            pathItem.setResCode(contentObject.getString("resType"));
                            pathItem.setResource(contentObject.getString("filePath"));
                            pathItem.setResContent(contentObject.getString("resContent"));
                            items.add(pathItem);
                        }

                    }
                    if (courseEntity.has("afterCourseEntity")) {
                        JSONObject contentObject = courseEntity.getJSONObject("afterCourseEntity");
                        // An empty afterCourseEntity object adds no row; otherwise the row gets
                        // the code "AFCOURSE", which setPosition treats as the after-course test.
                        if (contentObject.length() > 0) {
                            pathItem = new StudyPathItem();
                            pathItem.setId(contentObject.getInt("moduleId"));
                            pathItem.setName(contentObject.getString("moduleName"));
                            pathItem.setResCode("AFCOURSE");
                            if (contentObject.has("allowEnter")) {
                                pathItem.setAllowEnter(contentObject.getInt("allowEnter"));
                            }
                            // actTestHistoryId and testStatus are required. If either is missing,
                            // getInt/getString throws, the catch at the bottom aborts the rest of
                            // the parse, and initView is skipped.
                            pathItem.setActTestHistoryId(contentObject.getInt("actTestHistoryId"));
                            pathItem.setTestStatus(contentObject.getString("testStatus"));
                            items.add(pathItem);
                        }

                    }
                    if (courseEntity.has("surveyEntity")) {
                        JSONObject contentObject = courseEntity.getJSONObject("surveyEntity");
                        // Same handling as the after-course test, with the code "SURVEY"; here too
                        // a missing actTestHistoryId or testStatus throws and ends the parse.
                        if (contentObject.length() > 0) {
                            pathItem = new StudyPathItem();
                            pathItem.setId(contentObject.getInt("moduleId"));
                            pathItem.setName(contentObject.getString("moduleName"));
                            pathItem.setResCode("SURVEY");
                            if (contentObject.has("allowEnter")) {
                                pathItem.setAllowEnter(contentObject.getInt("allowEnter"));
                            }
                            pathItem.setActTestHistoryId(contentObject.getInt("actTestHistoryId"));
                            pathItem.setTestStatus(contentObject.getString("testStatus"));
                            items.add(pathItem);
                        }
                    }
                    // When no resources, test or survey were added, one placeholder row with id -1
                    // is added so the list is never empty.
                    if (items.size() == 0) {
                        pathItem = new StudyPathItem();
                        pathItem.setId(-1);
                        items.add(pathItem);
                    }
                    // The adapter needs the course id and image for its rows, so they are set
                    // before the refresh.
                    pathAdapter.setTrainingId(training.getId());
                    pathAdapter.setCourseImg(training.getCourseImg());
                    pathAdapter.notifyDataSetChanged();
                    initView();
                }
                // The spinners stop whether or not code was non-negative. The catch below stops
                // them when parsing threw.
                if (abPullToRefreshView != null) {
                    abPullToRefreshView.onHeaderRefreshFinish();
                    abPullToRefreshView.onFooterLoadFinish();
                }
            } else if ("loadIndex1".equals(id)) {
                JSONObject json = new JSONObject(str);
                int code = json.getInt("code");
                if (code >= 0) {
                    if (studyPathItem != null) {
                        jumpActivity();
                    }
                } else {
                    Toast.makeText(TrainingYesDetialsActivity.this, json.getString("codeDesc"), Toast.LENGTH_SHORT).show();
                }
            } else if ("startTest".equals(id)) {
                // This branch needs code exactly 0 and an entity that allows testing, while the
                // other two branches accept any non-negative code.
                Gson gson = new Gson();
                ExamStartTest startTest = gson.fromJson(str, new TypeToken<ExamStartTest>() {
                }.getType());
                if (startTest.getCode() == 0 && startTest.getExamActivityEntity() != null
                        && startTest.getExamActivityEntity().isAllowTest()) {
                    Intent intent = new Intent(TrainingYesDetialsActivity.this, ExaminationIndexActivity.class);
                    intent.putExtra("allowTest", startTest.getExamActivityEntity().isAllowTest());
                    intent.putExtra("actTestAttId", startTest.getExamActivityEntity().getActTestAttId());
                    intent.putExtra("position", position);
                    // position was set in setPosition when the row was tapped, so the exam screen
                    // gets that row's module id.
                    intent.putExtra("activityId", items.get(position).getId());
                    intent.putExtra("Title", getApplication().getString(R.string.Examination));
                    intent.putExtra("isTraining", true);
                    startActivityForResult(intent, 0);
                } else {
                    if (startTest.getExamActivityEntity() != null
                            && !StrUtil.isEmpty(startTest.getExamActivityEntity().getTip())) {
                        Toast.makeText(this, startTest.getExamActivityEntity().getTip(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Shown when there is no entity or its tip is empty.
                        Toast.makeText(this, "不可进行考试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {
            // Rows parsed before a failure stay: for example, if a resource list of three rows
            // parses and then afterCourseEntity lacks testStatus, those three rows are shown and
            // the spinners stop.
            ex.printStackTrace();
            if (pathAdapter != null) {
                pathAdapter.notifyDataSetChanged();
            }
            if (abPullToRefreshView != null) {
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        }
    }

    /**
     * The request code 10 is not read in onActivityResult; any result other than 40 reloads the
     * list.
     */
    private void jumpActivity() {

        Intent intent = new Intent(TrainingYesDetialsActivity.this, TrainingTheVoteActivity.class);
        intent.putExtra("status", studyPathItem.getModstatus());
        intent.putExtra("positions", position);
        intent.putExtra("type", studyPathItem.getResCode());
        intent.putExtra("courseId", training.getId());
        intent.putExtra("resid", studyPathItem.getResid());
        intent.putExtra("modId", studyPathItem.getId());
        intent.putExtra("attId", training.getAttId());
        // GameURL.Title and BackName are static fields set just before the next screen starts; a
        // VOTE row replaces the generic "详情" title with its own name.
        GameURL.BackName = "返回";
        GameURL.Title = "详情";
        if (studyPathItem.getResCode().equals("VOTE")) {
            GameURL.BackName = "培训班详情";
            GameURL.Title = studyPathItem.getName();
        }
        startActivityForResult(intent, 10);

    }

    @Override
    public void onProgress(int id, int percent) {

    }

    /**
     * On a failed request only the spinners stop; the rows and header stay as they were.
     */
    @Override
    public void onError(String id, int errorCode) {
        if (abPullToRefreshView != null) {
            abPullToRefreshView.onHeaderRefreshFinish();
            abPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {

    }

    /**
     * With result code 40 the screen must return extras "code" and "positions"; the row at that
     * index is marked SUBMITED without a reload, for example positions 2 marks items[2]. A
     * negative index changes nothing, and any other result code, a cancel included, reloads from
     * the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (40 == resultCode) {
            code = data.getExtras().getInt("code");
            position = data.getExtras().getInt("positions");
            if (position >= 0) {
                items.get(position).setModstatus("SUBMITED");
                pathAdapter.notifyDataSetChanged();
            }
        } else {
            getData("false", false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server to start the test for a module under the tag "startTest" with a dialog and
     * no cache; the answer decides in onFinish whether the exam screen opens.
     */
    private void startTest(int moduleId) {
        String url = GameURL.URL + "interfaceapi/testintmgt/test!startTest.action?token=" + GameURL.Token(this)
                + "&moduleId=" + moduleId;
        Comm comm = new Comm(this);
        comm.setOnDownloadListener(this);
        comm.load("startTest", url, "", "true", false);
    }

    /**
     * Set when the video or audio player is launched, so that the next onResume reloads the list
     * once and then clears the flag.
     */
    private boolean isVideoPlayed = false;

    @Override
    protected void onResume() {
        super.onResume();
        if(isVideoPlayed){
            getData("false", false);
            isVideoPlayed = false;
        }
    }

    /**
     * Adapter callback with the tapped row index: tests and surveys go to the exam screen, and
     * every other code first reports attendance and then opens a viewer that fits the code.
     */
    @Override
    public void setPosition(int position) {
		try {
			final String data = items.get(position).getResource();
			if (!items.get(position).getResCode().equals("VIDEO")) {
			}
			// For example, actTestHistoryId 0 with status NOTSTART starts a new test, while
			// actTestHistoryId 15 opens the earlier attempt in review mode with allowTest false.
			if (items.get(position).getResCode().equals("AFCOURSE")) {
				items.get(position).setExamState(false);
				this.position = position;
				if (items.get(position).getActTestHistoryId() <= 0 && "NOTSTART".equals(items.get(position).getTestStatus())) {
					startTest(items.get(position).getId());
				} else {
					Intent intent = new Intent(TrainingYesDetialsActivity.this, ExaminationIndexActivity.class);
					intent.putExtra("allowTest", false);
					intent.putExtra("actTestHistoryId", items.get(position).getActTestHistoryId());
					intent.putExtra("activityId", items.get(position).getId());
					intent.putExtra("Title", getApplication().getString(R.string.Examination));
					intent.putExtra("status", items.get(position).getTestStatus());
					startActivityForResult(intent, 0);
				}
			} else if (items.get(position).getResCode().equals("SURVEY")) {
				// The survey sets exam state true, while the after-course test sets it false.
				// The start/review rule is the same.
				items.get(position).setExamState(true);
				this.position = position;
				if (items.get(position).getActTestHistoryId() <= 0
						&& "NOTSTART".equals(items.get(position).getTestStatus())) {
					startTest(items.get(position).getId());
				} else {
					Intent intent = new Intent(TrainingYesDetialsActivity.this, ExaminationIndexActivity.class);
					intent.putExtra("allowTest", false);
					intent.putExtra("actTestHistoryId", items.get(position).getActTestHistoryId());
					intent.putExtra("activityId", items.get(position).getId());
					intent.putExtra("Title", getApplication().getString(R.string.Examination));
					intent.putExtra("status", items.get(position).getTestStatus());
					startActivityForResult(intent, 0);
				}
			} else {
				// Attendance URL built from the course, its attendance id and the row's module and
				// resource ids; it is sent for every row code other than AFCOURSE and SURVEY.
				String resWatch = GameURL.URL + "interfaceapi/courseintmgt/course!saveResourceAttendance.action?token="
						+ GameURL.Token(this) + "&courseId=" + training.getId() + "&actAttId=" + training.getAttId()
						+ "&moduleId=" + items.get(position).getId() + "&resId=" + items.get(position).getResid();
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(this);
				if (items.get(position).getResCode().equals("VOTE")) {
					// A vote opens once its attendance is saved: the answer, loadIndex1, calls jumpActivity.
					this.position = position;
					studyPathItem = items.get(position);
					comm.load("loadIndex1", resWatch, "", "false", false);
				} else {
					// For non-vote rows the attendance request is sent without waiting for it, and
					// the viewer opens straight away below.
					comm.load("resWatch", resWatch, "", "false", false);
				}
				// A SCORM row only shows a notice after its attendance request.
				if (items.get(position).getResCode().equals("SCORM")) {
					Toast.makeText(activity, "该课件已经下架!", Toast.LENGTH_SHORT).show();
				} else if (items.get(position).getResCode().equals("SMCX")) {
					intent = new Intent(activity, WebViewPlayActivity.class);
					intent.putExtra("type", "B");
					intent.putExtra("url", data);
					GameURL.Title = "详情";
					GameURL.BackName = "返回";
					startActivityForResult(intent, 10);
				} else if (items.get(position).getResCode().equals("WEBFILE")) {
					intent = new Intent(activity, WebViewPlayActivity.class);
					intent.putExtra("type", "W");
					intent.putExtra("url", GameURL.URL + data);
					GameURL.Title = "详情";
					GameURL.BackName = "返回";
					startActivityForResult(intent, 10);
				} else if (items.get(position).getResCode().equals("ARTICLE")) {
					intent = new Intent(activity, WebViewPlayActivity.class);
					intent.putExtra("type", "B");
					GameURL.Title = "详情";
					GameURL.BackName = "返回";
					intent.putExtra("url", GameURL.URL + data);
					startActivityForResult(intent, 10);
				} else if (items.get(position).getResCode().equals("IMAGE")) {
					intent = new Intent(activity, WebViewPlayActivity.class);
					intent.putExtra("type", "E");
					GameURL.Title = "详情";
					GameURL.BackName = "返回";
					intent.putExtra("url", GameURL.URL + data);
					startActivityForResult(intent, 10);
				} else if (items.get(position).getResCode().equals("OFFICE")) {
					String officeUrl = GameURL.URL + data;
					// Splits on every literal dot and tests the last segment: "doc/a.pdf",
					// "doc/a.b.pdf" and "v1.2/a.pdf" all give "pdf" and open as a PDF. ppt/pptx/pdf
					// match in any letter case.
					String[] dataArr = data.split("\\.");
					// A path without a dot, or with only a trailing dot such as "report.", splits
					// into one segment and opens in the web viewer.
					if (dataArr.length >= 2) {
						String ext = dataArr[dataArr.length - 1];
						if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx") || ext.equalsIgnoreCase("pdf")) {
							GameURL.setPDFInit(activity, officeUrl);
						}else{
							intent = new Intent(activity, WebViewPlayActivity.class);
							intent.putExtra("type", "W");
							intent.putExtra("url", officeUrl);
							GameURL.Title = "详情";
							GameURL.BackName = "返回";
							startActivityForResult(intent, 10);
						}
					} else {
						intent = new Intent(activity, WebViewPlayActivity.class);
						intent.putExtra("type", "W");
						intent.putExtra("url", officeUrl);
						GameURL.Title = "详情";
						GameURL.BackName = "返回";
						startActivityForResult(intent, 10);
					}
				} else if (items.get(position).getResCode().equals("PDF")) {
					// PDF rows always open in the PDF viewer and skip the extension check.
					GameURL.setPDFInit(activity, GameURL.URL + data);
				} else if (items.get(position).getResCode().equals("VIDEO")
						|| items.get(position).getResCode().equals("AUDIO")) {
					// Video and audio share the full-screen player, titled with the row name and
					// playing the path prefixed with GameURL.URL.
					VideoPlayerActivity.configPlayer(this).setScaleType("fitParent").setFullScreenOnly(true)
							.setTitle(items.get(position).getName()).play(GameURL.URL + items.get(position).getResource());
					isVideoPlayed = true;
				}
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
    }

    /**
     * The header's back area only closes this screen.
     */
    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Turns the header image into a button that opens the sign-in list for this course, passing
     * the id under the key "traningId" and setting the shared title before the start.
     */
    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
        drawable.setBackgroundResource(R.drawable.schedule_view);
        drawable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrainingYesDetialsActivity.this, TrainingSignedListActivity.class);
                intent.putExtra("traningId", id);
                GameURL.BackName = GameURL.BackNames;
                GameURL.Title = "签到信息";
                startActivity(intent);
            }
        });
    }
}
