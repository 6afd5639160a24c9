/*
 * Shows course items with name, completion date, comment and like counts, a course image and a
 * media marker, and lets each row send a like request or open the comment screen. A like click
 * stores the row's position in zanPosition and sends a Comm request with this adapter as listener.
 * onFinish parses the response, writes the new like total and snsptag into that list item and
 * refreshes the list. The holder field is shared: it points at the holder of the row bound last,
 * and onFinish writes into it before notifyDataSetChanged makes each visible row rebind from its
 * own item.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.OpenCourseItem;
import com.norvedor.oppostudy.study.CommentActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

import org.json.JSONObject;

public class GrowListAdapter extends BaseAdapter implements Comm.OnDownloadListener {
	Activity context;
	private int zanPosition;
	List<OpenCourseItem> list;
	private int zid = -1;

	public GrowListAdapter(Activity context, List<OpenCourseItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned on every getView call, so outside getView it refers to the most recently bound
	 * row rather than to any fixed row.
	 */
	MyHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v;
		// 没有可复用的视图,需要重新创建
		if (null == convertView) {
			// 利用布局填充器加载布局文件
			v = LayoutInflater.from(context).inflate(
					R.layout.grow_trajectory_listitem, null

			);
			// 初始化容器
			holder = new MyHolder();

			// 查找子控件
			ImageView img_course_grow = (ImageView) v
					.findViewById(R.id.img_course_grow);
			ImageView img_zan = (ImageView) v.findViewById(R.id.img_zan_grow);
			ImageView img_video = (ImageView) v
					.findViewById(R.id.img_grow_video);

			TextView tv_name_grow = (TextView) v
					.findViewById(R.id.tv_name_grow);

			TextView tv_date_grow = (TextView) v
					.findViewById(R.id.tv_date_grow);

			TextView tv_commentTota_grow = (TextView) v
					.findViewById(R.id.tv_commentTota_grow);

			TextView tv_supprtTota_grow = (TextView) v
					.findViewById(R.id.tv_supprtTota_grow);

			RelativeLayout rl_zan = (RelativeLayout) v
					.findViewById(R.id.rl_zan_grow);

			RelativeLayout rl_pl = (RelativeLayout) v
					.findViewById(R.id.rl_pinglun_grow);

			// 将找到的控件放进容器
			holder.img_course = img_course_grow;
			holder.rl_zan = rl_zan;
			holder.img_video = img_video;
			holder.img_zan = img_zan;
			holder.rl_pinglun = rl_pl;
			holder.tv_name = tv_name_grow;
			holder.tv_commentTota = tv_commentTota_grow;
			holder.tv_date = tv_date_grow;
			holder.tv_supprtTota = tv_supprtTota_grow;
			// 把容器存入视图的tag中以便复用
			v.setTag(holder);

		} else {
			v = convertView;
			// 取出复用的容器
			holder = (MyHolder) v.getTag();
		}
		holder.tv_commentTota.setText(list.get(position).getCommentTotal() + "");
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_date.setText(list.get(position).getCompleteDate() + "");
		holder.tv_supprtTota.setText(list.get(position).getZanTotal() + "");
		// snsptag 1 shows ico_zan6 and any other value shows zan_8; both branches set the image,
		// so a recycled row never keeps its old icon.
		if (list.get(position).getSnsptag() == 1) {
			holder.img_zan.setImageResource(R.drawable.ico_zan6);
		} else {
			holder.img_zan.setImageResource(R.drawable.zan_8);
		}
		holder.img_course.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoad.getInstance().displayImage(context, holder.img_course,
				list.get(position).getCourseImg(), R.drawable.loading320x160,
				R.drawable.loading320x160, 1);
		// AUDIO and SCORM items show img_video; every other rescode hides it.
		if (list.get(position).getRescode().equals("AUDIO")) {
			holder.img_video.setVisibility(View.VISIBLE);
		} else if (list.get(position).getRescode().equals("SCORM")) {
			holder.img_video.setVisibility(View.VISIBLE);
		} else {
			holder.img_video.setVisibility(View.GONE);
		}
		holder.rl_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is final and captured per bind, so the click records the row it was
				// bound to for onFinish to read.
				zanPosition = position;
				Comm comm = new Comm(context);
				comm.setOnDownloadListener(GrowListAdapter.this);
				// The request names targetType C and the item's id along with the current token,
				// and the reply reaches onFinish through the listener set above.
				String url = GameURL.URL
						+ "interfaceapi/zan/zan!zanContent.action?token="
						+ GameURL.Token(context) + "&targetType=C&targetId="
						+ list.get(position).getId();
				comm.load("item", url, "", "true", false);
			}
		});

		holder.rl_pinglun.setOnClickListener(new View.OnClickListener() {
			int targetid = 0;
			String targettype = "C";

			@Override
			public void onClick(View v) {
				// The id is read at click time from the item at this position and passed to
				// CommentActivity with type C as extras.
				targetid = list.get(position).getId();
				Intent i = new Intent(context, CommentActivity.class);
				i.putExtra("targetid", targetid);
				i.putExtra("targettype", targettype);
				context.startActivity(i);
			}
		});
		return v;
	}

	private class MyHolder {
		ImageView img_course, img_video;
		TextView tv_name, tv_date, tv_commentTota, tv_supprtTota;
		RelativeLayout rl_zan, rl_pinglun;
		ImageView img_zan;
	}

	@Override
	public void onFinish(String id) {
		Boolean alreadyzan = true;

		try {
			// A missing key or bad JSON throws into the catch below, which prints it and skips the
			// remaining steps, including notifyDataSetChanged.
			JSONObject jo = new JSONObject(Comm.getJSONObject(id, context));

			if (zanPosition != -1) {
				jo.getInt("targetId");
				int zanTotal = jo.getInt("zanTotal");
				alreadyzan = jo.getBoolean("alreadyZan");
				// The total, and the snsptag set in the branches below, are stored on the item so
				// later rebinds show the state the server returned.
				list.get(zanPosition).setZanTotal(zanTotal);
				String codeDesc = jo.getString("codeDesc");
				zid = -1;
				if (alreadyzan) {
					// getView sets img_zan from the item's snsptag when it rebinds.
					holder.img_zan.setImageResource(R.drawable.ico_zan6);
					Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT).show();
					list.get(zanPosition).setSnsptag(1);
					holder.tv_supprtTota.setText(zanTotal + "");
				} else {
					holder.img_zan.setImageResource(R.drawable.zan_8);
					Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT).show();
					list.get(zanPosition).setSnsptag(0);
					holder.tv_supprtTota.setText(zanTotal + "");
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The progress, error, cancel and cache callbacks do nothing, so only a finished request
	 * changes the list.
	 */
	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int statusCode) {

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String result) {

	}
}
