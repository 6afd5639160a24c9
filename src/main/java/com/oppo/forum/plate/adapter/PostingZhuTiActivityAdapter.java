/*
 * Lists the themes of one board as text rows. A tap hands the chosen theme to PostingActivity's
 * static handler and then closes the hosting screen, so a theme can only be taken while a posting
 * screen has created that handler.
 */
package com.oppo.forum.plate.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oppo.forum.entity.ZhuTi;
import com.oppo.forum.published.PostingActivity;
import com.norvedor.oppostudy.R;

import java.util.List;

/**
 * 发布页面选择主题: one row per theme of the chosen board. A tap hands the theme to PostingActivity
 * (arg1 3, what the typeid, arg2 the fid, obj the name) and closes the list.
 */
public class PostingZhuTiActivityAdapter extends BaseAdapter {

	private Activity activity;
	private List<ZhuTi> lt;

	public PostingZhuTiActivityAdapter(Activity activity, List<ZhuTi> lt) {
		this.activity = activity;
		this.lt = lt;
	}

	@Override
	public int getCount() {
		return lt.size();
	}

	@Override
	public Object getItem(int position) {
		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		TextView tv;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.forum_postingplateactivityadapter_item, null);
			tv = (TextView) view.findViewById(R.id.textView1);
			// The TextView is kept as the row's tag, so a recycled row skips the findViewById
			// lookup.
			view.setTag(tv);
		} else {
			tv = (TextView) view.getTag();
		}
		tv.setText(lt.get(position).getName());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dispatchMessage calls the handler's handleMessage at once on this thread instead
				// of queueing it. The poster's typeid and theme text are therefore set before
				// finish() runs.
				Message m = new Message();
				m.arg1 = 3;
				m.what = lt.get(position).getTypeid();
				m.arg2 = lt.get(position).getFid();
				m.obj = lt.get(position).getName();
				// If no posting screen has created the handler, the tap only closes the list.
				if (PostingActivity.imghandler != null)
					PostingActivity.imghandler.dispatchMessage(m);
				activity.finish();
			}
		});
		return view;
	}
}
