/*
 * Binds TrainSigned records to rows showing a topic, sign-in time and place, and a status icon.
 * The list may be replaced through setDataList, after which the host must notify the adapter for
 * rows to refresh. getCount treats a null list as empty, so no row is requested then.
 */
package com.norvedor.oppostudy.training.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.training.TrainSigned;

import java.util.List;

public class TrainingSignedListAdpater extends BaseAdapter {
	private List<TrainSigned> dataList;
	private Context context;

	public List<TrainSigned> getDataList() {
		return dataList;
	}

	public void setDataList(List<TrainSigned> dataList) {
		this.dataList = dataList;
	}

	public TrainingSignedListAdpater(Context context, List<TrainSigned> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getView or getItem in that
		// state.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Not guarded for null, which relies on getCount returning 0 for a null list.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MyHodler myHodler = null;
		try {
			if (convertView != null) {
				view = convertView;
				myHodler = (MyHodler) view.getTag();
			} else {
				// Inflating against the parent without attaching gives the row the parent's layout
				// params.
				view = LayoutInflater.from(context).inflate(
						R.layout.train_signedlist_item, parent, false);
				myHodler = new MyHodler();
				myHodler.tvName = (TextView) view.findViewById(R.id.tvName);
				myHodler.tvTime = (TextView) view.findViewById(R.id.tvTime);
				myHodler.tvAddress = (TextView) view
						.findViewById(R.id.tvAddress);
				myHodler.llSignedIcon = (LinearLayout) view
						.findViewById(R.id.llSignedIcon);
				myHodler.imageView = (ImageView) view.findViewById(R.id.imageView);
				view.setTag(myHodler);
			}

			TrainSigned trainSigned = dataList.get(position);
			myHodler.tvName.setText(trainSigned.getTopic());
			// An empty or null sign-in time or place is shown as "-" after its label.
			myHodler.tvTime
					.setText("签到时间："
							+ (TextUtils.isEmpty(trainSigned.getSigntime()) ? "-"
									: trainSigned.getSigntime()));
			myHodler.tvAddress
					.setText("签到地点："
							+ (TextUtils.isEmpty(trainSigned.getSignsite()) ? "-"
									: trainSigned.getSignsite()));
			// Status 0 shows the unsigned icon, 1 the signed icon, and every other value the third
			// icon.
			int status = trainSigned.getActivitySignStatus();
			if (status == 0) {
				myHodler.imageView.setImageResource(R.drawable.train_unsign);
			} else if (status == 1) {
				myHodler.imageView.setImageResource(R.drawable.train_signed);
			} else {
				myHodler.imageView.setImageResource(R.drawable.train_unsignno);
			}
		} catch (Exception e) {
			// Errors are logged and the row is returned as far as it was bound.
			MyLog.e("LXH",e.toString());
		}
		return view;
	}

	class MyHodler {
		TextView tvName;
		TextView tvTime;
		TextView tvAddress;
		LinearLayout llSignedIcon;
		ImageView imageView;
	}

}
