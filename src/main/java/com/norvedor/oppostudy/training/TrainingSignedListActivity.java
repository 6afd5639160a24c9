/*
 * Lists the sign-in records of one training class, identified by the "traningId" extra, and turns
 * the title bar image into a scan button. setView builds the list and its adapter. onStart reloads
 * the records each time the screen becomes visible, and onFinish hands the parsed rows to the
 * adapter or shows the empty panel. The scan button starts CaptureActivity with the same class id
 * and sets the shared GameURL title and back label.
 */
package com.norvedor.oppostudy.training;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.capture.CaptureActivity;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.training.adapter.TrainingSignedListAdpater;
import com.norvedor.oppostudy.util.Constants;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingSignedListActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener{

	TitleBar mAbTitleBar;
	private List<TrainSigned> dataList = new ArrayList<TrainSigned>();
	TrainingSignedListAdpater trainingSignedListAdpater;
	private ListView mlv_articleListView;
	private RelativeLayout rl_wu;
	/**
	 * -1 when the extra is missing, and it is still sent as courseId.
	 */
	private int traningId;

	@Override
	public void setView() {
		
		try {
			setAbContentView(R.layout.activity_training_signed_list);
			APP.Add(this);
			traningId = getIntent().getIntExtra("traningId", -1);
			Constants.SetTopTitleAndBackName(TrainingSignedListActivity.this,
					R.id.traning_detils_head, "traning_signed_head");
			mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
			rl_wu = (RelativeLayout) findViewById(R.id.rl_wu);
			
			trainingSignedListAdpater = new TrainingSignedListAdpater(TrainingSignedListActivity.this, dataList);
			mlv_articleListView.setAdapter(trainingSignedListAdpater);
			rl_wu.setVisibility(View.GONE);
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on the first show and on every return to this screen, for example after scanning,
		// so the list reloads each time.
		getscheduleData();
	}
	
	private void getscheduleData() {
    	Comm comm = new Comm(TrainingSignedListActivity.this);
		comm.setOnDownloadListener(this);
		String url = GameURL.URL
				+ "interfaceapi/courseintmgt/course!getClassSignList.action?token="
				+ GameURL.Token(this)
				+"&courseId="+traningId;
		// The id "loadschedule" is the only one onFinish handles. onReadCache ignores replies, so
		// only a fresh response is shown.
		comm.load("loadschedule", url, "", "true", true);
    }

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			if (id.equals("loadschedule")) {
				// A reply without signList throws. The catch logs it, and the list and panels stay
				// as they were.
				JSONArray js = new JSONArray(new JSONObject(json).getString("signList"));
				if(js.length()>0)
				{
					// A fresh list is built for each non-empty reply. With an empty reply the
					// previous dataList is handed back to the adapter, but the list view is
					// hidden.
					dataList= new ArrayList<TrainSigned>();
					mlv_articleListView.setVisibility(View.VISIBLE);
					rl_wu.setVisibility(View.GONE);
					for (int i = 0; i < js.length(); i++) {
						JSONObject jo = js.getJSONObject(i);
						TrainSigned trainSigned = new TrainSigned();
						trainSigned.setActivitySignStatus(jo.getInt("activitySignStatus"));
						trainSigned.setSignsite(jo.getString("signsite"));
						trainSigned.setSigntime(jo.getString("signtime"));
						trainSigned.setTopic(jo.getString("topic"));
						dataList.add(trainSigned);
					}
				}else
				{
					mlv_articleListView.setVisibility(View.GONE);
					rl_wu.setVisibility(View.VISIBLE);
				}
				
				trainingSignedListAdpater.setDataList(dataList);
				trainingSignedListAdpater.notifyDataSetChanged();
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
		
	}
	@Override
	public void onProgress(int id, int percent) {
		
	}
	/**
	 * Load errors are ignored, so the screen keeps its last content.
	 */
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
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TrainingSignedListActivity.this.finish();
			}
		});
		
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
		// The right-hand image becomes the scan icon, and tapping it opens CaptureActivity for
		// this class.
		drawable.setBackgroundResource(R.drawable.icon_saoyisao);
		drawable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrainingSignedListActivity.this,CaptureActivity.class);
				intent.putExtra("traningId", traningId);
				GameURL.BackName = GameURL.BackNames;
				GameURL.Title = "扫一扫";
				startActivity(intent);
			}
		});
	}

}
