/*
 * Fragment that shows a paged list of questionnaires for the current project, fetched ten at a
 * time through Comm under the request id "surveyIndex". onCreateView inflates the layout,
 * registers SurveyFragmentHandler with the application and calls lazyLoad. lazyLoad builds the
 * first URL once the view is ready and visible, starts the download and wires up the list and pull
 * controls. Pulling down reloads page 1 and pulling up requests the next page. onFinish,
 * onReadCache and onError merge results into lt and toggle the empty alert, and a returned survey
 * result marks its row as submitted.
 */
package com.norvedor.oppostudy.practice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ExSurvey;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.entity.SurveyExamList;
import com.norvedor.oppostudy.practice.adapter.SurveyAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 调查问卷列表
 * 
 */
public class SurveyFragments extends LazyFragment implements
		Comm.OnDownloadListener, AdapterView.OnItemClickListener,
		SurveyAdapter.surveyGetPosition {
	SharedPreferences sp;
	String token;
	/**
	 * Static, so every instance and the handler build URLs with the same project, which lazyLoad
	 * chooses.
	 */
	public static Integer projectId;
	static String CONN_URL;
	APP app;
	SurveyFragmentHandler surveyHandler;
	ExSurvey survey;
	int examId;
	int testId;
	/**
	 * codeDesc, code, position and actAttId hold the last survey result. onActivityResult or the
	 * handler sets them, and onResume applies them to lt.
	 */
	String codeDesc;
	int code;
	int position;
	Integer actAttId;
	String INTO_URL;
	/**
	 * Static page number shared by all instances. Header refresh and the handler reset it to 1,
	 * footer load advances it and onError steps it back.
	 */
	static int page = 1;
	String wwExtra = "";
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	/**
	 * Search text. When it is non-empty it is appended as searchContent to the refresh and handler
	 * URLs, but lazyLoad's first URL never includes it.
	 */
	String measgage = "";
	/**
	 * Rows for all loaded pages. The adapter shows this list, and after each load survey's exam
	 * list is pointed at it.
	 */
	List<SurveyExamList> lt = new ArrayList<SurveyExamList>();
	SurveyAdapter surveyAdapter;
	String status;
	private View rootView;
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.combat_survey, container,
					false);
			// Set before lazyLoad so that its readiness check can pass on this first call.
			isPrepared = true;
			app = (APP) getActivity().getApplication();
			surveyHandler = new SurveyFragmentHandler();
			// Hands the handler to the application, so code holding the application can post
			// survey results to this fragment.
			app.setSurveyHandler(surveyHandler);
			lazyLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * 初始控件
	 */
	private void initView() {
		try {
			mlv_articleListView = (ListView) rootView
					.findViewById(R.id.mlv_articleListView);

			// 获取AbPullToRefreshView实例
			mAbPullToRefreshView = (AbPullToRefreshView) rootView
					.findViewById(R.id.mAbPullToRefreshView);
			// 设置进度条的样式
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
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					getResources().getDrawable(R.drawable.progress_circular));

			// The adapter gets this fragment as its surveyGetPosition callback, which arrives in
			// setSurveyPosition.
			surveyAdapter = new SurveyAdapter(lt, getActivity(), this);
			mlv_articleListView.setAdapter(surveyAdapter);

			mlv_articleListView.setOnItemClickListener(this);

			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(
								AbPullToRefreshView view) {
							// Pulling down always restarts at page 1, so onFinish clears lt before
							// it adds the fresh rows.
							page = 1;
							if (StrUtil.isEmpty(measgage)) {
								CONN_URL = GameURL.URL
										+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
										+ token + "&projectId=" + projectId
										+ "&page=" + page + "&rp=10";
							} else {
								CONN_URL = GameURL.URL
										+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
										+ token + "&projectId=" + projectId
										+ "&page=" + page
										+ "&rp=10&searchContent=" + measgage;
							}

							Comm comm = new Comm(getActivity());
							comm.setOnDownloadListener(SurveyFragments.this);
							comm.load("surveyIndex", CONN_URL, "", "false",
									false);
						}
					});
			// 上拉加载
			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// 上拉
							page++;
							// page is advanced before the URL is built, so after page 2 the next
							// pull asks for page=3. onError undoes the step if that request fails.
							if (StrUtil.isEmpty(measgage)) {
								CONN_URL = GameURL.URL
										+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
										+ token + "&projectId=" + projectId
										+ "&page=" + page + "&rp=10";
							} else {
								CONN_URL = GameURL.URL
										+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
										+ token + "&projectId=" + projectId
										+ "&page=" + page
										+ "&rp=10&searchContent=" + measgage;
							}

							Comm comm = new Comm(getActivity());
							comm.setOnDownloadListener(SurveyFragments.this);
							comm.load("surveyIndex", CONN_URL, "", "false",
									false);
						}
					});
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有问卷调查\n点击屏幕刷新界面");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15f);
		} catch (Resources.NotFoundException e) {
			MyLog.e("", e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies a result stored by onActivityResult, which Android delivers before onResume.
		// Code 0 with a non-empty description counts as a successful submit.
		if (!StrUtil.isEmpty(codeDesc) && code == 0) {
			lt.get(position).setStatus("已提交");
			lt.get(position).setActAttId(actAttId);
			surveyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("INFO", resultCode + "==");
		// Only result code 50 carries a survey outcome; any other code leaves the stored fields
		// unchanged.
		if (50 == resultCode) {
			try {
				codeDesc = data.getExtras().getString("codeDesc");
				code = data.getExtras().getInt("code");
				position = data.getExtras().getInt("position");
				actAttId = data.getExtras().getInt("actAttId");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 问卷调查完之后的通知函数
	 */
	public void SurNotify(int actId, int index) {
		// Marks row index as submitted with the given id. An index outside lt is caught and only
		// printed.
		try {
			lt.get(index).setStatus("已提交");
			lt.get(index).setActAttId(actId);
			surveyAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish(String id) {
		Gson gson = new Gson();
		try {
			if (id.equals("surveyIndex")) {
				String str = Comm.getJSONObject(id, getActivity());
				Type type = new TypeToken<ExSurvey>() {
				}.getType();
				survey = (ExSurvey) gson.fromJson(str, type);
				// The alert stays hidden on later pages even when they return nothing, so an empty
				// page 3 does not hide rows that are already shown.
				if (survey.getExamList() != null && survey.getExamList().size() > 0 || page != 1) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
				} else {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				if (survey.getExamList() != null) {
					// Page 1 replaces the rows and later pages append: pages 1 and 2 of ten rows
					// each leave 20 rows in lt.
					if (page == 1) {
						lt.clear();
					}
					lt.addAll(survey.getExamList());
					surveyAdapter.notifyDataSetChanged();
				}
				// Points survey at the accumulated list, so onItemClick and setSurveyPosition,
				// which index survey's exam list by row position, see the same rows as the
				// adapter.
				survey.setExamList(lt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both finish calls run whether parsing succeeded or not, so the pull indicators stop
		// after every response.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onReadCache(String id, String json) {
		Gson gson = new Gson();
		try {
			if (id.equals("surveyIndex")) {
				Type type = new TypeToken<ExSurvey>() {
				}.getType();
				// Same merge as onFinish, but for JSON that Comm delivers from its cache, and
				// without stopping the pull indicators.
				survey = (ExSurvey) gson.fromJson(json, type);
				if (survey.getExamList().size() > 0 || page != 1) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
				} else {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				if (survey.getExamList() != null) {
					if (page == 1) {
						lt.clear();
					}
					lt.addAll(survey.getExamList());
					survey.setExamList(lt);
					surveyAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
		if (id.equals("surveyIndex")) {
			// Steps page back so the failed page is requested again. A failed request for page 3
			// leaves page at 2, and the next pull-up retries page 3. Page 1 is never lowered.
			if (page > 1) {
				page--;
			}
			// The empty alert is shown only when no rows have been loaded at all; otherwise the
			// existing rows stay visible.
			if (lt.size() == 0) {
				lt.clear();
				mAbPullToRefreshView.onAlertViewVisibility(true);
				surveyAdapter.notifyDataSetChanged();
			} else {
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Opens DetailsActivity with the tapped questionnaire's id and its row position, after
			// setting GameURL's static BackName and Title.
			examId = survey.getExamList().get(position).getId();
			Intent intent = new Intent(getActivity(), DetailsActivity.class);
			intent.putExtra("id", examId);
			intent.putExtra("position", position);
			GameURL.BackName = "";
			GameURL.Title = "详情页面";
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setSurveyPosition(int position) {
		try {
			// Adapter callback for a row's action. It opens ExaminationIndexActivity with the
			// row's test id and questionnaire id.
			testId = survey.getExamList().get(position).getTestId();
			Intent intent = new Intent(getActivity(),
					ExaminationIndexActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("Title",
					getActivity().getApplication().getString(
							R.string.Examination));
			intent.putExtra("ExamState", true);
			intent.putExtra("testId", testId);
			intent.putExtra("qnId", survey.getExamList().get(position).getId());
			// Any status other than NOSUBMIT, including null, adds allowTest false and the row's
			// earlier history id.
			if (!"NOSUBMIT".equals(survey.getExamList().get(position)
					.getStatus())) {
				intent.putExtra("allowTest", false);
				intent.putExtra("actTestHistoryId", survey.getExamList()
						.get(position).getActTestHistoryId());
			}
			startActivityForResult(intent, 0);
		} catch (Exception e) {
		}
	}

	public void setIsFirst() {
		// Re-arms lazyLoad, so its next run reloads everything.
		isFirst = true;

	}

	@Override
	protected void lazyLoad() {
		try {
			// Runs at most once per arming: it needs the view inflated, the fragment visible and
			// isFirst still set, and it clears isFirst before loading.
			if (!isPrepared || !isVisible || !isFirst) {
				return;
			}
			isFirst = false;
			page = GameURL.count;
			sp = getActivity().getSharedPreferences("tokens", Context.MODE_PRIVATE);
			token = sp.getString("token1", "");
			// A non-zero GameURL.projectId1 wins. Otherwise the first entry of GameURL.List is
			// used, and if that list is empty projectId keeps its previous static value.
			if (GameURL.projectId1 == 0) {
				if (GameURL.List(getActivity()).size() > 0) {
					projectId = GameURL.List(getActivity())
							.get(0).getId();
				}
			} else {
				projectId = GameURL.projectId1;
			}
			wwExtra = getActivity().getIntent().getStringExtra("ww");
			// When the host activity's intent has a non-empty "ww" extra, its "URL_Course" extra
			// is used as the request URL instead of the built one.
			if (!StrUtil.isEmpty(wwExtra)) {
				CONN_URL = getActivity().getIntent().getStringExtra(
						"URL_Course");
			} else {
				CONN_URL = GameURL.URL
						+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
						+ token + "&projectId=" + projectId + "&page=" + page
						+ "&rp=10";
			}
			// No request is sent when GameURL.List is empty, but initView still runs, so the list
			// and the alert are still set up.
			if (GameURL.List(getActivity()).size() > 0) {
				Comm comm = new Comm(getActivity());
				comm.setOnDownloadListener(this);
				comm.load("surveyIndex", CONN_URL, "", "true", true);
			}
			initView();
		} catch (Exception e) {
		}
	}

	/*
	 * 问卷调查完成后的返回
	 */
	public class SurveyFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			try {
				// The message fields serve as plain carriers: obj is the description, arg1 the
				// code, arg2 the row and what the attempt id.
				codeDesc = (String) msg.obj;
				code = msg.arg1;
				position = msg.arg2;
				actAttId = msg.what;
				if (!StrUtil.isEmpty(codeDesc) && code == 0) {
					lt.get(position).setStatus("已提交");
					lt.get(position).setActAttId(actAttId);
					surveyAdapter.notifyDataSetChanged();
					// After the row is marked, page 1 is requested again, and onFinish then
					// replaces lt with the fresh rows.
					page = 1;
					if (StrUtil.isEmpty(measgage)) {
						CONN_URL = GameURL.URL
								+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
								+ token + "&projectId=" + projectId + "&page="
								+ page + "&rp=10";
					} else {
						CONN_URL = GameURL.URL
								+ "interfaceapi/testintmgt/questionnaire!getQuestionnaireList.action?token="
								+ token + "&projectId=" + projectId + "&page="
								+ page + "&rp=10&searchContent=" + measgage;
					}

					Comm comm = new Comm(getActivity());
					comm.setOnDownloadListener(SurveyFragments.this);
					comm.load("surveyIndex", CONN_URL, "", "false", false);
				}
			} catch (Exception e) {
			}
			super.handleMessage(msg);
		}
	}

}
