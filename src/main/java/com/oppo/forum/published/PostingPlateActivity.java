/*
 * Shows the forum boards grouped by category so the user can pick one. setView builds the layout
 * and title bar, binds the adapter to the shared list lt, reads the stored user entity, then
 * starts a Comm load tagged "plate" with this activity as listener. When Comm calls onFinish, the
 * response is parsed in two passes: first every entry of forumlist becomes a PlateList, then every
 * entry of catlist becomes a Plate holding the PlateList entries whose fid appears in that
 * category's forums array. The Plate objects are appended to lt and the adapter is told to redraw.
 * findview must run before GetData so the adapter exists when onFinish calls notifyDataSetChanged.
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
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.Plate;
import com.oppo.forum.entity.PlateList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.plate.adapter.PostingPlateActivityAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择版块列表
 */
public class PostingPlateActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener {

	/**
	 * Wraps lt itself, so adding to lt and then calling notifyDataSetChanged is how new groups
	 * reach the screen.
	 */
	private PostingPlateActivityAdapter adapter;
	private ListView mListView1;

	/**
	 * Filled only by onFinish, which appends; nothing in this class clears it.
	 */
	private List<Plate> lt = new ArrayList<Plate>();
	Variables userVariables;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_postingplateactivity);
		settitleview("选择版块");
		findview();
		// Must be set before GetData, because the request URL reads cookiepre, auth and saltkey
		// from it.
		userVariables = PublicModel.getUserEntity(this);
		GetData();
	}

	private void GetData() {
		Comm c = new Comm(PostingPlateActivity.this);
		c.setOnDownloadListener(this);
		String URL = "http://www.forum.example/api/app/index.php?module=forumindex&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey();
		// The "plate" tag comes back as the id in onFinish, where it is passed to
		// Comm.getJSONObject to fetch the stored response.
		c.load("plate", URL, "", "true", false);
	}

	RelativeLayout quxiao;
	
	/**
	 * An exception here is only logged, so the screen can open with no adapter or cancel handler
	 * attached.
	 */
	private void findview() {
		try {
			
			quxiao = (RelativeLayout)findViewById(R.id.quxiao);
			
			mListView1 = (ListView) findViewById(R.id.mListView1);
			adapter = new PostingPlateActivityAdapter(PostingPlateActivity.this,
					lt);
			
			quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();	
				}
			});

			mListView1.setAdapter(adapter);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

	}

	/**
	 * Both the title bar's left logo area and the quxiao view close the screen with finish.
	 */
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
		// Any non-negative Status counts as success; a negative one shows a failure toast and
		// leaves the list as it was.
		String jsonStr = Comm.getJSONObject(id, this);
		try {
			JSONObject data = new JSONObject(jsonStr);
			int Status = data.getInt("Status");
			if (Status >= 0) {
				String dataStr = data.getString("Data");
				// Data arrives as a JSON string and is parsed again here; catlist is kept as a
				// string until the second pass needs it.
				String catlist = new JSONObject(dataStr).getString("catlist");
				JSONArray ja = new JSONArray(new JSONObject(dataStr).getString("forumlist"));
				List<PlateList> plist = new ArrayList<PlateList>();
				if(ja.length()>0){
					for(int i=0; i<ja.length(); i++){
						JSONObject j = ja.getJSONObject(i);
						PlateList p = new PlateList();
					// Each field is copied only when it is present and not JSON null, so missing
					// fields keep the PlateList defaults.
					if(!j.isNull("posts")){
						p.setPosts(j.getInt("posts"));
					}
					if(!j.isNull("fid")){
						p.setFid(j.getInt("fid"));
					}
					if(!j.isNull("todayposts")){
						p.setTodayposts(j.getInt("todayposts"));
					}
					if(!j.isNull("threads")){
						p.setThreads(j.getInt("threads"));
					}
					if(!j.isNull("description")){
						p.setDescription(j.getString("description"));
					}
					if(!j.isNull("icon")){
						p.setIcon(j.getString("icon"));
					}
					if(!j.isNull("name")){
						p.setName(j.getString("name"));
					}
					plist.add(p);	
					}
					
				}
				
				// Second pass: a category is built only after every forum is in plist, because it
				// looks its forums up there by fid.
				JSONArray jcat = new JSONArray(catlist);
				List<PlateList> plist2 = new ArrayList<PlateList>();
				if(jcat.length()>0){
					for(int i=0; i<jcat.length(); i++){
						Plate pt = new Plate();
						JSONObject j = jcat.getJSONObject(i);
						if(!j.isNull("fid")){
							pt.setFid(j.getInt("fid"));
						}
						if(!j.isNull("name")){
							pt.setTitle(j.getString("name"));
						}
						if(!j.isNull("forums")){
							JSONArray forumFids = new JSONArray(j.getString("forums"));
							// Example: a category with forums [3, 7] and a forumlist with fids 7,
							// 3, 9 gets the fid 3 entry and then the fid 7 entry, in the
							// category's order; a fid with no match adds nothing, and break keeps
							// only the first match.
							for(int k=0; k<forumFids.length(); k++){
								int fid = forumFids.getInt(k);
								for(int m=0; m<plist.size(); m++){
									if(fid==plist.get(m).getFid()){
										plist2.add(plist.get(m));
										break;
									}
								}
							}
						}
						pt.setLt(plist2);
						// A fresh list is started for the next category, so each Plate keeps its
						// own list.
						plist2 = new ArrayList<PlateList>();
						// Only the first category gets setAn(true); every other one gets false.
						if(i==0){
							pt.setAn(true);
						}else{
							pt.setAn(false);
						}
						lt.add(pt);
					}
					// Runs only when catlist has entries; an empty catlist leaves the screen
					// unchanged with no message.
					adapter.notifyDataSetChanged();
				}
			}else{
				ToastUtil.showToast(PostingPlateActivity.this, "获取数据失败");
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

	}
}
