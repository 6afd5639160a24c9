/*
 * Shows one chosen picture full screen and lets the user delete it. The picture is read from
 * MyConstant.chooseBitmap at the index passed in the "id" extra. Tapping the picture or the title
 * bar's left view closes the screen. The right "删除" button removes that index from both
 * chooseBtString and chooseBitmap, then notifies the screen named by the "type" extra through its
 * static imghandler with a Message whose arg1 is 1, and closes.
 */
package com.oppo.forum.published;

import android.content.res.Resources;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.image.ScaleImageView;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.home.TheProblemOfQuestionActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

/**
 * 图片浏览
 * 
 * 
 */
public class ImageChaKan extends LXH_FragmentActivity {
	ScaleImageView imgid;
	String type;
	int id;
	String url = "";

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_imagechakan);
			settitleview("图片查看");
			imgid = (ScaleImageView) findViewById(R.id.imgid);
			// Double-tap is flipped from its current setting, while rotation is set back to its
			// own current value.
			imgid.setCanDoubleClick(!imgid.canDoubleClick());
			imgid.setCanRotate(imgid.canRotate());
			type = getIntent().getStringExtra("type");
			// A missing id defaults to 0, the first chosen bitmap.
			id = getIntent().getIntExtra("id", 0);
			url = getIntent().getStringExtra("url");
			imgid.setImageBitmap(MyConstant.chooseBitmap.get(id));
			imgid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageChaKan.this.finish();
				}
			});

		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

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
			TextView t = (TextView) click.findViewById(R.id.textView1);
			t.setText("删除");
			click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The same id is removed from both shared collections so they stay in step.
					MyConstant.chooseBtString.remove(id);
					MyConstant.chooseBitmap.remove(id);
					Message m = new Message();
					m.arg1 = 1;
					// "C" notifies TheProblemOfQuestionActivity and "A" notifies PostingActivity;
					// any other value, including a missing extra, goes to PhotoPostActivity. A
					// null handler skips the notice, and dispatchMessage runs synchronously before
					// finish.
					if ("C".equals(type)) {
						if (TheProblemOfQuestionActivity.imghandler != null)
							TheProblemOfQuestionActivity.imghandler
									.dispatchMessage(m);
					} else if ("A".equals(type)) {
						if (PostingActivity.imghandler != null)
							PostingActivity.imghandler.dispatchMessage(m);
					} else {
						if (PhotoPostActivity.imghandler != null)
							PhotoPostActivity.imghandler.dispatchMessage(m);
					}
					ImageChaKan.this.finish();
				}
			});
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ImageChaKan.this.finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}

	}
}
