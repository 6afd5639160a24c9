/*
 * Shows one question with its answers, loaded page by page from the server, and lets the user
 * collect it, share or unshare it, post an answer and delete answers. onCreate takes the question
 * object or its id from the intent. getData builds the detail URL for the current page and starts
 * a Comm load tagged GET_DATA. onFinish reads the stored response for the tag that finished, fills
 * the list or updates the collect and share buttons, then refreshes the adapter and stops both
 * pull indicators. itemList holds the question at index 0 with its answers after it, and the
 * question's answer list keeps the same answers one index lower, which the delete path relies on.
 * Leaving by the back key or the top back bar sends the question id and reply total both to the
 * community handler and as result code 300.
 */
package com.norvedor.oppostudy.community;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.norvedor.oppostudy.HandMessageFunction.MyFunctionListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.community.CommunityActivity.MycommunityHandler;
import com.norvedor.oppostudy.community.adapter.ASKInfoAdapter;
import com.norvedor.oppostudy.entity.AnswerOfKnowQuestion;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Zan;
import com.norvedor.oppostudy.myself.MyCollectLabel;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ASKInfoActivity extends FragmentActivity implements
		OnDownloadListener, OnClickListener, SimpleResultBack,
		MyFunctionListener {
	private ListView mlv_articleListView = null;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ASKInfoAdapter askInfoAdapter;
	private List<Object> itemList;
	private LinearLayout ll_collect, ll_share;
	private TextView tv_collect, tv_share;
	private ImageView iv_collect, iv_share;
	/**
	 * One-based page of answers to request. Pull-down sets it back to 1, pull-up adds one, and
	 * onError takes one off when a next-page load fails.
	 */
	private int page = 1;
	/**
	 * Holds the last URL built by getData or onClick. The delete dialog builds its own local URL
	 * instead.
	 */
	private String url;
	/**
	 * Null when the activity was started with only an id. getJson then creates it on the first
	 * page it parses.
	 */
	private KnowQuestionList knowQuestionList;// 问答
	/**
	 * These tags are passed to Comm.load and compared in onFinish to choose the handling branch.
	 * DEL_COLLECT is the tag used for the unshare request.
	 */
	private static String GET_DATA = "GET_DATA";
	private static String GET_COLLECT = "GET_COLLECT";
	private static String DEL_COLLECT = "DEL_COLLECT";
	private static String GET_SHARE = "GET_SHARE";
	private static String DEL_DATA = "DEL_DATA";
	private APP app;
	/**
	 * Comes from the application object and may be null, so both back paths check it before
	 * sending.
	 */
	private MycommunityHandler handler;
	/**
	 * selPosition is the itemList index of the answer waiting for delete confirmation, or -1 when
	 * there is none. KnowQuestionListId is the fallback id from the intent, and stays -1 when no
	 * id extra is given.
	 */
	private int selPosition = -1, KnowQuestionListId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.askinfo_activity);
			app = (APP) getApplication();
			handler = app.getMycommunityHandler();
			APP.Add(this);
			// A serialized question in the intent takes precedence. The bare id extra is read only
			// when the object is absent.
			knowQuestionList = (KnowQuestionList) getIntent()
					.getSerializableExtra("KnowQuestionList");
			if (knowQuestionList == null) {
				KnowQuestionListId = getIntent().getIntExtra(
						"KnowQuestionListId", -1);
				PushMessage.delQuestion(KnowQuestionListId + "");
			} else {
				PushMessage.delQuestion(knowQuestionList.getId() + "");
			}
			findView();
			// The first load runs only when some id is known. Otherwise the list stays empty.
			if (knowQuestionList != null || KnowQuestionListId != -1) {
				getData("true", false);
			}
			GameURL.SetTopTitleAndBackName(this, R.id.askinfo_relat,
					"askinfo_relat");
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		try {
			// Like and comment controls are hidden on this screen. Only collect and share remain.
			findViewById(R.id.ll_zan).setVisibility(View.GONE);
			findViewById(R.id.ll_pinlun).setVisibility(View.GONE);
			ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
			ll_collect.setOnClickListener(this);
			iv_collect = (ImageView) findViewById(R.id.iv_collect);
			tv_collect = (TextView) findViewById(R.id.tv_collect);
			ll_share = (LinearLayout) findViewById(R.id.ll_share);
			ll_share.setOnClickListener(this);
			iv_share = (ImageView) findViewById(R.id.iv_share);
			tv_share = (TextView) findViewById(R.id.tv_share);

			mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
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
					.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(
								AbPullToRefreshView view) {
							// Going back to page 1 makes getJson clear the list and rebuild the
							// question header.
							page = 1;
							getData("false", false);
						}
					});
			mAbPullToRefreshView
					.setOnFooterLoadListener(new OnFooterLoadListener() {
						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// The page is advanced before the request. A failed load is undone by
							// onError.
							page++;
							getData("false", false);
						}
					});
			// The adapter shares this list instance. onFinish changes it in place and then calls
			// notifyDataSetChanged.
			itemList = new ArrayList<Object>();
			askInfoAdapter = new ASKInfoAdapter(this, this, itemList);
			// The adapter reports row actions back through resultBack.
			askInfoAdapter.setSimpleResultBack(this);
			mlv_articleListView.setAdapter(askInfoAdapter);
		} catch (NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * isShowDialog is passed to Comm.load as the string "true" or "false", not as a boolean.
	 */
	private void getData(String isShowDialog, boolean isCache) {
		int id;
		if (knowQuestionList != null) {
			id = knowQuestionList.getId();
		} else {
			id = KnowQuestionListId;
		}
		// With no usable id no request is sent, so the pull indicators are never stopped by a
		// callback.
		if (id != -1) {
			// rp=10 is the page size the less-than-10 check in getJson depends on. For example,
			// the third page ends with "&rp=10&page=3".
			url = GameURL.URL + "interfaceapi/know/knowquestion!"
					+ "getKnowQuestionDetailsHank.action?token="
					+ GameURL.Token(this) + "&typeCode=Q&id="
					+ id + "&rp=10&page=" + page;
			MyLog.e("zh", url);
			Comm comm = new Comm(this);
			comm.setOnDownloadListener(this);
			comm.load(GET_DATA, url, "", isShowDialog, isCache);
		}
	}

	private void getJson(JSONObject jsonObject) throws JSONException {
		try {
			JSONObject knowQuestionObject = jsonObject.getJSONObject("knowQuestion");
			if (knowQuestionList == null) {
				knowQuestionList = new KnowQuestionList();
			}
			// Only the first page rebuilds the question header. Later pages only append answers.
			if (page == 1) {
				itemList.clear();
				if (knowQuestionObject.has("isNotPraise")) {
					knowQuestionList.setNotPraise(knowQuestionObject
							.getBoolean("isNotPraise"));
				}
				// isNotCollect is also skipped when it is JSON null. The praise and share flags
				// are only checked for presence.
				if (knowQuestionObject.has("isNotCollect")
						&& !knowQuestionObject.isNull("isNotCollect")) {
					knowQuestionList.setNotCollect(knowQuestionObject
							.getBoolean("isNotCollect"));
				}
				if (knowQuestionObject.has("isNotShare")) {
					knowQuestionList.setNotShare(knowQuestionObject
							.getBoolean("isNotShare"));
				}
				knowQuestionList.setId(knowQuestionObject.getInt("id"));
				knowQuestionList.setText(knowQuestionObject.getString("text"));
				knowQuestionList.setAdditionaltext(knowQuestionObject
						.getString("additionaltext"));
				knowQuestionList.setKnowStatus(knowQuestionObject
						.getString("knowStatus"));
				knowQuestionList.setRewardpoints(knowQuestionObject
						.getInt("rewardpoints"));
				knowQuestionList.setCreatedate(knowQuestionObject
						.getString("createdate"));
				knowQuestionList.setQuestionType(knowQuestionObject
						.getInt("questionType"));
				if (knowQuestionObject.has("imgList")) {
					JSONArray jsonArray = knowQuestionObject.getJSONArray("imgList");
					List<String> imgList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						imgList.add(String.valueOf(jsonArray.get(i)));
					}
					knowQuestionList.setImgList(imgList);
				}
				JSONObject jsonObjectUser = knowQuestionObject.getJSONObject("user");
				knowQuestionList.setUserid(jsonObjectUser.getInt("id"));
				knowQuestionList.setUsername(jsonObjectUser.getString("name"));
				knowQuestionList.setImg(jsonObjectUser.getString("img"));
				// The answer list is replaced on page 1, so a refresh does not duplicate earlier
				// answers.
				knowQuestionList.setAnswerList(new ArrayList<AnswerOfKnowQuestion>());
				itemList.add(0, knowQuestionList);
			}
			JSONArray jsonArray = knowQuestionObject.getJSONArray("answerList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject answerObject = (JSONObject) jsonArray.get(i);
				AnswerOfKnowQuestion answerOfKnowQuestion = new AnswerOfKnowQuestion();
				answerOfKnowQuestion.setId(answerObject.getInt("id"));
				answerOfKnowQuestion.setText(answerObject.getString("text"));
				answerOfKnowQuestion.setCorrectInd(answerObject
						.getInt("correctind"));
				answerOfKnowQuestion.setCreatedata(answerObject
						.getString("createdate"));
				if (answerObject.has("questionType")) {
					answerOfKnowQuestion.setQuestionType(answerObject
							.getInt("questionType"));
				} else {
					// Answers without a questionType default to 1.
					answerOfKnowQuestion.setQuestionType(1);
				}
				JSONObject answerUserObject = answerObject.getJSONObject("user");
				answerOfKnowQuestion.setUserId(answerUserObject.getInt("id"));
				answerOfKnowQuestion.setUserName(answerUserObject
						.getString("name"));
				answerOfKnowQuestion.setImg(answerUserObject.getString("img"));

				// zanList is required. If it is missing, getJson stops with a JSONException, keeps
				// the answers added so far, and skips the button updates below.
				JSONArray zanArray = answerObject.getJSONArray("zanList");
				List<Zan> zanDataList = new ArrayList<Zan>();
				for (int j = 0; j < zanArray.length(); j++) {
					JSONObject zanObject = (JSONObject) zanArray.get(j);
					Zan zan = new Zan();
					zan.setUserId(zanObject.getInt("id"));
					zan.setUserName(zanObject.getString("name"));
					zanDataList.add(zan);
				}
				answerOfKnowQuestion.setZanDataList(zanDataList);
				if (answerObject.has("imgList")) {
					JSONArray imgJsonArray = answerObject.getJSONArray("imgList");
					List<String> imgList = new ArrayList<String>();
					for (int k = 0; k < imgJsonArray.length(); k++) {
						imgList.add(String.valueOf(imgJsonArray.get(k)));
					}
					answerOfKnowQuestion.setImgList(imgList);
				}
				// A correct answer goes to the front: index 0 of the answer list and index 1 of
				// itemList, right after the question. This keeps itemList index equal to answer
				// index plus 1. Example: A (normal) then B (correct) gives itemList [Q, B, A] and
				// answer list [B, A].
				if (answerOfKnowQuestion.isCorrectInd() == 1) {
					knowQuestionList.getAnswerList().add(0,
							answerOfKnowQuestion);
					itemList.add(1, answerOfKnowQuestion);
				} else {
					knowQuestionList.getAnswerList().add(answerOfKnowQuestion);
					itemList.add(answerOfKnowQuestion);
				}
			}
			// ReplyTotal is set once a page returns fewer than 10 answers, the last page. It then
			// holds the count of answers loaded, which the back paths hand to the caller.
			if (jsonArray.length() < 10) {
				knowQuestionList.setReplyTotal(knowQuestionList.getAnswerList()
						.size() + "");
			}
			// The collect and share buttons are redrawn from the flags after every page, not only
			// the first.
			if (knowQuestionList.isNotCollect()) {
				iv_collect.setImageDrawable(getResources().getDrawable(
						R.drawable.save));
				tv_collect.setText("取消收藏");
			} else {
				iv_collect.setImageDrawable(getResources().getDrawable(
						R.drawable.shoucang1));
				tv_collect.setText("收藏");
			}
			if (knowQuestionList.isNotShare()) {
				iv_share.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_fenxiang));
				tv_share.setText("取消分享");
			} else {
				iv_share.setImageDrawable(getResources().getDrawable(
						R.drawable.fenxiang1));
				tv_share.setText("分享");
			}
		} catch (JSONException e) {
			MyLog.e("lsh", e.toString());
		} catch (NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onFinish(String fromTag) {
		try {
			// The response body is fetched by tag from Comm, not passed into this callback.
			JSONObject jsonObject = new JSONObject(Comm.getJSONObject(fromTag, this));
			int code = jsonObject.getInt("code");
			// Code 0 means success. Any other code shows a failure toast chosen by tag.
			if (code == 0) {
				if (GET_DATA.equals(fromTag)) {
					getJson(jsonObject);
				} else if (GET_COLLECT.equals(fromTag)) {
					// The server's alreadyCollect value decides the new state. The same collect
					// URL therefore acts as a toggle.
					knowQuestionList.setNotCollect(jsonObject
							.getBoolean("alreadyCollect"));
					if (knowQuestionList.isNotCollect()) {
						GameURL.isFX = 0;
						// After collecting, the returned collect id is stored and passed with type
						// Q to MyCollectLabel.
						knowQuestionList.setCollectId(jsonObject.getInt("id"));
						tv_collect.setText("取消收藏");
						iv_collect.setImageResource(R.drawable.save);
						Toast.makeText(this, "已收藏", 2000).show();
						Intent intent = new Intent(this,
								MyCollectLabel.class);
						intent.putExtra("id", knowQuestionList.getCollectId());
						intent.putExtra("type", "Q");
						startActivity(intent);
					} else {
						GameURL.isFX = 1;
						iv_collect.setImageResource(R.drawable.shoucang1);
						tv_collect.setText("收藏");
						Toast.makeText(this, "已取消收藏", 2000).show();
					}
				} else if (GET_SHARE.equals(fromTag)) {
					iv_share.setImageResource(R.drawable.ico_fenxiang);
					Toast.makeText(this, jsonObject.getString("codeDesc"), 2000).show();
				} else if (DEL_DATA.equals(fromTag)) {
					// The answer is removed from both lists using the index offset. Example:
					// selPosition 2 removes itemList[2] and answer list [1].
					if (selPosition != -1) {
						itemList.remove(selPosition);
						knowQuestionList.getAnswerList().remove(
								selPosition - 1);
					}
					selPosition = -1;
					Toast.makeText(this, jsonObject.getString("codeDesc"), 2000).show();
				} else if (DEL_COLLECT.equals(fromTag)) {
					knowQuestionList.setNotShare(false);
					iv_share.setImageDrawable(getResources().getDrawable(
							R.drawable.fenxiang1));
					tv_share.setText("分享");
					Toast.makeText(this, jsonObject.getString("codeDesc"), 2000).show();
				}
			} else {
				if (GET_DATA.equals(fromTag)) {
					Toast.makeText(this, "该问题已删除或者不存在！", 2000)
							.show();
				} else {
					Toast.makeText(this, "操作失败", 2000).show();
				}
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Runs after every outcome, including a caught exception, so the pull view never stays in
		// its loading state.
		askInfoAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int currentLen, int totalLen) {

	}

	@Override
	public void onError(String fromTag, int errorType) {
		// Stops both indicators on a failed request so the pull view does not stay in its loading
		// state. A failed next-page request steps the page counter back.
		if (GET_DATA.equals(fromTag) && page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String fromTag) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_collect:
			try {
				// The title is URL-encoded as UTF-8. A null question throws inside the try and is
				// only printed.
				url = GameURL.URL + "interfaceapi/collect/collect!collect"
						+ ".action?token=" + GameURL.Token(this)
						+ "&targetType=Q&targetId="
						+ knowQuestionList.getId() + "&title="
						+ URLEncoder.encode(knowQuestionList.getText(), "utf-8");
				MyLog.e("zh", url);
				Comm comm = new Comm(this);
				comm.setOnDownloadListener(this);
				comm.load(GET_COLLECT, url, "", "true", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_share:
			// When the question is not yet shared, the share popup opens with poptype 5. Its
			// return goes to onActivityResult, which reloads page 1.
			if (knowQuestionList != null && !knowQuestionList.isNotShare()) {
				Intent shareIntent = new Intent(this,
						SelectPicPopupWindow.class);
				shareIntent.putExtra("poptype", 5);
				shareIntent.putExtra("targetid", knowQuestionList.getId());
				startActivityForResult(shareIntent, 0);
			} else if (knowQuestionList != null && knowQuestionList.isNotShare()) {
				try {
					url = GameURL.URL
							+ "interfaceapi/share/share!delete.action?token="
							+ GameURL.Token(this) + "&type=Q"
							+ "&id=" + knowQuestionList.getId();
					MyLog.e("zh", url);
					Comm comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load(DEL_COLLECT, url, "", "true", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Dispatches on the type of the callback value. A Boolean reloads from page 1, an Integer is
	 * the itemList position of an answer to delete, and the string "intent" opens the answer
	 * popup.
	 */
	@Override
	public void resultBack(Object data) {
		try {
			if (data instanceof Boolean) {
				page = 1;
				getData("true", false);
			} else if (data instanceof Integer) {
				selPosition = (Integer) data;
				final Dialog dialog = new Dialog(ASKInfoActivity.this,
						R.style.myDialogTheme);
				View view = LayoutInflater.from(ASKInfoActivity.this)
						.inflate(R.layout.attentionfriendsortadapterdialog,
								null);
				((TextView) view.findViewById(R.id.tv_title)).setText("删除");
				((TextView) view.findViewById(R.id.tv_main_context))
						.setText("确定要删除吗？");
				// The first layout only closes the dialog. The second one sends the delete
				// request.
				LinearLayout ll_xjph_localList = (LinearLayout) view
						.findViewById(R.id.xjph_localList);
				LinearLayout ll_xjph_localList2 = (LinearLayout) view
						.findViewById(R.id.xjph_localList2);
				ll_xjph_localList.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ll_xjph_localList2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The answer id is read at selPosition - 1 because itemList index 0 holds
						// the question.
						String url = GameURL.URL
								+ "interfaceapi/know/knowquestion!deleteAnswer.action?token="
								+ GameURL.Token(ASKInfoActivity.this)
								+ "&answerId="
								+ knowQuestionList.getAnswerList()
										.get(selPosition - 1).getId()
								+ "&id=" + knowQuestionList.getId();
						Comm comm = new Comm(ASKInfoActivity.this);
						comm.setOnDownloadListener(ASKInfoActivity.this);
						comm.load(DEL_DATA, url, "", "true", false);
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
			} else if (data instanceof String && "intent".equals(data)) {
				Intent answerIntent = new Intent(this,
						SelectPicPopupWindow.class);
				// poptype 4 opens the answer popup for this question id. Its result also reloads
				// page 1.
				answerIntent.putExtra("poptype", 4);
				answerIntent.putExtra("id", knowQuestionList.getId());
				startActivityForResult(answerIntent, 0);
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code and any result code triggers a full reload from the first page.
		page = 1;
		getData("true", false);
	}

	@Override
	public void onReadCache(String type, String value) {

	}

	/**
	 * Makes the top back bar behave like the back key: report the id and reply total, then finish.
	 */
	@Override
	public void SetBackNameAndTitle(RelativeLayout topbackrelat) {
		topbackrelat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					// With no question loaded, the result intent carries no extras.
					if (knowQuestionList != null) {
						intent.putExtra("KnowQuestionId", knowQuestionList.getId());
						intent.putExtra("ReplyTotal",
								knowQuestionList.getReplyTotal());
					}
					if (handler != null) {
						Message message = new Message();
						message.obj = intent;
						handler.sendMessage(message);
					}
					// Result code 300 is also used by onKeyDown, so both exit paths return the
					// same result to the caller.
					ASKInfoActivity.this.setResult(300, intent);
					ASKInfoActivity.this.finish();
				} catch (Exception e) {
					MyLog.e("lsh", e.toString());
				}
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView nodataicon) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Same reporting as the top back bar. super.onKeyDown still runs afterwards for this key.
		case KeyEvent.KEYCODE_BACK:
			try {
				Intent intent = new Intent();
				if (knowQuestionList != null) {
					intent.putExtra("KnowQuestionId", knowQuestionList.getId());
					intent.putExtra("ReplyTotal",
							knowQuestionList.getReplyTotal());
				}
				if (handler != null) {
					Message message = new Message();
					message.obj = intent;
					handler.sendMessage(message);
				}
				ASKInfoActivity.this.setResult(300, intent);
				this.finish();
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
			break;
		}
		// Keys other than back go only to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
