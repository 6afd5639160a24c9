/*
 * Shows a grid of album images received through an intent extra and lets the user pick images,
 * keeping a "完成(n/9)" counter in the title bar. setView builds the title bar first, then reads the
 * list, marks images whose paths already appear in MyConstant.chooseBtString as selected, and
 * calls initView. initView connects an ImageGridAdapter to mHandler and to a TextCallback that
 * rewrites the counter. Tapping the right title area sends empty message 0 to the handler of the
 * screen named by the "type" extra and finishes. No result intent is set: the calling screen
 * learns of the choice only through that message.
 */
package com.oppo.forum.published;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.home.TheProblemOfQuestionActivity;
import com.oppo.forum.published.ImageGridAdapter.TextCallback;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.List;

/**
 * 这个界面是选择图片和显示图片数量的
 *
 */
public class ImageGridActivity extends LXH_FragmentActivity {	

	/**
	 * Intent key under which the caller passes a serialized List<ImageItem>. If the extra is
	 * missing, dataList is null, the marking loop throws, and setView catches and logs the
	 * exception before initView runs.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter; 
	AlbumHelper helper;
	Button bt;
	TextView textView1;
	/**
	 * Count shown when the screen opens, taken from MyConstant.chooseBitmap.size(). Later label
	 * updates come from the adapter callback, not from this field.
	 */
	int count;
	/**
	 * "A", "B" or "C" decides whether PostingActivity, PhotoPostActivity or
	 * TheProblemOfQuestionActivity is notified on completion. Any other value, or null, only
	 * finishes the screen.
	 */
	private String type;
  
	 /**
	  * This handler is handed to the adapter. Message what 0 shows a toast saying at most 9 images
	  * may be chosen; every other code is ignored.
	  */
	 Handler mHandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
				case 0:
					Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400)
							.show();
					break;
	
				default:
					break;
			}
		 };
	};

	private void settitleview(String title){
		try {
			
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			type = this.getIntent().getStringExtra("type");
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);

			LinearLayout click=titleBar.getRightLayout();
			textView1=(TextView) click.findViewById(R.id.textView1);
			// With 3 chosen bitmaps the label reads "完成(3/9)".
			count=MyConstant.chooseBitmap.size();
			textView1.setText("完成("+count+"/9)");
			click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Putting the literal first in the comparison keeps a null type from throwing;
					// a null type then falls through to a plain finish.
					if ("A".equals(type)) {
						PostingActivity.imghandler.sendEmptyMessage(0);
					}
					else if ("B".equals(type)) {
						PhotoPostActivity.imghandler.sendEmptyMessage(0);
					}
					else if ("C".equals(type)) {
						TheProblemOfQuestionActivity.imghandler.sendEmptyMessage(0);
					}
					ImageGridActivity.this.finish();
				
				}
			});

			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ImageGridActivity.this.finish();
				}
			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}
	 /**
	  * The back key finishes without sending the completion message, unlike the right title area.
	  */
	 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {	    
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {//返回键
				
				ImageGridActivity.this.finish();		    
			}
			  return super.onKeyDown(keyCode, event);
			   };

	@Override
	public void setView() {
		try {
			
			setAbContentView(R.layout.forum_activity_image_grid);
			// The title bar is built before initView, so textView1 already exists when the adapter
			// callback writes to it.
			settitleview("上传图片");
			
			helper  = AlbumHelper.getHelper();
	        helper.init(getApplicationContext());
			
	        dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
	        // Each image path is compared with every previously chosen path. A match sets
	        // isSelected to true; nothing here sets it back to false.
	        for(int i=0;i<dataList.size();i++){
	        	for(int j=0;j<MyConstant.chooseBtString.size();j++){
	        		if (dataList.get(i).imagePath.equals(MyConstant.chooseBtString.get(j))) {
						dataList.get(i).isSelected=true;
					}
	        	}
	        }
	        initView();
	            
	       // The bottom button closes the screen the same way as back, without notifying any
	       // handler.
	       bt = (Button)findViewById(R.id.bt);
	       bt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ImageGridActivity.this.finish();
				}
			});
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		
	
	}

	/**
	 * 初始化gridview
	 */
	private void initView(){
		try {
			
			gridView = (GridView) findViewById(R.id.gridview);
			// A transparent selector stops the default press highlight from being drawn over the
			// cells.
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,mHandler);
			gridView.setAdapter(adapter);
			adapter.setTextCallback(new TextCallback() {
				
				public void onListen(int count) {
					
					// The adapter supplies the new count; for example, 5 gives "完成(5/9)".
					textView1.setText("完成("+count+"/9)");
				}
			});
			
			gridView.setOnItemClickListener(new OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// An item click only redraws the grid; selection state is not changed here.
					adapter.notifyDataSetChanged();
				}
	
			});
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

}
