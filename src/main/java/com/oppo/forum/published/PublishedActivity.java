/*
 * Presents a menu of five tappable rows. Four of them open other screens: the camera and album
 * rows both open PhotoPostActivity, the post row opens PostingActivity and the message row opens
 * PrivateMessageListActivity. The sign row sends a request through Comm, and this activity handles
 * the reply itself in onFinish. setView must set the layout before findview looks up the rows, and
 * it must load the user entity before any sign tap, because the request URL is built from that
 * entity's cookiepre, auth and saltkey. A successful reply opens a modal dialog showing the
 * server's message, with one button that closes it and another that opens ToViewList.
 */
package com.oppo.forum.published;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import org.json.JSONObject;

public class PublishedActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener{
	private LinearLayout published_fatie;
	private LinearLayout published_paizhao;
	private LinearLayout published_xiangce;
	private LinearLayout published_qiandao;
	private LinearLayout published_sixin;
	/**
	 * Read from PublicModel in setView; its cookiepre, auth and saltkey values become query
	 * parameters of the sign request.
	 */
	Variables userVariables;
	/**
	 * Rebuilt on each successful sign reply and kept as a field so the dialog's own button
	 * listeners can dismiss it.
	 */
	Dialog signDialog;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_publishedactivity);
		// Must follow setAbContentView: before it, findViewById finds no rows, and the wiring
		// below then throws on the first null row.
		findview();
		userVariables = PublicModel.getUserEntity(this);
		getonclicklistener();
	}
	/**
	 * All listeners are registered inside one try block, so an exception while wiring one row
	 * leaves every row after it without a listener.
	 */
	private void getonclicklistener() {
		try{
			published_paizhao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishedActivity.this,PhotoPostActivity.class);
					startActivity(intent);
				}
			});
			published_xiangce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishedActivity.this,PhotoPostActivity.class);
					startActivity(intent);
				}
			});
			published_fatie.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishedActivity.this,PostingActivity.class);
					startActivity(intent);
				}
			});
			published_qiandao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String URL = "http://www.forum.example/api/app/index.php?" + "module=" + "qiandao_sign&cookiepre="+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
							+ "&saltkey=" + userVariables.getSaltkey();
					Comm c = new Comm(PublishedActivity.this);
					c.setOnDownloadListener(PublishedActivity.this);
					// The id "qiandao" is handed back to this activity's callbacks; onError is
					// empty here, so a failed request gives the user no feedback.
					c.load("qiandao", URL, "", "true", false);
				}
			});
			
			published_sixin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishedActivity.this,PrivateMessageListActivity.class);
					startActivity(intent);
				}
			});
		}catch(Exception e){
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		try{
			published_fatie = (LinearLayout)findViewById(R.id.published_fatie);
			published_paizhao = (LinearLayout)findViewById(R.id.published_paizhao);
			published_xiangce = (LinearLayout)findViewById(R.id.published_xiangce);
			published_qiandao = (LinearLayout)findViewById(R.id.published_qiandao);
			published_sixin = (LinearLayout)findViewById(R.id.published_sixin);
		}catch(Exception e){
			MyLog.e("lsh", e.toString());
		}
	}
	/**
	 * Time of the last back press that only showed the toast; it starts at 0, so the first press
	 * always lands in the toast branch.
	 */
	long firstTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: presses at 10000 and 10500 ms. The first sets firstTime to 10000 and is
			// consumed; the second is 500 ms later and ends the process. A second press at 11000
			// ms (gap 1000) would show the toast again.
			if (secondTime - firstTime > 800) {
				Toast.makeText(PublishedActivity.this, "再按一次退出程序...",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onFinish(String id) {
		// The reply text is fetched from Comm by request id and parsed. Any JSON failure, such as
		// a missing Data or sign_msg key, ends in the catch block and shows the same failure toast
		// as a negative Status.
		String str = Comm.getJSONObject(id, this);
		try{
			JSONObject qiandao = new JSONObject(str);
			int Status = qiandao.getInt("Status");
			// Zero counts as success; only negative Status values take the failure branch.
			if(Status >= 0){
				String Data = qiandao.getString("Data");
				// The value is read and discarded, so a reply whose Data lacks an integer mtodayq
				// throws and is treated as a failure even if sign_msg is present.
				new JSONObject(Data).getInt("mtodayq");
				String sign_msg = new JSONObject(Data).getString("sign_msg");
				signDialog = new Dialog(PublishedActivity.this, R.style.myDialogTheme); 
				signDialog.setCanceledOnTouchOutside(false);
				View dialogView = LayoutInflater.from(this).inflate(R.layout.forum_dialogqiandao, null);
				
				TextView message = (TextView)dialogView.findViewById(R.id.message);
				message.setText(sign_msg);
				LinearLayout chakanpaihangbang = (LinearLayout)dialogView.findViewById(R.id.chakanpaihangbang);
				LinearLayout queding = (LinearLayout)dialogView.findViewById(R.id.queding);
				queding.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						signDialog.dismiss();
					}
				});
				chakanpaihangbang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishedActivity.this,ToViewList.class);
						startActivity(intent);
						signDialog.dismiss();
					}
				});
				signDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			          @Override
			          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            // Returning true for the back key with a repeat count of 0 consumes both
			            // the down and up events of a normal press. With outside touches also
			            // disabled, only the two buttons can close the dialog.
			            if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			              return true;
			            } else {
			              return false;
			            }
			          }
			        });// 不能取消
				signDialog.setContentView(dialogView);
				signDialog.show();
			}else{
				ToastUtil.showToast(this, "签到失败");
			}
		}catch(Exception e){
			MyLog.e("lsh", e.toString());
			ToastUtil.showToast(this, "签到失败");
		}
	}
	@Override
	public void onProgress(int id, int percent) {
	}
	/**
	 * This and the other empty callbacks mean that progress, errors, cancellation and cached
	 * replies for the sign request are ignored.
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
}
