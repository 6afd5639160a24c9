/*
 * Shows a push message as a title-less dialog built from intent extras and routes the "view" tap
 * to a screen chosen by the type extra. setView reads the extras, then findViewById binds the
 * views, fills the title, body and button labels, and attaches one listener to both button
 * layouts. Before starting a detail screen, the listener writes GameURL.Title and GameURL.BackName
 * as shared static state. Both taps end by closing the dialog.
 */
package com.norvedor.oppostudy.push;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.community.MessageDetailActivity;
import com.norvedor.oppostudy.myself.InformationActivity;
import com.norvedor.oppostudy.training.TrainingYesDetialsActivity;
import com.norvedor.oppostudy.util.GameURL;

/**
 * 推送消息对话框
 */
public class PushDialogActivity extends LXH_FragmentActivity  {

	LinearLayout closeLayout;
	LinearLayout detailLayout;

	TextView tv_title;
	TextView tv_main_context;

	TextView xjph_zuiduorenwan;
	TextView xjph_zuiduorenwan2;

	/**
	 * 标题
	 */
	private String DialogTitle = "";

	/**
	 * Filled from the extras "id", "Context" and "type" in setView.
	 */
	private String id,content,type;

	Activity activity;
	@Override
	/**
	 * 设置布局、数据
	 */
	public void setView() {
		// requestWindowFeature must come before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushdialog);
		activity = this;
		APP.Add(this);
		// Extras are read before findViewById because that method copies DialogTitle and content
		// into the text views.
		DialogTitle = getIntent().getStringExtra("DialogTitle");
		id = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("Context");
		type = getIntent().getStringExtra("type");
		findViewById();
	}

	/**
	 * 点击处理方法
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For the detail tap, type "I" opens information detail with id as a string, "D" opens
			// message detail, "CPASS" opens training detail, "RQ" and "RC" only show a toast, and
			// the other listed codes do nothing.
			if (v.getId() == R.id.xjph_localList2) {

				if (type.equals("I")) {
					Intent intent = new Intent(activity, InformationActivity.class);
					GameURL.BackName = GameURL.BackNames;
					GameURL.Title = "资讯详情";
					intent.putExtra("DIALOG", "DIALOG");
					intent.putExtra("id",id);
					startActivity(intent);
				} else if (type.equals("D")) {
					Intent intent = new Intent(activity, MessageDetailActivity.class);
					GameURL.BackName = GameURL.BackNames;
					GameURL.Title = "详情";
					// id must be a decimal integer string here; for example "42" becomes 42, while
					// non-numeric text makes Integer.parseInt throw NumberFormatException.
					intent.putExtra("ClassmateCircle",Integer.parseInt(id));
					startActivity(intent);
				} else if (type.equals("GT") || type.equals("APP") || type.equals("GPASS")) {

				} else if (type.equals("RQ")) {
					Toast.makeText(activity, "必修", Toast.LENGTH_SHORT).show();
				} else if (type.equals("RC")) {
					Toast.makeText(activity, "推荐", Toast.LENGTH_SHORT).show();
				}else if (type.equals("QN")) {

				}else if (type.equals("GD")) {

				}else if (type.equals("CPASS")) {
					Intent intent = new Intent(activity, TrainingYesDetialsActivity.class);
					GameURL.Title = "培训班详情";
					GameURL.BackName = GameURL.BackNames;
					intent.putExtra("id", id);
					startActivityForResult(intent, 100);
				}
				// Runs after every type branch, so the dialog closes even when type matches no
				// branch.
				finish();


			} else if (v.getId() == R.id.xjph_localList) {
				finish();
			}
		}
	};

	private void findViewById() {
		closeLayout = (LinearLayout) findViewById(R.id.xjph_localList);

		detailLayout = (LinearLayout) findViewById(R.id.xjph_localList2);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_main_context = (TextView) findViewById(R.id.tv_main_context);



		xjph_zuiduorenwan = (TextView) findViewById(R.id.xjph_zuiduorenwan);
		xjph_zuiduorenwan2 = (TextView) findViewById(R.id.xjph_zuiduorenwan2);

		//设置对话框标题，对话框内容以及按钮名称
		tv_title.setText(DialogTitle);
		tv_main_context.setText(content);
		xjph_zuiduorenwan.setText("取消");
		xjph_zuiduorenwan2.setText("查看");

		// Both layouts share clickListener, which tells them apart by view id.
		closeLayout.setOnClickListener(clickListener);
		detailLayout.setOnClickListener(clickListener);
	}

}
