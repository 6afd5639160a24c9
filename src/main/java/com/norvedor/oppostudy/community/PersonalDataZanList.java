/*
 * Lists the users who praised the current user, ten per page, from the getPraisedUserList
 * endpoint. getData builds the request from the shared page counter and hands it to Comm. The
 * activity receives the outcome through onFinish or onError. onFinish passes the response to
 * getJson, which parses relationList into MyFriendListEntity objects in userList, the same list
 * the adapter displays. Pulling down resets page to 1 and pulling up increments it, and onError
 * steps it back after a failed load-more. A HandMessageFunction fragment supplies the top bar, and
 * SetBackNameAndTitle makes its back layout close the screen.
 */
package com.norvedor.oppostudy.community;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.PersonalDataZanListAdapter;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalDataZanList extends FragmentActivity implements
		Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;// 下来刷新控件
	private ListView mlv_articleListView = null;// listview实现
	/**
	 * Empty-state layout, shown only when the first page comes back with no entries.
	 */
	private RelativeLayout shuju_isno;
	PersonalDataZanListAdapter zanListAdapter;
	/**
	 * Passed to Comm.load as its fourth argument. It is "true" for the first load and "false" for
	 * pull-to-refresh and load-more.
	 */
	private String dialogFlag = "true";
	/**
	 * 1-based page number, read both by getData when building the URL and by getJson when deciding
	 * whether to clear the list.
	 */
	private int page = 1;
	/**
	 * Owned by this activity and handed to the adapter. getJson changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	List<MyFriendListEntity> userList = new ArrayList<MyFriendListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.personaldatazanlist);
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			HandMessageFunction leftFragment = new HandMessageFunction();
			// The top bar fragment goes into the top_personaldata container.
			fragmentTransaction.add(R.id.top_personaldata, leftFragment,
					"top_personaldata");
			fragmentTransaction.commit();
			dialogFlag = "true";
			// getJson uses shuju_isno, zanListAdapter and mAbPullToRefreshView, which are only assigned
			// after this call, in findviws and on the next line.
			getData(true);
			findviws();
			zanListAdapter = new PersonalDataZanListAdapter(PersonalDataZanList.this,
					userList);
			mlv_articleListView.setAdapter(zanListAdapter);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * needShowCache is true only for the first load in onCreate. Example: with page 2 the URL ends
	 * in "&page=2&rp=10".
	 */
	private void getData(boolean needShowCache) {
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		String URL = GameURL.URL
				+ "interfaceapi/user/user!getPraisedUserList.action?token="
				+ GameURL.Token(this) + "&page=" + page + "&rp=10";
		// onFinish passes the id it receives to Comm.getJSONObject to get the response text.
		comm.load("personaldatazanlist", URL, "", dialogFlag, needShowCache);
	}

	private void findviws() {
		try {
			mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListViews);
			shuju_isno = (RelativeLayout) findViewById(R.id.shuju_isno);
			((TextView) shuju_isno.findViewById(R.id.isnomessage)).setText("暂时没有谁赞过我！");
			
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshViews);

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
					this.getResources().getDrawable(
							R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.progress_circular));
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// Going back to page 1 makes getJson clear userList before adding the
							// fresh results.
							page = 1;
							dialogFlag = "false";
							getData(false);
						}
					});
			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// The page is advanced before the request, and onError undoes the step
							// if the request fails.
							page++;
							dialogFlag = "false";
							getData(false);
						}
					});

			mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Sets the shared static GameURL fields before PersonalDataActivity is
					// started.
					GameURL.BackName = "";
					GameURL.Title = "个人资料";
					Intent intent = new Intent(PersonalDataZanList.this,
							PersonalDataActivity.class);
					// position indexes userList directly; userList is the same list the adapter was
					// built on.
					intent.putExtra("userId", userList.get(position).getId());
					intent.putExtra("ispersonal", "true");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * Expects an object with an int "code" and a "relationList" array. Each entry has id, img,
	 * loginName, nickName, praiseId and name, plus iconPerm, rank, posname and department, which
	 * are read as strings and decoded by Gson into lists.
	 */
	private void getJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int code = jo.getInt("code");
			// A negative code skips the list update below; the refresh indicators are still finished.
			if (code >= 0) {
				// The clear only happens after a non-negative code, so a failed refresh leaves the
				// old rows on screen.
				if (page == 1) {
					userList.clear();
				}
				JSONArray ja = new JSONArray(jo.getString("relationList"));
				// A non-empty page hides the empty-state view.
				if (ja.length() > 0) {
					shuju_isno.setVisibility(View.GONE);
					for (int i = 0; i < ja.length(); i++) {
						MyFriendListEntity fl = new MyFriendListEntity();
						JSONObject j = ja.getJSONObject(i);
						fl.setId(j.getInt("id"));
						fl.setImg(j.getString("img"));
						fl.setLoginName(j.getString("loginName"));
						fl.setNickName(j.getString("nickName"));
						fl.setPraiseId(j.getInt("praiseId"));
						fl.setName(j.getString("name"));
						Gson g = new Gson();
						List<String> retList = g.fromJson(
								j.getString("iconPerm"),
								new TypeToken<List<String>>() {
								}.getType());
						fl.setIconPerm(retList);
						List<Rank> rank = g
								.fromJson(j.getString("rank"),
										new TypeToken<List<Rank>>() {
										}.getType());
						fl.setRank(rank);
						List<Rank> posname = g.fromJson(j.getString("posname"),
								new TypeToken<List<Rank>>() {
								}.getType());
						// posname is stored as the entity's position.
						fl.setPosition(posname);
						List<Rank> department = g.fromJson(
								j.getString("department"),
								new TypeToken<List<Rank>>() {
								}.getType());
						fl.setDepartment(department);
						userList.add(fl);
					}
					zanListAdapter.notifyDataSetChanged();
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				} else {
					// An empty first page swaps the list for the empty state. An empty later page
					// only shows the toast and keeps page as it is. For example, if page 3 comes
					// back empty, the next pull-up asks for page 4.
					if (page == 1) {
						shuju_isno.setVisibility(View.VISIBLE);
						mAbPullToRefreshView.setVisibility(View.GONE);
					}
					Toast.makeText(PersonalDataZanList.this, "没有数据",
							Toast.LENGTH_SHORT).show();
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			} else {
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		} catch (Exception e) {
			// Malformed JSON or a missing field ends up here. userList keeps any entries already
			// added from this response; the list is redrawn and the indicators are finished.
			MyLog.e("lsh", e.toString());
			zanListAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject looks up the response text by request id before parsing.
		getJson(Comm.getJSONObject(id, this));
	}

	@Override
	public void onProgress(int p, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// The guard keeps page at 1 or more. A failed load-more of page 3 goes back to 2, so the
		// next pull-up asks for 3 again.
		if (page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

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
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}
}
