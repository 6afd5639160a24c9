/*
 * Downloads the photo-post themes for the signed-in user and lets one of them be sent back as the
 * theme of the post. setView builds the title bar, reads the fid extra and the user entity, and
 * runs findview, which binds the adapter to the shared list lt. GetData then starts a Comm load;
 * Comm reports back through onFinish, which parses the reply into ZhuTi entries, appends them to
 * lt and refreshes the adapter. Confirm scans lt for flagged entries and dispatches each one to
 * PhotoPostActivity.imghandler. findview must run before GetData so the adapter exists when
 * onFinish notifies it.
 */
package com.oppo.forum.published;

import android.content.res.Resources;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.entity.ZhuTi;
import com.oppo.forum.entity.ZhuTiList;
import com.oppo.forum.network.Comm;
import com.oppo.forum.network.Comm.OnDownloadListener;
import com.oppo.forum.published.adapter.PhotoPostThemeAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.resultback.SimpleResultBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发帖选择主题页面
 *
 */
public class PhotoPostThemeActivity extends  LXH_FragmentActivity implements OnDownloadListener{
	RelativeLayout  quxiao;
	private ListView mListView1 ;
	private PhotoPostThemeAdapter adapter ;
	/**
	 * Shared by the adapter and onFinish. Nothing in this class sets an entry's flag; confirm only
	 * reads it.
	 */
	private List<ZhuTi> lt = new ArrayList<ZhuTi>();
	private SimpleResultBack simpleResultBack;
	Variables userVariables ;
	private String fid;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_postingzhutiactivity);
		settitleview("选择主题");
		fid = this.getIntent().getStringExtra("fid");
		userVariables = PublicModel.getUserEntity(this);
		findview();
		GetData();
	}

	private void GetData() {
	
		
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		// The query names the photo_type module and carries the session values cookiepre, auth and
		// saltkey from the stored user entity.
		String URL ="http://forum.example/api/app/index.php?module=photo_type&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey();
		// "zhuti" is the request id that Comm hands back to onFinish, where it is used to fetch
		// the stored reply.
		c.load("zhuti", URL, "", "true", false);
		
	}

	private void settitleview(String title){
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);

			LinearLayout click=titleBar.getRightLayout();
			TextView textView1=(TextView) click.findViewById(R.id.textView1);
			
			textView1.setText("    确 定    ");
			click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every flagged entry is dispatched, and finish is called inside the loop for
					// each one. If no entry is flagged, confirm does nothing.
					for (int j = 0; j < lt.size(); j++) {
						if (lt.get(j).isFlag()) {
							Message m = new Message();
							m.arg1 = 3;
							// arg1 3 marks a theme choice, while PhotoPostQualityActivity uses
							// arg1 4. what carries the typeid, arg2 the fid and obj the name.
							m.what = lt.get(j).getTypeid();
							m.arg2 =  lt.get(j).getFid();
							m.obj = lt.get(j).getName();
							PhotoPostActivity.imghandler.dispatchMessage(m);
							PhotoPostThemeActivity.this.finish();
						}
					}
					
					
				   
				}
			});
			
			
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PhotoPostThemeActivity.this.finish();
				}
			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}
	
	private void findview(){
		try {
			mListView1 = (ListView) findViewById(R.id.mListView1);
			quxiao = (RelativeLayout) findViewById(R.id.quxiao);
			quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			
			adapter = new PhotoPostThemeAdapter(PhotoPostThemeActivity.this, lt);
			mListView1.setAdapter(adapter);
			
			
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		
	}

	@Override
	public void onProgress(int id, int percent) {
		
	}

	
	@Override
	public void onFinish(String id) {

		// Comm turns the request id into the JSON text of the reply.
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			int Status = jo.getInt("Status");
			
			// A negative Status adds nothing and gives the user no message.
			if (Status >= 0) {

				// Data holds a JSON string rather than an object, so it is parsed twice: Data
				// becomes an object, its classlist string becomes the array.
				JSONArray ja = new JSONArray(new JSONObject(jo.getString("Data")).getString("classlist"));
				List<ZhuTiList> zlist = new ArrayList<ZhuTiList>();

				if (ja.length() > 0) {

					for (int i = 0; i < ja.length(); i++) {
						ZhuTi zt = new ZhuTi();
						JSONObject j = ja.getJSONObject(i);

						// Fields that are missing or null are skipped, leaving the ZhuTi defaults
						// in place.
						if(!(j.isNull("typeid"))){
							zt.setTypeid(j.getInt("typeid"));
						}
						if(!(j.isNull("fid"))){
							zt.setFid(j.getInt("fid"));
						}
						if(!(j.isNull("name"))){
							zt.setName(j.getString("name"));
						}
						
						zt.setLt(zlist);
						zlist.clear();
						// The first theme gets an set to true and the rest false; for three
						// entries that is true, false, false.
						if (i==0) {
							zt.setAn(true);
						}
						else{
							zt.setAn(false);
						}
						
						// Entries are appended to lt, not replacing earlier ones.
						lt.add(zt);
					}
					// The adapter is refreshed only when the array is non-empty.
					adapter.notifyDataSetChanged();
				}

			} 
		}catch(Exception e){
			MyLog.e("lsh",e.toString());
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

}
