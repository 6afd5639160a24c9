/*
 * Lets the user choose between two upload qualities, "common" and "high", and passes the label
 * text of the choice to PhotoPostActivity. Tapping a row shows that row's check mark, hides the
 * other one, and records select. The confirm area in the title bar builds a Message with arg1 4
 * and the label text as obj, dispatches it on PhotoPostActivity.imghandler, then finishes. Cancel
 * and the back area only finish.
 */
package com.oppo.forum.published;

import android.content.res.Resources;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

public class PhotoPostQualityActivity extends LXH_FragmentActivity {
	RelativeLayout cancel;
	LinearLayout common;
	LinearLayout high;
	TextView common_text;
	TextView high_text;
	LinearLayout ll_yes1;
	LinearLayout ll_yes2;
	/**
	 * 0 means nothing chosen, 1 means common and 2 means high. Only the two row click listeners
	 * set it.
	 */
	int select = 0;

	@Override
	public void setView() {
		setAbContentView(R.layout.forum_postingqualityactivity);
		settitleview("选择上传质量");
		findview();
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
					Gravity.LEFT);

			LinearLayout click = titleBar.getRightLayout();
			TextView textView1 = (TextView) click.findViewById(R.id.textView1);

			textView1.setText("    确 定    ");
			click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// When select is still 0 the message keeps arg1 0 and a null obj, and it is
					// dispatched anyway.
					Message m = new Message();
					if(select == 1){
						m.arg1 = 4;
						m.obj = common_text.getText().toString();
					}
					else if(select == 2){
						m.arg1 = 4;
						m.obj = high_text.getText().toString();
					}
					
					// dispatchMessage runs the handler's handling right away on this thread
					// instead of queueing the message, so PhotoPostActivity has processed the
					// choice before finish runs.
					PhotoPostActivity. imghandler.dispatchMessage(m);
					finish();
					
				}
			});

			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PhotoPostQualityActivity.this.finish();
				}
			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		try {
			common = (LinearLayout) findViewById(R.id.common);
			high = (LinearLayout) findViewById(R.id.high);
			high_text = (TextView) findViewById(R.id.high_text);

			common_text = (TextView) findViewById(R.id.common_text);
			cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
			ll_yes1 = (LinearLayout) findViewById(R.id.ll_yes);
			ll_yes2 = (LinearLayout) findViewById(R.id.ll_yes2);

			common.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// After each tap exactly one of the two check marks is visible.
					ll_yes1.setVisibility(View.VISIBLE);
					ll_yes2.setVisibility(View.GONE);
					select = 1;
				}
			});
			high.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ll_yes1.setVisibility(View.GONE);
					ll_yes2.setVisibility(View.VISIBLE);
					select = 2;
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

}
