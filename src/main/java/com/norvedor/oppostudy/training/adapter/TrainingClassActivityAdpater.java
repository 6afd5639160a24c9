/*
 * Binds Training entries to rows showing name, start date, place, like count and course image,
 * plus a like-state background, an enrolment badge and a push indicator. Rows are recycled through
 * a holder kept in the view tag. Tapping the like area reports the row position to the GetPosition
 * callback given at construction; the host decides what that tap does.
 */
package com.norvedor.oppostudy.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Training;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class TrainingClassActivityAdpater extends BaseAdapter {
	List<Training> trainings;
	private Context mContext;
	/**
	 * Shared by all getView calls and reassigned at the start of each one, so it is valid only for
	 * the row currently being bound.
	 */
	MyHodler holder = null;
	myOnClikListener listener;
	GetPosition getposition;

	public interface GetPosition {
		void setPosition(int postion);
	}

	public TrainingClassActivityAdpater(Context mContext,
			List<Training> trainings, GetPosition getposition) {
		this.trainings = trainings;
		this.mContext = mContext;
		this.getposition = getposition;
	}

	@Override
	public int getCount() {
		return trainings.size();
	}

	@Override
	public Object getItem(int postion) {
		return trainings.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup group) {
		View view = null;
		try {
			// Recycling depends on the holder set as the tag in the inflate branch.
			if (convertView != null) {
				view = convertView;
				holder = (MyHodler) view.getTag();
			} else {

				view = LayoutInflater.from(mContext).inflate(
						R.layout.trainingclassactivityadpater, null);
				holder = new MyHodler();
				ImageView img = (ImageView) view.findViewById(R.id.iv_img);
				TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_training_itemTitle);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_training_itemDate);
				TextView tv_address = (TextView) view.findViewById(R.id.tv_training_itemAddress);
				RelativeLayout rl_zan = (RelativeLayout) view.findViewById(R.id.rl_zan);
				holder.relat_bg_item = (RelativeLayout) view.findViewById(R.id.relat_bg_item);
				holder.tongguois = (ImageView) view.findViewById(R.id.tongguois);
				holder.img_tx = img;
				holder.rl_zan = rl_zan;
				holder.tv_title = tv_title;
				holder.tv_date = tv_date;
				holder.tv_address = tv_address;
				holder.tv_zan = tv_zan;
				holder.pushIndImg=(ImageView) view.findViewById(R.id.pushIndImg);
				view.setTag(holder);
			}
			// A new listener per bind captures the current position, so recycled rows report their
			// present position.
			listener = new myOnClikListener(postion);
			holder.rl_zan.setOnClickListener(listener);
			holder.tv_address.setText(trainings.get(postion).getPlace());
			holder.tv_date.setText(trainings.get(postion).getStartDate());
			holder.tv_title.setText(trainings.get(postion).getName());
			holder.tv_zan.setText(trainings.get(postion).getZanTotal() + "");
			// A positive snsptag selects the liked background; zero or negative selects the
			// unliked one.
			if (trainings.get(postion).getSnsptag() > 0) {
				holder.rl_zan.setBackgroundResource(R.drawable.training_zanyes);
			} else {
				holder.rl_zan.setBackgroundResource(R.drawable.training_zanb);
			}
			
			holder.relat_bg_item.setBackgroundColor(mContext
					.getResources().getColor(R.color.color_333333));
			// An alpha of 30 out of 255 leaves the grey background at roughly 12% opacity.
			holder.relat_bg_item.getBackground().setAlpha(30);
			int enrolled = trainings.get(postion).getIsEnrolled();
			// Codes 1, 0 and 2 each pick a badge; any other value leaves the badge the recycled
			// view already had.
			if (enrolled == 1) {
				holder.tongguois.setBackgroundResource(R.drawable.tongguoyes);
			} else if (enrolled == 0) {
				holder.tongguois.setBackgroundResource(R.drawable.tongguono);
			} else if (enrolled == 2) {
				holder.tongguois.setBackgroundResource(R.drawable.tongguozhong);
			}


			// trainingList is compared against the id as a string, so the indicator shows only
			// when the same id text is present there.
			if(PushMessage.trainingList.contains(trainings.get(postion).getId()+"")){
				holder.pushIndImg.setVisibility(View.VISIBLE);
			}else{
				holder.pushIndImg.setVisibility(View.GONE);
			}
			
			// The loading image is used both while the course image loads and when it fails.
			ImageLoad.getInstance().displayImage(mContext, holder.img_tx,
					trainings.get(postion).getCourseImg(),
					R.drawable.loading320x160, R.drawable.loading320x160, 1);
		} catch (Exception e) {
			// Errors are logged and the row is returned as far as it was bound.
			MyLog.e("LXH",e.toString());
		}
		return view;
	}

	private class MyHodler {
		ImageView img_tx,tongguois,pushIndImg;
		RelativeLayout relat_bg_item, rl_zan;
		TextView tv_title, tv_date, tv_address, tv_zan;
	}

	// 内部类
	public class myOnClikListener implements View.OnClickListener {
		private int position;
		RelativeLayout rl_zan;

		public myOnClikListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			getposition.setPosition(position);
		}

	}
}
