/*
 * Lets the user mark projects as frequently used and sends the marked set to the server. onCreate
 * registers the activity with APP, requests the project list under the tag "load" and binds
 * HeadMoreAdapter to the projects list that onFinish fills. Tapping an item toggles its addedInd,
 * and a sixth marked item is refused. The settings area posts the marked ids under "moreSetId",
 * and onFinish closes the screen when the server accepts them.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ProjectObj;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadActivity extends Activity implements Comm.OnDownloadListener {
	GridView gv;
	List<ProjectObj> projects = new ArrayList<ProjectObj>();
	HeadMoreAdapter headMoreAdapter;
	/**
	 * HeadMoreAdapter also changes this value while drawing; the click handler recounts it from
	 * scratch before it is compared.
	 */
	public static int markedCount = 0;
	RelativeLayout head_more_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_more_gv);
		APP.Add(this);
		gv = (GridView) findViewById(R.id.head_more_gv);
		head_more_set = (RelativeLayout) findViewById(R.id.head_more_set);

		String url = GameURL.URL
				+ "interfaceapi/projectintmgt/projectmanager!getProjectListForType.action?token="
				+ GameURL.Token(this) + "&type=A";

		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("load", url, "", "true", false);
		headMoreAdapter = new HeadMoreAdapter(projects, this);
		gv.setAdapter(headMoreAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggle first, then count every item with addedInd 1 and undo the toggle if the
				// count reaches six: with five marked, tapping a sixth sets it to 1, the count
				// becomes 6, it goes back to 0 and the toast shows.
				if (projects.get(position).getAddedInd().intValue() == 0) {
					projects.get(position).setAddedInd(1);
				} else {
					projects.get(position).setAddedInd(0);
				}
				markedCount = 0;
				for (int i = 0; i < projects.size(); i++) {
					if (projects.get(i).getAddedInd().intValue() == 1) {

						markedCount++;
					}
				}
				if (markedCount >= 6) {
					projects.get(position).setAddedInd(0);
					Toast.makeText(HeadActivity.this, "常用项目只能设置5个", 2000)
							.show();
				}

				headMoreAdapter.notifyDataSetChanged();
			}

		});

		head_more_set.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Builds a comma-separated id list: marked ids 3 and 7 give "3,7,", trimmed to
				// "3,7". With nothing marked the string stays empty and projectIds is sent with no
				// value.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < projects.size(); i++) {
					if (projects.get(i).getAddedInd().intValue() == 1) {
						sb.append(projects.get(i).getId() + "");
						sb.append(",");
					}
				}
				String str = "";
				if (sb.toString().length() > 1) {
					str = sb.toString().substring(0, sb.toString().length() - 1);
				}

				String moreSet_url = GameURL.URL
						+ "interfaceapi/projectintmgt/projectmanager!markProject.action?token="
						+ GameURL.Token(HeadActivity.this) + "&type=C&projectIds="
						+ str;
				Comm comm = new Comm(HeadActivity.this);
				comm.setOnDownloadListener(HeadActivity.this);
				// The tag "moreSetId" routes the reply to the save branch of onFinish.
				comm.load("moreSetId", moreSet_url, "", "true", false);
			}

		});

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onFinish(String id) {
		String str = Comm.getJSONObject(id, this);

		try {
			if ("moreSetId".equals(id)) {
				JSONObject json = new JSONObject(str);
				int code = json.getInt("code");
				// A non-negative code closes the screen; a negative code keeps it open with a failure toast.
				if (code >= 0) {
					Toast.makeText(HeadActivity.this, "设置成功", 1000).show();
					finish();
				} else {
					Toast.makeText(HeadActivity.this, "设置失败", 1000).show();
				}
			} else {
				JSONObject json = new JSONObject(str);
				// Items are appended in server order; the server's addedInd decides which items
				// start checked.
				JSONArray ja = new JSONArray(json.getString("projectList"));
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						ProjectObj p = new ProjectObj();
						JSONObject projectObject = ja.getJSONObject(i);
						p.setImg(projectObject.getString("img"));
						p.setAddedInd(projectObject.getInt("addedInd"));
						p.setAppName(projectObject.getString("appName"));
						p.setId(projectObject.getInt("id"));
						p.setName(projectObject.getString("name"));
						projects.add(p);
					}
					headMoreAdapter.notifyDataSetChanged();
				}

			}
		} catch (Exception e) {
			// A parse failure or missing key shows the save or load failure message that matches
			// the tag, and the screen stays open.
			e.printStackTrace();
			Toast.makeText(HeadActivity.this,
					"moreSetId".equals(id) ? "设置失败" : "加载失败", 1000).show();
		}

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}
}
