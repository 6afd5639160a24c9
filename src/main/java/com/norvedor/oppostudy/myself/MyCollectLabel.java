/*
 * Lets the user pick which of their tags a collected item belongs to, and delete tags. On start it
 * requests the tag list for the target id and type taken from the extras, and fills a list that
 * the adapter also wraps. Every reply arrives in onFinish, which branches on the request key:
 * "dellabel" removes a deleted tag, "sz" reports the save and closes the screen, and any other key
 * appends parsed tags. Tapping a row toggles its isNotChecked flag, and the OK button sends the
 * ids of the rows whose flag is set. Adapter refreshes run only while the screen is visible, and
 * onResume catches up on any that were skipped.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;
import com.norvedor.oppostudy.entity.MyCollectLabelItem;
import com.norvedor.oppostudy.myself.adapter.MyCollectLabelAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectLabel extends FragmentActivity implements Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener
{
	Button btn_ok;
	ImageView imageView1;
	ListView lv;
	/**
	 * Target id from the extras, -1 when absent; it is sent as targetId when loading and as id
	 * when saving.
	 */
	int id=-1;
	String type="";
	List<MyCollectLabelItem> mMyCollectLabelItemList = new ArrayList<MyCollectLabelItem>();
	MyCollectLabelAdapter mMyCollectLabelAdapter;
	/**
	 * Id of the tag whose delete request last finished; it is set just before onFinish("dellabel")
	 * runs so the matching row can be found.
	 */
	int delId=-1;
	/**
	 * A value of 0 or 1 picks the success toast after saving; any other value closes the screen
	 * with no toast.
	 */
	private int flag = 0;
	/**
	 * True between onResume and onPause; refreshes triggered by network replies are skipped while
	 * it is false.
	 */
	boolean isShow = false;
	/**
	 * Static, so it outlives this screen: it holds the name of the last tag parsed from a list
	 * reply and is reset to "" after a successful delete.
	 */
	public static String name  = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollectlabel);
		id = this.getIntent().getIntExtra("id", -1);
		type = this.getIntent().getStringExtra("type");
		flag = this.getIntent().getIntExtra("flag", 0);
		GameURL.Title="移至标签";
		APP.Add(this);
		findviews();
		GameURL.SetTopTitleAndBackName(MyCollectLabel.this, R.id.mycollectlabelimageg,"mycollectlabelimageg");
		getData(true);
		// The adapter wraps this same list object, so tags appended later in onFinish appear on
		// the next notifyDataSetChanged.
		mMyCollectLabelAdapter = new MyCollectLabelAdapter(mMyCollectLabelItemList,this);
		lv.setAdapter(mMyCollectLabelAdapter);
	}

	/**
	 * Requests the tag list under key "label"; showloading is true on first load and false on the
	 * reload from onActivityResult.
	 */
	private void getData(boolean showloading)
	{
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		String url = GameURL.URL+ "interfaceapi/collect/collect!getTagList.action?token="+ GameURL.Token(MyCollectLabel.this)
		+"&userId=" +GameURL.UserLog(this)[0]+"&type="+type+"&targetId="+id;
		comm.load("label", url, "", "true", showloading);
	}
	private void findviews()
	{
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String tagIds = "";
				// Builds "id~" pieces, in list order, for every row whose isNotChecked flag is
				// set.
				for (int i = 0; i < mMyCollectLabelItemList.size(); i++)
				{
					if (mMyCollectLabelItemList.get(i).isNotChecked())
					{
						tagIds = tagIds + mMyCollectLabelItemList.get(i).getId();
						tagIds = tagIds + "~";
					}
				}
				if (!StrUtil.isEmpty(tagIds))
				{
					// Drops the trailing "~", so "3~7~" becomes "3~7"; with no flagged rows tagIds
					// stays "" and tagidLst is sent empty.
					tagIds = tagIds.substring(0, tagIds.length() - 1);
				}
				Comm comm = new Comm(MyCollectLabel.this);
				comm.setOnDownloadListener(MyCollectLabel.this);
				String url = GameURL.URL+ "interfaceapi/collect/collect!updateCollectTag.action?token="+ GameURL.Token(MyCollectLabel.this)
				+"&id=" +id+"&tagidLst="+tagIds;
				// Key "sz" routes the reply to the save branch of onFinish.
				comm.load("sz", url, "", "true", false);
			}

		});
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Only the local item changes here; nothing is sent until OK is pressed.
				if (mMyCollectLabelItemList.get(position).isNotChecked())
				{
					mMyCollectLabelItemList.get(position).setNotChecked(false);
				} else
				{
					mMyCollectLabelItemList.get(position).setNotChecked(true);
				}
				if (mMyCollectLabelAdapter != null)
				{
					mMyCollectLabelAdapter.notifyDataSetChanged();
				}
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final Dialog dialog=new Dialog(MyCollectLabel.this,R.style.myDialogTheme);
				LayoutInflater inflater = LayoutInflater.from(MyCollectLabel.this);
				View dialogView = inflater.inflate(R.layout.attentionfriendsortadapterdialog, null);
				((TextView) dialogView.findViewById(R.id.tv_title)).setText("删除");
				((TextView) dialogView.findViewById(R.id.tv_main_context)).setText("确定要删除吗？");

				LinearLayout fuo = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
				LinearLayout shi = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
				// fuo only closes the dialog; shi sends the delete request and closes it.
				fuo.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						return;
					}
				});
				shi.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Kept with this request so onFinish("dellabel") knows which row to remove
						// once the server confirms.
						final int tagId = mMyCollectLabelItemList.get(position).getId();
						Comm comm = new Comm(MyCollectLabel.this);
						// A separate listener lets delId be set from this request's own tagId
						// before the shared handler runs; its error and cancel callbacks do
						// nothing, so a failed delete leaves the row in place.
						comm.setOnDownloadListener(new Comm.OnDownloadListener() {
							@Override
							public void onFinish(String id) {
								delId = tagId;
								MyCollectLabel.this.onFinish(id);
							}

							@Override
							public void onProgress(int current, int total) {
							}

							@Override
							public void onError(String id, int code) {
							}

							@Override
							public void onCancel(String id) {
							}

							@Override
							public void onReadCache(String id, String data) {
							}
						});
						String url = GameURL.URL+ "interfaceapi/collect/collect!deleteTag.action?token="+ GameURL.Token(MyCollectLabel.this)
								+"&id=" +tagId;
						comm.load("dellabel", url, "", "true", false);
						dialog.dismiss();
						return;
					}
				});
				dialog.setContentView(dialogView);
				dialog.show();
				return true;
			}

		});
	}

	@Override
	public void onProgress(int id, int percent) {
		
	}

	@Override
	public void onFinish(String id) {
		// A JSONException from the reply is only printed, and the list stays as it was.
		String str = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(str);
			if("dellabel".equals(id)){
				int code = jo.getInt("code");
				Toast.makeText(this, jo.getString("codeDesc"), 2000).show();
				if(code==0){
					// The row with the id this reply is for is removed, wherever it now is.
					for (int i = 0; i < mMyCollectLabelItemList.size(); i++) {
						if (mMyCollectLabelItemList.get(i).getId() == delId) {
							mMyCollectLabelItemList.remove(i);
							break;
						}
					}
					// Skipped while hidden or after onDestroy has nulled the adapter; onResume
					// refreshes on return.
					if(!isFinishing()&&isShow&&mMyCollectLabelAdapter != null){
						mMyCollectLabelAdapter.notifyDataSetChanged();
					}
					name = "";
				}
			}else if("sz".equals(id)){//收藏到标签
				// A missing code counts as 0, meaning success; on failure the screen stays open so
				// the user can try again.
				if(jo.optInt("code", 0)!=0){
					Toast.makeText(this, jo.optString("codeDesc"), 2000).show();
					return;
				}
				if(flag==0){
					Toast.makeText(this, "收藏成功", 2000).show();
				}else if(flag==1){
					Toast.makeText(this, "标签修改成功", 2000).show();
				}
				finish();
			}else{
				// Parsed items are appended without clearing the list, so a reload relies on
				// onActivityResult clearing it first.
				JSONArray ja = new JSONArray(jo.getString("tagList"));
				if(ja.length() > 0){
					for (int i = 0; i < ja.length(); i++)
					{
						MyCollectLabelItem cll = new MyCollectLabelItem();
						JSONObject j = ja.getJSONObject(i);
						cll.setId(j.getInt("id"));
						cll.setNotChecked(j.getBoolean("isNotChecked"));
						cll.setName(j.getString("name"));
						mMyCollectLabelItemList.add(cll);
						// After the loop, name holds the last tag's name in the reply.
						name = cll.getName();
					}
					if(!isFinishing()&&isShow&&mMyCollectLabelAdapter != null){
						mMyCollectLabelAdapter.notifyDataSetChanged();
					}
				}else{
					// An empty tagList leaves the list unchanged and only shows this toast.
					Toast.makeText(this, "没有数据", 2000).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String json) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		if(!isFinishing()&&mMyCollectLabelAdapter != null){
			mMyCollectLabelAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the result code, not the request code: a result of 100 from the screen opened by
		// BtnOncheckListener clears the list and fetches it again without the loading indicator.
		if (100 == resultCode) {
			mMyCollectLabelItemList.clear();
			getData(false);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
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
		drawable.setImageResource(R.drawable.createlible);
		wushujurelat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens SelectPicPopupWindow in mode 6 with request code 100; its result is
				// handled in onActivityResult.
				Intent intent = new Intent(MyCollectLabel.this,SelectPicPopupWindow.class);
				intent.putExtra("poptype", 6);
				MyCollectLabel.this.startActivityForResult(intent, 100);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the adapter nulled, replies that arrive late skip the refresh.
		mMyCollectLabelAdapter = null;
	}
}
