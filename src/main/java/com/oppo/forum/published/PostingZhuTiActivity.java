/*
 * Shows the thread classes of one forum so the user can pick a topic for a post. setView reads the
 * forum id from the "fid" intent extra and the stored user entity, binds the adapter to the shared
 * list lt, then starts a Comm load tagged "zhuti". In onFinish each entry of classlist becomes a
 * ZhuTi with its fid, name and typeid; the first one is flagged with setAn(true), and the items
 * are appended to lt before the adapter is refreshed. Both the quxiao view and the title bar's
 * left area close the screen.
 */
package com.oppo.forum.published;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.entity.ZhuTi;
import com.oppo.forum.entity.ZhuTiList;
import com.oppo.forum.network.Comm;
import com.oppo.forum.plate.adapter.PostingZhuTiActivityAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择主题列表
 */
public class PostingZhuTiActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener {

	private PostingZhuTiActivityAdapter adapter;
	private ListView mListView1;
	
	private List<ZhuTi> lt = new ArrayList<ZhuTi>();
	Variables userVariables;
	/**
	 * Read from the "fid" intent extra; if the extra is absent this is null, and string
	 * concatenation puts "null" into the URL.
	 */
	private String fid;
	@Override
	public void setView() {		
		setAbContentView(R.layout.forum_postingzhutiactivity);
		settitleview("选择主题");
		// Must be read before GetData, since the request URL ends with this value.
		fid = getIntent().getStringExtra("fid");
		userVariables = PublicModel.getUserEntity(PostingZhuTiActivity.this);
		findview();
		GetData();
	}

	private void GetData() {
		Comm c = new Comm(PostingZhuTiActivity.this);
		c.setOnDownloadListener(this);
		// Credentials from the stored user entity and the chosen forum id go into the query string
		// of a threadclass request.
		String URL = "http://www.forum.example/api/app/index.php?module=threadclass&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&fid="+fid;
		// The "zhuti" tag is the id that onFinish later passes to Comm.getJSONObject.
		c.load("zhuti", URL, "", "true", false);
		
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

	RelativeLayout quxiao;
	
	private void findview() {
		try {
			
			mListView1 =  (ListView) findViewById(R.id.mListView1);
			quxiao = (RelativeLayout)findViewById(R.id.quxiao);
			quxiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			adapter = new PostingZhuTiActivityAdapter(PostingZhuTiActivity.this,
					lt);
		
			mListView1.setAdapter(adapter);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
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
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, PostingZhuTiActivity.this);
		try {
			JSONObject jo = new JSONObject(json);
			int Status = jo.getInt("Status");
			if(Status >=0 ){			
				// Data is itself a JSON string, so it is parsed again to reach classlist.
				JSONArray ja = new JSONArray(new JSONObject(jo.getString("Data")).getString("classlist"));
				List<ZhuTiList> zlist = new ArrayList<ZhuTiList>();			
				if(ja.length()>0){
					for(int i=0;i <ja.length(); i++){
						ZhuTi zt = new ZhuTi();
						JSONObject j = ja.getJSONObject(i);
						if(!j.isNull("fid")){
							zt.setFid(j.getInt("fid"));
						}
						if(!j.isNull("name")){
							zt.setName(j.getString("name"));
						}
						if(!j.isNull("typeid")){
							zt.setTypeid(j.getInt("typeid"));
						}						
						zt.setLt(zlist);
						zlist.clear();
						// Only the first class gets setAn(true); all later ones get false.
						if(i==0){
							zt.setAn(true);
						}else{
							zt.setAn(false);
						}
						lt.add(zt);	
					}
					// Called only when classlist has entries; an empty list, or a negative Status,
					// leaves the screen unchanged with no toast.
					adapter.notifyDataSetChanged();
				}
				
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}		
	}
}
