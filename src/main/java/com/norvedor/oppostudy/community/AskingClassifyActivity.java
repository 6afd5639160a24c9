/*
 * Shows a list of categories fetched from the server and lets the user pick at most one, returning
 * the choice to the calling activity. onCreate builds an empty list and adapter in findView, then
 * getData starts a Comm download whose onFinish fills that list and refreshes it. The list is
 * shared by reference between this activity and ClassifyAdapter. selPosition is shared between the
 * row click listener, the adapter and the submit handler. Submitting puts the chosen Rank in the
 * result with code 1 and finishes; the back button finishes without a result.
 */
package com.norvedor.oppostudy.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//社区添加分类
public class AskingClassifyActivity extends FragmentActivity implements
		View.OnClickListener, Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {
	private ListView lv;
	private Button bt_submit;
	private LayoutInflater mInflater;
	private List<Rank> itemList;
	private ClassifyAdapter classifyAdapter;
	private int knlId = 0;
	private String url;
	/**
	 * 0 marks the first row as selected as soon as data arrives; -1 means nothing is selected.
	 */
	private int selPosition=0;//选择状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asking_classify);
		APP.Add(this);
		mInflater = LayoutInflater.from(this);
		findView();
		// Must run after findView, because onFinish appends to itemList and refreshes
		// classifyAdapter, which findView creates.
		getData("true", true);
		GameURL.SetTopTitleAndBackName(AskingClassifyActivity.this, R.id.askclassify_relat,"askclassify_relat");
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	private void findView() {
		try {
			bt_submit = (Button) findViewById(R.id.bt_submit);
			lv = (ListView) findViewById(R.id.lv);

			bt_submit.setOnClickListener(this);

			// The adapter keeps this same list object, so items added to itemList in onFinish
			// appear once notifyDataSetChanged is called.
			itemList = new ArrayList<Rank>();
			classifyAdapter = new ClassifyAdapter(itemList);
			lv.setAdapter(classifyAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping the selected row clears the selection. For example, with selPosition
					// 2, tapping row 2 sets it to -1, while tapping row 3 sets it to 3.
					if(selPosition==position){
						selPosition=-1;
					}else {
						selPosition=position;
					}
					
					classifyAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());

		}

	}

	// 获取服务端数据
	private void getData(String isShowDialog, boolean needShowCache) {
		// knlId stays 0 here, so the request asks for the catalog of knlId 0.
		String url = GameURL.URL+"interfaceapi/know/knowquestion!getKnlCatalog.action?token="
				+ GameURL.Token(AskingClassifyActivity.this) + "&knlId=" + knlId;
		MyLog.e("zh", url);
		Comm comm = new Comm(AskingClassifyActivity.this);
		comm.setOnDownloadListener(this);
		// The "AskingClassify" key comes back as the id in onFinish, which uses it to read the
		// response through Comm.getJSONObject.
		comm.load("AskingClassify", url, "", isShowDialog, needShowCache);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:

			try {
				// Submitting fails and shows the toast when the list is empty or the selection was
				// cleared to -1. A non-empty list with the default selPosition of 0 passes and
				// returns the first item.
				if(itemList!=null&&itemList.size()>0&&selPosition>=0){
					
					Intent intent = new Intent();
					// Putting Rank into an extra requires it to be Serializable or Parcelable.
					intent.putExtra("sel", itemList.get(selPosition));
					setResult(1, intent);
					finish();
				}else {
					Toast.makeText(getApplicationContext(), "请选择分类！", 2000).show();
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}

			break;

		default:
			break;
		}

	}

	private class ClassifyAdapter extends BaseAdapter {
		private List<Rank> itemList;

		public ClassifyAdapter(List<Rank> itemList) {
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				// A new row is inflated on every call and convertView is ignored, so each row's
				// icon is set fresh from selPosition.
				convertView = mInflater.inflate(R.layout.asking_classify_item,
						null);
				ImageView iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				TextView tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				
				
				if((position==selPosition)){
					iv_select.setImageResource(R.drawable.radio_checkedread);
				}else {
					iv_select.setImageResource(R.drawable.classify_n);
				}
				
				tv_name.setText(itemList.get(position).getName());
				
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());

			}

			return convertView;
		}

	}

	@Override
	public void onFinish(String id) {
		try {
            String str = Comm.getJSONObject(id,this);
            JSONObject jsonObject = new JSONObject(str);
            int code = jsonObject.getInt("code");
            // Only code 0 adds items; any other code leaves the list unchanged.
            if (code == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("childKnlList");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    Rank rank = new Rank();
                    rank.setId(obj.getInt("id"));
                    rank.setName(obj.getString("name"));
                    // Items are appended to the existing list, not replacing it.
                    itemList.add(rank);
                }
            }
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
        // Runs even after a parse exception, so rows added before the failure are still shown.
        classifyAdapter.notifyDataSetChanged();



	}

	@Override
	public void onProgress(int id, int progress) {
			
	}

	/**
	 * Errors are not reported, so the list stays empty and submitting shows the toast.
	 */
	@Override
	public void onError(String id, int code) {
	
		
	}

	@Override
	public void onCancel(String id) {
	
		
	}

	@Override
	public void onReadCache(String id, String result) {
	
		
	}

    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives no selected category.
                finish();
            }
        });

    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

    }


}
