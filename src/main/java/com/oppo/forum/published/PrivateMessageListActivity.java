/*
 * Lists the current user's friends so one can be picked to message, with a search box and
 * pull-to-refresh paging. setView loads the user entity, sets the title, builds the views, then
 * calls getData, which POSTs to the friend module with page and tpp in the query and searchkey as
 * a form field. The response handler turns Data.list into Variables entries: on page 1 they
 * replace lt, on later pages they are appended. Its onFinish hides the progress dialog, ends both
 * refresh animations and shows the alert view when lt is empty. page is shared state: header
 * refresh, search, clearing the search and returning from a conversation reset it to 1, a footer
 * pull raises it, and a failed request lowers it again. The Comm listener methods parse the same
 * response shape.
 */
package com.oppo.forum.published;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.network.MyProgressDialog;
import com.oppo.forum.published.adapter.PrivateMessageListActivityAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表
 * */
public class PrivateMessageListActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener{

	/**
	 * Created on the first getData call and reused; it is shown only when it is not already
	 * showing, so overlapping requests do not stack dialogs.
	 */
	private MyProgressDialog progressDialog;
	private ListView mListView1;
	PrivateMessageListActivityAdapter adapter;
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Page numbers start at 1; tpp is the page size of 10 sent with every request.
	 */
	private int page = 1;
	private int tpp = 10;
	
	/**
	 * Sent as the searchkey form field on every request. It is empty until a search is submitted
	 * and set back to empty by the clear button.
	 */
	private String searchkey = "";
	/**
	 * Backing list of the adapter. List positions are one higher than indexes here, because the
	 * search bar sits at position 0 as a header.
	 */
	List<Variables> lt = new ArrayList<Variables>();
	
	Variables userVariables ;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_privatemessagelistactivity);
		// Loaded first, because the request URL and the avatar URL built on item click both read
		// from it.
		userVariables = PublicModel.getUserEntity(this);
		settitleview("选择好友");
		findview();
		getData("true");
	}
	
	private void getData(String flag) {
		
		try {
			String URL = "http://www.forum.example/api/app/index.php?module=friend&cookiepre="+userVariables.getCookiepre()+""
					+ "&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&page="+page+"&tpp="+tpp;
			if(progressDialog==null){
				progressDialog = new MyProgressDialog("", this, R.style.CustomProgressDialog, null);
				progressDialog.setCanceledOnTouchOutside(false);
			}
			if(progressDialog!=null&&!progressDialog.isShowing()){
				progressDialog.show();
			}
			RequestParams requestParams = new RequestParams();
			requestParams.put("searchkey", searchkey);
			
			LXH_HttpClient httpClient = new LXH_HttpClient();
			httpClient.post(PrivateMessageListActivity.this, URL, requestParams, new LXH_HttpResponseHandler() {

				public void onStart() {
					super.onStart();
				};
				// Cleanup and empty-state handling happen here, apart from parsing, so both
				// success and failure end the refresh animations and set the alert view by whether
				// lt is empty.
				public void onFinish() {
					super.onFinish();

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					if(lt.size()<=0){
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}else if(lt.size()>0){
						mAbPullToRefreshView.onAlertViewVisibility(false);
					}
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					MyLog.e("zh", "onSuccess "+content);
					
					try {
						JSONObject j = new JSONObject(content);
						int Status = j.getInt("Status");
						// A non-negative Status is success; a negative one with a Message field
						// shows that message as a toast.
						if(Status>=0){
							mAbPullToRefreshView.onAlertViewVisibility(false);
							JSONObject dataj = new JSONObject(j.getString("Data"));
								if(!dataj.isNull("list")){
									JSONArray ja = new JSONArray(dataj.getString("list"));
									if(ja.length()>0){
										// Page 1 replaces the list and later pages append, e.g. lt
										// holds 10 entries after page 1 and 20 after page 2.
										// Clearing happens only when the returned list is
										// non-empty, so an empty page-1 response keeps the old
										// entries.
										if (page == 1) {
											lt.clear();
										}
										for(int i=0; i<ja.length(); i++){
											Variables v = new Variables();
											JSONObject jo = ja.getJSONObject(i);
											if(!jo.isNull("avatorsrc")){
												v.setAvatorsrc(jo.getString("avatorsrc"));
											}
											if(!jo.isNull("uid")){
												v.setMember_uid(jo.getString("uid"));
											}
											if(!jo.isNull("username")){
												v.setMember_username(jo.getString("username"));
											}
											lt.add(v);
										}
										adapter.notifyDataSetChanged();
									}
								}
							
							
						
					}else if(j.has("Message")){
						
						// Message is a JSON string; only its messagestr field is shown.
						showToastUtil(new JSONObject(j.getString("Message")).getString("messagestr"));
					}
				}catch (Exception ex) {
					ex.printStackTrace();			
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				MyLog.e("zh", "onFailure "+content);
				// Undoes the increment from a failed footer load so the next pull asks for the
				// same page again, e.g. page 3 fails, goes back to 2, and the next pull requests 3
				// again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
			}
		});
	
			
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		
	}
	
	private void findview() {
		

		try {
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// Pulling down always starts over from the first page, keeping the
							// current searchkey.
							page = 1;
							getData("false");
						}

					});
			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// page is raised before the request is sent; onFailure lowers it again
							// if the request fails.
							page++;
							getData("false");
						}
					});

			mListView1 = (ListView) findViewById(R.id.mListView1);

			// The search bar is inflated as a list header, so it scrolls with the friends and
			// takes position 0.
			View view = LayoutInflater.from(PrivateMessageListActivity.this).inflate(R.layout.forum_privatemessagelistactivity_item, null);
			final EditText seekmessage = (EditText) view.findViewById(R.id.seekmessage);
			final RelativeLayout seek_delete = (RelativeLayout) view.findViewById(R.id.seek_delete);
			ImageView submit = (ImageView) view.findViewById(R.id.submit);

			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Blank or whitespace-only input is rejected with a toast and no request is
					// sent.
					if (StrUtil.isEmpty(seekmessage.getText().toString().trim())) {

						showToastUtil("搜索内容不能为空");
						
					} else {

						// lt is cleared right after the request starts, so old results disappear
						// while it runs; a non-empty page-1 response clears it again before
						// filling it.
						searchkey = seekmessage.getText().toString().trim();
						page = 1;
						getData("true");
						lt.clear();
						adapter.notifyDataSetChanged();
						
					}

				}
			});

			seekmessage.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

					// The clear button shows only while the trimmed text is non-empty;
					// beforeTextChanged hides it and this call shows it again when needed.
					if (seekmessage.getText().toString().trim().length() > 0) {

						seek_delete.setVisibility(View.VISIBLE);
						
					} else {

						seek_delete.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

					seek_delete.setVisibility(View.GONE);
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {			
				}

				
			});
			seek_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clearing the box also resets searchkey and reloads page 1 with an empty
					// search value.
					seekmessage.setText("");
					seek_delete.setVisibility(View.GONE);
					searchkey = "";
					page = 1;
					getData("true");

				}
			});

			// The header is added before setAdapter, which older Android releases require for list
			// headers.
			mListView1.addHeaderView(view);
			adapter = new PrivateMessageListActivityAdapter(PrivateMessageListActivity.this, lt, true);
			mListView1.setAdapter(adapter);

			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
					getResources().getColor(R.color.seekexpert), getResources()
							.getColor(R.color.seekexpert), getResources().getColor(
							R.color.seekexpert), getResources().getColor(
							R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
					getResources().getColor(R.color.seekexpert), getResources()
							.getColor(R.color.seekexpert), getResources().getColor(
							R.color.seekexpert), getResources().getColor(
							R.color.seekexpert));
			// This image and text are what onAlertViewVisibility(true) shows when there is nothing
			// to list.
			mAbPullToRefreshView.setAlertView(R.drawable.sad,
					"获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(
					R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);

			
			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// position 0 is the search header view
					if (arg2 < 1) {
						return;
					}
					// Subtracting 1 turns the list position into an index in lt, e.g. position 1
					// is lt[0].
					Intent intent = new Intent(PrivateMessageListActivity.this, MessageActivity.class);
					intent.putExtra("uid", lt.get(arg2-1).getMember_uid());
					intent.putExtra("uname", lt.get(arg2-1).getMember_username());
					// The current user's avatar URL uses a host read from the
					// com.oppo.forum.uc_server system property, with a built-in fallback, and the
					// logged-in uid.
					intent.putExtra("myimg", "http://" + System.getProperty("com.oppo.forum.uc_server", "203.0.113.10") + "/uc_server/avatar.php?uid="+userVariables.getMember_uid()+"&size=middle");
					// Request code 100 is what onActivityResult checks to reload the list.
					startActivityForResult(intent, 100);
				}
			});
				
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
		
	}
	
	private void settitleview(String title) {
		try {
			// 获取标题栏
			TitleBar titleBar = getTitleBar();
			// 左边添加图标按钮
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
					Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}

	}
	
	@Override
	public void onProgress(int id, int percent) {
		
	}

	/**
	 * Used for the Comm path: it ends both refresh animations and shows the alert only when the
	 * first page is empty.
	 */
	@Override
	public void onError(String id, int errorCode) {		
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (page == 1 && lt.size()<=0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}

	@Override
	public void onCancel(String id) {		
		
	}

	@Override
	public void onReadCache(String id, String json) {		
		
	}

	@Override
	public void onFinish(String id) {
		// Same parsing as the HTTP handler's onSuccess, fed by the Comm response for this id.
		String json = Comm.getJSONObject(id, this);
		
		try {
			JSONObject j = new JSONObject(json);
			int Status = j.getInt("Status");
			
			if(Status>=0){
				mAbPullToRefreshView.onAlertViewVisibility(false);
				JSONObject dataj = new JSONObject(j.getString("Data"));
				if(!dataj.isNull("list")){
					
					JSONArray ja = new JSONArray(dataj.getString("list"));
					if(ja.length()>0){
						if (page == 1) {
							lt.clear();
						}
						for(int i=0; i<ja.length(); i++){
							Variables v = new Variables();
							JSONObject jo = ja.getJSONObject(i);
							if(!jo.isNull("avatorsrc")){
								v.setAvatorsrc(jo.getString("avatorsrc"));
							}
							if(!jo.isNull("uid")){
								v.setMember_uid(jo.getString("uid"));
							}
							if(!jo.isNull("username")){
								v.setMember_username(jo.getString("username"));
							}
							lt.add(v);
						}
						adapter.notifyDataSetChanged();
					}
					}
			} else if (page == 1 && lt.size()<=0) {
				// Reached only when Status is negative on an empty first page; a negative Status
				// on any other page changes nothing.
				mAbPullToRefreshView.onAlertViewVisibility(true);
				showToastUtil(new JSONObject(j.getString("Message")).getString("messagestr"));
			} 
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
			// A parse error shows the alert only when the first page has nothing to show;
			// otherwise existing entries stay visible.
			if (page == 1 && lt.size()<=0) {
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled, whatever the result code; page goes back to 1 and
		// searchkey is kept, so the reload keeps the current search.
		switch (requestCode) {
		case 100:
			// 重新加载好友列表
			page = 1;
			getData("true");
		break;
		}
	}
	
	
}
