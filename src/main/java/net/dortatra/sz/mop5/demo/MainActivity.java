/*
 * Demo screen that starts the DataManager SDK, then shows a row of top-level column buttons, a row
 * of sub-column buttons for the chosen column, and a list of media entries for the chosen
 * sub-column. The SDK callback starts a chain on mHandler. Root columns are loaded and the first
 * is selected automatically. That loads its sub-columns, whose first entry is selected and whose
 * media is fetched on a worker thread. Button clicks re-enter the same chain through tags stored
 * on each button. Media results return to the main thread, and only the newest request's result is
 * shown.
 */
package net.dortatra.sz.mop5.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

import java.util.ArrayList;
import java.util.Stack;

import net.dortatra.sz.mop5.sdk.DataManager;
import net.dortatra.sz.mop5.sdk.column.ColumnBean;
import net.dortatra.sz.mop5.sdk.media.MediaBean;
import net.dortatra.sz.mop5.sdk.media.MediaListBean;

public class MainActivity extends Activity {
	
	private static final String TAG = "MainActivity";
	
	private LinearLayout mColumnLayout = null;
	private LinearLayout mSubColumnLayout = null;
	private ListView mContentView = null;

	private MediaListBean mMediaListBean = null;
	/**
	 * -1 means no sub-column chosen yet; initContent does nothing until this is positive.
	 */
	private int mColumnId = -1;
	/**
	 * Page index passed to getMediaList; reset to 0 whenever a different column is selected.
	 */
	private int mPageIndex = 0;
	private int mPageCount = 20;
	/**
	 * Incremented for each fetch and compared with arg1 of the result. For example, two quick
	 * clicks issue requests 1 and 2; if request 1 finishes last, it is ignored.
	 */
	private int mMediaRequest = 0;

	/**
	 * Pool of sub-column item views taken out of mSubColumnLayout, reused before any new view is
	 * inflated.
	 */
	private Stack<View> mViewStack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mop5_main);

		initView();

		// The SDK reports through this handler: 0 means ready and starts column loading, while 1
		// tears down and initialises again with this same handler, so retries continue until a 0
		// arrives.
		DataManager.init(this , "203.0.113.10:5001" , "demo_user" , "YOUR_PASSWORD" , "0000-0000-00000000" , new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mHandler.sendEmptyMessage(MSG_INIT_COLUMN);
					break;

				case 1:
					// Re-initialise the SDK and retry
					DataManager.deInit();
					DataManager.init(MainActivity.this , "203.0.113.10:5001" , "demo_user" , "YOUR_PASSWORD" , "0000-0000-00000000" , this);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The SDK is torn down with the activity, which initialised it in onCreate.
		DataManager.deInit();
	}

	private void initView() {
		mColumnLayout = (LinearLayout) findViewById(R.id.column_container);
		mSubColumnLayout = (LinearLayout) findViewById(R.animator.info);
		mContentView = (ListView) findViewById(R.animator.weilive_start);
		mContentView.setAdapter(mContentAdapter);

		mViewStack = new Stack<View>();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		// Back ends the whole process at once instead of finishing the activity; every other key
		// gets the default handling.
		case KeyEvent.KEYCODE_BACK: {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	private static final int MSG_INIT_COLUMN = 0;
	private static final int MSG_INIT_COLUMN_DONE = 1;
	private static final int MSG_INIT_SUBCOLUMN = 2;
	private static final int MSG_INIT_SUBCOLUMN_DONE = 3;
	private static final int MSG_INIT_MEDIA = 4;
	private static final int MSG_INIT_MEDIA_DONE = 5;

	/**
	 * Created as a field while the activity is built on the main thread, so every case below runs
	 * on that thread, including results posted by fetch threads.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_INIT_COLUMN:
				initColumn();
				break;

			case MSG_INIT_COLUMN_DONE:
				break;

			case MSG_INIT_SUBCOLUMN:
				initSubColumn((ColumnBean) msg.obj);
				break;

			case MSG_INIT_SUBCOLUMN_DONE:
				break;

			case MSG_INIT_MEDIA:
				mPageIndex = 0;
				initContent();
				break;

			case MSG_INIT_MEDIA_DONE:
				// Results from superseded requests are dropped, so a slow earlier fetch cannot
				// overwrite the list for a newer column.
				if (msg.arg1 == mMediaRequest) {
					mMediaListBean = (MediaListBean) msg.obj;
					mContentAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	private static final int TAG_COLUMN = 0;
	private static final int TAG_SUB_COLUMN = 1;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Every button carries two tags: the kind of button, and the ColumnBean it stands for.
			int tag = (Integer) v.getTag(R.animator.anim_bottom_alpha_enter);
			ColumnBean bean = (ColumnBean) v.getTag(R.animator.anim_bottom_alpha_exit);

			switch (tag) {
			case TAG_COLUMN:
				// A top-level click rebuilds the sub-column row, which in turn loads media for
				// that row's first entry.
				initSubColumn(bean);
				break;

			case TAG_SUB_COLUMN:
				mColumnId = bean.getId();
				mPageIndex = 0;
				initContent();
				break;

			default:
				break;
			}
		}
	};

	private void initColumn() {
		ArrayList<ColumnBean> columns = DataManager.getColumnByPid(0);
		if (columns == null) {
			// Data not ready yet, retry later
			mHandler.sendEmptyMessageDelayed(MSG_INIT_COLUMN, 1000);
		} else {
			for (int i = 0; i < columns.size(); i++) {
				ColumnBean bean = columns.get(i);

				// Buttons are appended without clearing the row first, so this branch should run
				// only once per successful load.
				View view = getLayoutInflater().inflate(R.layout.column_item, null);
				Button button = (Button) view.findViewById(R.id.btn);
				button.setText(bean.getTitle());
				button.setTag(R.animator.anim_bottom_alpha_enter, Integer.valueOf(TAG_COLUMN));
				button.setTag(R.animator.anim_bottom_alpha_exit, bean);
				button.setOnClickListener(mOnClickListener);
				mColumnLayout.addView(view);
			}

			// The first column is selected as if clicked, through a posted message so it runs
			// after this method returns.
			if (columns.size() > 0) {
				Message msg = new Message();
				msg.what = MSG_INIT_SUBCOLUMN;
				msg.obj = columns.get(0);
				mHandler.sendMessage(msg);
			}
		}
	}

	private void initSubColumn(ColumnBean pColumn) {
		if (pColumn == null)
			return;

		ArrayList<ColumnBean> columns = DataManager.getColumnByPid(pColumn.getId());

		// Keep the current sub-column views for reuse
		int count = mSubColumnLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			mViewStack.push(mSubColumnLayout.getChildAt(i));
		}
		// Pooled views must be detached before reuse, because addView refuses a child that still
		// has a parent.
		mSubColumnLayout.removeAllViews();

		if (columns != null) {
			for (int i = 0; i < columns.size(); i++) {
				ColumnBean bean = columns.get(i);
				View view = null;

				// If the previous column had 5 sub-columns and this one has 3, then 3 views are
				// popped and 2 stay pooled.
				if (mViewStack.isEmpty()) {
					view = getLayoutInflater().inflate(R.layout.column_item, null);
				} else {
					view = mViewStack.pop();
				}

				Button button = (Button) view.findViewById(R.id.btn);
				button.setTag(R.animator.anim_bottom_alpha_enter, Integer.valueOf(TAG_SUB_COLUMN));
				button.setOnClickListener(mOnClickListener);
				button.setTag(R.animator.anim_bottom_alpha_exit, bean);
				button.setText(bean.getTitle());
				mSubColumnLayout.addView(view);
			}

			// An empty or null list leaves mColumnId and the current media list unchanged.
			if (columns.size() > 0) {
				mColumnId = columns.get(0).getId();
				mHandler.sendEmptyMessage(MSG_INIT_MEDIA);
			}
		}
	}

	private void initContent() {
		if (mColumnId > 0) {
			// The request number, column and page are copied first, so later clicks cannot change
			// what this thread fetches.
			final int request = ++mMediaRequest;
			final int columnId = mColumnId;
			final int pageIndex = mPageIndex;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request values are captured before the thread starts; the result and the
					// adapter refresh are posted back to the main thread through mHandler.
					MediaListBean result = DataManager.getMediaList(columnId , "-1" , null , null , null , null , null , null , null , null , null , pageIndex , mPageCount);

					mHandler.obtainMessage(MSG_INIT_MEDIA_DONE, request, 0, result).sendToTarget();
				}
			}).start();
		}
	}

	private int getMediaCount() {
		int ret = 0;

		// Returns 0 when no result or list exists yet, so the adapter shows an empty list.
		if (mMediaListBean != null && mMediaListBean.getList() != null) {
			ret = mMediaListBean.getList().size();
		}

		return ret;
	}

	private MediaBean getMediaBean(int position) {
		MediaBean ret = null;

		if (mMediaListBean != null && mMediaListBean.getList() != null) {
			ret = mMediaListBean.getList().get(position);
		}

		return ret;
	}

	private BaseAdapter mContentAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return getMediaCount();
		}

		@Override
		public Object getItem(int position) {
			return getMediaBean(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			TextView textView = null;

			// The TextView is stored as the row's tag, so recycled rows skip findViewById.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.content_item, null);
				textView = (TextView) view.findViewById(R.id.content);
				view.setTag(textView);
			} else {
				textView = (TextView) view.getTag();
			}

			// Each row shows the media bean's toString output.
			textView.setText(getMediaBean(position).toString());

			return view;
		}

	};
}
