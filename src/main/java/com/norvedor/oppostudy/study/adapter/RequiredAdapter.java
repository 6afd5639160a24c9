/*
 * Lists Course rows with an image, title, date, comment and like counts, a completion ring, a
 * pinned marker and a push marker. Tapping a row's like area sends a request through Comm with
 * this adapter as listener. onFinish then reads the JSON reply, writes the new like total and
 * state into the matching Course, and rebinds all rows. Binding and replies also write the shared
 * GameURL fields backgroundimg, isZan and isCZ.
 */
package com.norvedor.oppostudy.study.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;
import com.norvedor.oppostudy.view.AbCircleProgressBar;

import java.util.List;

import org.json.JSONObject;

public class RequiredAdapter extends BaseAdapter implements Comm.OnDownloadListener
{
	private Activity context;
	/**
	 * Request id given to Comm.load for like requests.
	 */
	private static String LOADZAN = "LOADZAN";
	private int zid = -1;
	/**
	 * Overwritten by each like reply with the server's alreadyZan flag, which picks the icon and
	 * the snsptag value to set.
	 */
	private Boolean alreadyZan = true;
	/**
	 * Holder of the row most recently bound by getView, not necessarily the tapped row; onFinish
	 * writes to it before notifyDataSetChanged rebinds every row.
	 */
	private MyHonder holder = null;
	/**
	 * Position of the last tapped like area; it is -1 until the first tap, and onFinish skips the
	 * update while it is -1.
	 */
	private int selPosition = -1;

	@Override
	public int getCount()
	{
		// list must not be null, and the constructor stores it as given.
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new MyHonder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.requireadapter_item, null);
			holder.tv_pinlun = (TextView) convertView
					.findViewById(R.id.tv_pinlun);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.img_resource = (ImageView) convertView
					.findViewById(R.id.img_resource);
			holder.img_play = (ImageView) convertView
					.findViewById(R.id.img_play);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.ll_pinlun = (LinearLayout) convertView
					.findViewById(R.id.ll_pinlun);
			holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
			holder.tv_complete=(TextView) convertView.findViewById(R.id.tv_complete);
			holder.abCircleProgressBar1=(AbCircleProgressBar) convertView.findViewById(R.id.abCircleProgressBar1);
			holder.rl_Bar=(RelativeLayout) convertView.findViewById(R.id.rl_Bar);
			
			//是否置顶
			holder.relat_zhiding = (RelativeLayout) convertView.findViewById(R.id.relat_zhiding);
			
			//是否有推送消息
			holder.pushIndImg = (ImageView) convertView.findViewById(R.id.pushIndImg);
			
			convertView.setTag(holder);
		} else
		{
			//前一次给的东西,Tag
			holder = (MyHonder) convertView.getTag();
		}
		// A positive completion shows the ring with its percent text and narrows the title to
		// 180dp, so complete 40 shows "40%"; otherwise the ring is hidden and the title may use
		// 300dp.
		if(list.get(position).getComplete()>0){
			//显示PB
			holder.abCircleProgressBar1.setProgress(list.get(position).getComplete());
			holder.tv_complete.setText(list.get(position).getComplete()+"%");
			holder.rl_Bar.setVisibility(View.VISIBLE);
			//显示标题宽度小一些
			holder.tv_content.setMaxWidth((int) this.context.getResources().getDimension(R.dimen.common_measure_180dp));
		}else{
			//隐藏PB
			holder.rl_Bar.setVisibility(View.GONE);
			//显示标题宽度大一些
			holder.tv_content.setMaxWidth((int) this.context.getResources().getDimension(R.dimen.common_measure_300dp));
		}
		ImageLoad.getInstance().displayImage(context, holder.img_resource,
				list.get(position).getCourseImg(), R.drawable.loading320x160,
				R.drawable.loading320x160, 1);
		// Set on every bind, so it ends up holding the image of whichever row was bound last.
		GameURL.backgroundimg=list.get(position).getCourseImg();
		holder.tv_pinlun
				.setText(TextUtil.addComma("" + list.get(position).getCommentTotal()));
		holder.tv_zan.setText(TextUtil.addComma("" + list.get(position).getZanTotal()));
		// The listener captures this call's position, so a recycled view gets a fresh listener
		// bound to its current row.
		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				selPosition = position;
				GameURL.isZan = true;
				Comm comm = new Comm(context);
				comm.setOnDownloadListener(RequiredAdapter.this);
				String url = GameURL.URL
						+ "interfaceapi/zan/zan!zanContent.action?token="
						+ GameURL.Token(context) + "&targetType=C"
						+ "&targetId=" + list.get(position).getId();
				comm.load(LOADZAN, url, "", "true", false);
			}
		});


		holder.tv_content.setText(list.get(position).getName());

		holder.tv_date.setText(list.get(position).getCreateDate());

		// Only rescode "1" shows the play overlay; "IMAGE" and every other code hide it.
		if (list.get(position).getRescode().equals("1"))
		{
			holder.img_play.setVisibility(View.VISIBLE);
		} else if (list.get(position).getRescode().equals("IMAGE"))
		{
			holder.img_play.setVisibility(View.GONE);
		} else
		{
			holder.img_play.setVisibility(View.GONE);
		}
		// Any positive snsptag counts as liked.
		if (list.get(position).getSnsptag() > 0)
		{
			holder.iv_zan.setImageResource(R.drawable.zan_already);
		} else
		{
			holder.iv_zan.setImageResource(R.drawable.zan_8);
		} 

		if(list.get(position).getDescription().length()>0){
		}
		
		//默认不置顶
		holder.relat_zhiding.setVisibility(View.GONE);
		//置顶
		if(list.get(position).getTop() == 1){
			holder.relat_zhiding.setVisibility(View.VISIBLE);
		}
		//显示是否有推送消息
		if(PushMessage.studyList.contains(""+list.get(position).getId())){
			holder.pushIndImg.setVisibility(View.VISIBLE);
		}else{
			holder.pushIndImg.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	private class MyHonder
	{
		TextView tv_pinlun;
		TextView tv_zan;
		TextView tv_content;
		TextView tv_date;
		ImageView img_resource;
		ImageView img_play;
		ImageView iv_zan;
		LinearLayout ll_pinlun;
		LinearLayout ll_zan;
		AbCircleProgressBar abCircleProgressBar1;
		TextView tv_complete;
		RelativeLayout rl_Bar;
		
		//置顶
		RelativeLayout relat_zhiding;
		
		//是否有推送消息
		ImageView pushIndImg;

	}

	private List<Course> list;
	private SimpleBackNew sbn;

	/**
	 * The list is kept as given and updated in place by onFinish; the Activity supplies resources,
	 * toasts and the request context.
	 */
	public RequiredAdapter(List<Course> list, Activity context, SimpleBackNew e)
	{
		this.list = list;
		this.context = context;
		this.sbn = e;

	}
	
	/**
	 * Progress, errors, cached replies and cancellation are ignored, so a failed like leaves the
	 * row's count and icon unchanged, with no message.
	 */
	@Override
	public void onProgress(int id, int percent)
	{

	}

	@Override
	public void onFinish(String id)
	{
		try
		{
			// Any failure in this block, such as a missing key or invalid JSON, is caught and
			// printed, and notifyDataSetChanged is then skipped.
			JSONObject jo = new JSONObject(Comm.getJSONObject(id, context));
			if (selPosition != -1)
			{

				int targetId = jo.getInt("targetId");
				int pos = selPosition;
				// Finds the course by comparing ids as strings, falling back to the tapped
				// position when none matches. Example: ids [7, 12, 30] and targetId 12 give pos 1.
				for (int i = 0; i < list.size(); i++)
				{
					if (("" + list.get(i).getId()).equals("" + targetId))
					{
						pos = i;
						break;
					}
				}
				int zanTotal = jo.getInt("zanTotal");
				alreadyZan = jo.getBoolean("alreadyZan");
				list.get(pos).setZanTotal(zanTotal);
				String codeDesc = jo.getString("codeDesc");
				// The server's flag sets the new state: true marks the course liked (snsptag 1,
				// isCZ 1), false marks it unliked (both 0); the toast shows codeDesc either way.
				if (alreadyZan)
				{
					// 点赞
					GameURL.isCZ = 1;
					holder.iv_zan.setImageResource(R.drawable.zan_already);
					Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT)
							.show();
					list.get(pos).setSnsptag(1);
					holder.tv_zan.setText(TextUtil.addComma("" + zanTotal));
				} else
				{
					// 取消点赞
					GameURL.isCZ = 0;
					holder.iv_zan.setImageResource(R.drawable.zan_8);
					Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT)
							.show();
					list.get(pos).setSnsptag(0);

					holder.tv_zan.setText(TextUtil.addComma("" + zanTotal));
				}

			}
			// Rebinds all rows from list, so the updated count and like state show on the row of
			// the course named by targetId.
			notifyDataSetChanged();

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onError(String id, int errorCode)
	{
		

	}

	@Override
	public void onReadCache(String id, String cache)
	{
		

	}

	@Override
	public void onCancel(String id)
	{
		

	}
	

}
