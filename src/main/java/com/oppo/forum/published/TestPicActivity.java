/*
 * Shows the device's image buckets, taken from the AlbumHelper singleton, in a grid. When a bucket
 * is tapped, its image list goes to ImageGridActivity and this screen closes. The helper must be
 * initialised with the application context before initData asks it for buckets, and that list must
 * exist before initView builds the adapter over it. The "type" extra from the caller is passed on
 * unchanged to the next screen.
 */
package com.oppo.forum.published;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.io.Serializable;
import java.util.List;

public class TestPicActivity extends LXH_FragmentActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Static, so the decoded placeholder bitmap stays reachable beyond this screen's lifetime;
	 * initData replaces it each time the screen is set up.
	 */
	public static Bitmap bimap ;
	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	  private String type;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		type = getIntent().getStringExtra("type");
		settitleview("上传图片");
		initData();
		initView();
	}
	private void settitleview(String title) {
		try{
			@SuppressWarnings("deprecation")
			TitleBar titleBar = this.getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}catch(Resources.NotFoundException e){
			MyLog.e("lsh", e.toString());
		}
	}
	private void initData() {
		// Bucket order in dataList is the adapter's position order, and the click handler relies
		// on that to index the tapped bucket.
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.forum_icon_addpic_unfocused);
	}
	// 初始化view视图
	private void initView() {
		try{
			gridView = (GridView) findViewById(R.id.gridview);
			adapter = new ImageBucketAdapter(TestPicActivity.this, dataList);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(TestPicActivity.this,
							ImageGridActivity.class);
					intent.putExtra("type", type);
					// Sent as a Serializable extra, so the bucket's list object must be
					// serializable for the intent to be delivered.
					intent.putExtra(EXTRA_IMAGE_LIST,
							(Serializable) dataList.get(position).imageList);
					startActivity(intent);
					// Finishing here removes the bucket grid from the back stack, so backing out
					// of the image grid skips this screen.
					finish();
				}
			});
		}catch(Exception e){
			MyLog.e("lsh", e.toString());
		}
	}

}
