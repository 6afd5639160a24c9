/*
 * Binds OpenCourseItem rows in two layouts chosen by type: type 0 shows a course card with cover
 * image, like icon, comment and like counts, date and play overlay; type 1 shows a catalog card
 * with name, total and image. A progress ring is shown when completion is above zero. As a
 * Comm.OnDownloadListener, onFinish parses the like response for a request id, writes the new like
 * total and like flag into the item at selPosition, shows the server's codeDesc as a toast, and
 * then calls notifyDataSetChanged so the rows rebind from the model. getView and onFinish share
 * the holder field; the other listener callbacks do nothing.
 */
package com.norvedor.oppostudy.study.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.image.ImageManager2;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.OpenCourseItem;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;
import com.norvedor.oppostudy.view.AbCircleProgressBar;

import java.util.List;

import org.json.JSONObject;

public class OpenCourseItemAdapter extends BaseAdapter implements Comm.OnDownloadListener{
	
	private List<OpenCourseItem> list;
	private Activity context;
	/**
	 * selPosition is the list index that a like response applies to. A value of -1 makes onFinish skip the
	 * row update.
	 */
	private int selPosition;
	/**
	 * zid is set back to -1 after every like response that has a valid selPosition.
	 */
	private int zid=-1;
	/**
	 * Kept as a field rather than a local so that onFinish can reach it; each getView call
	 * replaces it with the holder of the row just bound.
	 */
	MyHonder holder=null;
	
	
	public OpenCourseItemAdapter(List<OpenCourseItem> list, Activity context) {
		super();
		this.list = list;
		this.context = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);
		// Any exception during binding is printed and swallowed, and the view is returned as far
		// as it got bound.
		try{
			String uu="";
			if(convertView==null){
				holder=new MyHonder();
				convertView=inflater.inflate(R.layout.study_opencourse_item_item, null);
				holder.tv_names=(TextView)convertView.findViewById(R.id.tv_names);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_com=(TextView)convertView.findViewById(R.id.tv_pinlun);
				holder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
				holder.tv_zans=(TextView)convertView.findViewById(R.id.tv_zan);
				holder.img_mulv=(ImageView)convertView.findViewById(R.id.img_mulv);
				holder.img_zan=(ImageView) convertView.findViewById(R.id.iv_zan);
				holder.img_course=(ImageView) convertView.findViewById(R.id.img_course);
				holder.rl_course=(RelativeLayout) convertView.findViewById(R.id.rl_course);
				holder.rl_mulu=(RelativeLayout) convertView.findViewById(R.id.rl_mulu);
				holder.tv_complete=(TextView) convertView.findViewById(R.id.tv_complete);
				holder.abCircleProgressBar1 = (AbCircleProgressBar) convertView.findViewById(R.id.abCircleProgressBar1);
				holder.rl_Bar=(RelativeLayout) convertView.findViewById(R.id.rl_Bar);
				holder.ll_zan=(LinearLayout) convertView.findViewById(R.id.ll_zan);
				holder.ll_pinglun=(LinearLayout) convertView.findViewById(R.id.ll_pinlun);
				holder.img_play=(ImageView)convertView.findViewById(R.id.img_play);
				convertView.setTag(holder);
			}else{
				holder=(MyHonder)convertView.getTag();
			}
			
			// For example, a completion of 40 sets the ring to 40 and the label to "40%". A value
			// of 0 or below hides the whole bar, which clears a bar left on a recycled row.
			if(list.get(position).getComplete()>0){
				holder.abCircleProgressBar1.setProgress(list.get(position).getComplete());
                holder.tv_complete.setText(list.get(position).getComplete()+"%");
				holder.rl_Bar.setVisibility(View.VISIBLE);
			}else{
				holder.rl_Bar.setVisibility(View.GONE);
			}
			
			if(list.get(position).getType()==0){
				// Any positive snsptag counts as liked; onFinish stores 1 or 0 here so that a
				// rebind shows the same icon it just set.
				if(list.get(position).getSnsptag()>0){
					holder.img_zan.setImageResource(R.drawable.ico_zan6);
				}else{
					holder.img_zan.setImageResource(R.drawable.zan_8);
				}
				// Only rescode "1" shows the play overlay. A null rescode hides it.
				if("1".equals(list.get(position).getRescode())){
					holder.img_play.setVisibility(View.VISIBLE);
				}else{
					holder.img_play.setVisibility(View.GONE);
				}
				holder.tv_name.setText(list.get(position).getName());
				// The counts are turned into strings by concatenation before TextUtil.addComma
				// formats them.
				holder.tv_com.setText(TextUtil.addComma(list.get(position).getCommentTotal()+""));
				holder.tv_date.setText(list.get(position).getCreateDate());
				holder.tv_zans.setText(TextUtil.addComma(list.get(position).getZanTotal()+""));
				holder.img_course.setScaleType(ScaleType.FIT_XY);
				ImageManager2.from(context).displayImage(holder.img_course, GameURL.URL+list.get(position).getCourseImg(), R.drawable.loading320x160);
				// Both sections are toggled in each branch because a recycled view may still be
				// showing the other type's section.
				holder.rl_course.setVisibility(View.VISIBLE);
				holder.rl_mulu.setVisibility(View.GONE);
			}else if(list.get(position).getType()==1){
				list.get(position).getImgs();
				if(list.get(position).getTotal()>0){
					// The catalog title appends a positive total, e.g. "Algebra" with 5 gives
					// "Algebra (5)".
					holder.tv_names.setText(list.get(position).getNames()+" ("+list.get(position).getTotal()+")");
				}else{
					holder.tv_names.setText(list.get(position).getNames());
				}
				holder.img_mulv.setScaleType(ScaleType.FIT_XY);
				ImageLoad.getInstance().displayImage(context, holder.img_mulv, list.get(position).getImgs(), R.drawable.loading320x160, R.drawable.loading320x160, 1);
				
				holder.rl_course.setVisibility(View.GONE);
				holder.rl_mulu.setVisibility(View.VISIBLE);
			}else if(uu.equals("catalog") && uu.equals("course")){
				
				if(list.get(position).getSnsptag()>0){
					holder.img_zan.setImageResource(R.drawable.ico_zan6);
				}else{
					holder.img_zan.setImageResource(R.drawable.zan_8);
				}
				if(list.get(position).getRescode().equals("VIDEO")){
					holder.img_play.setVisibility(View.VISIBLE);
				}else{
					holder.img_play.setVisibility(View.GONE);
				}
				
				holder.tv_date.setText(list.get(position).getCreateDate());
				holder.img_course.setScaleType(ScaleType.FIT_XY);
				ImageLoad.getInstance().displayImage(context, holder.img_course, list.get(position).getCourseImg(), R.drawable.loading320x160,R.drawable.loading320x160, 1);
				holder.tv_name.setText(list.get(position).getName());
				holder.tv_com.setText(""+list.get(position).getCommentTotal());
				holder.tv_zans.setText(""+list.get(position).getZanTotal());
				
				if(list.get(position).getTotal()>0){
					holder.tv_names.setText(list.get(position).getNames()+" ("+list.get(position).getTotal()+")");
				}else{
					holder.tv_names.setText(list.get(position).getNames());
				}
				
				holder.img_mulv.setScaleType(ScaleType.FIT_XY);
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				RelativeLayout.LayoutParams layoutParams
				= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
			                dm.widthPixels/2);
				holder.img_mulv.setLayoutParams(layoutParams);
				ImageLoad.getInstance().displayImage(context, holder.img_mulv, list.get(position).getImgs(), R.drawable.loading320x160, R.drawable.loading320x160, 1);
				
				holder.rl_mulu.setVisibility(View.VISIBLE);
				holder.rl_course.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onFinish(String id) {
		Boolean zan=true;
		try{
         // A malformed body, or a missing targetId, zanTotal, alreadyZan or codeDesc key, throws
         // JSONException; the catch below then skips the model update and the rebind.
         JSONObject jo=new JSONObject(Comm.getJSONObject(id, context));
         if(selPosition!=-1){
        	 int targetId = jo.getInt("targetId");
        	 int zanTotal = jo.getInt("zanTotal");
        	 zan=jo.getBoolean("alreadyZan");
        	 // The server's total replaces the local count rather than being incremented, so
        	 // repeated responses cannot drift from the server value.
        	 list.get(selPosition).setZanTotal(zanTotal);
	         String codeDesc = jo.getString("codeDesc");
	         zid=-1;
	         if(zan){
	        	 // holder is whichever one was bound last, not necessarily the holder of row selPosition. The
	        	 // notifyDataSetChanged below rebinds the visible rows from the model, so the
	        	 // model fields decide what stays on screen.
	        	 holder.img_zan.setImageResource(R.drawable.ico_zan6);
	        	 Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT).show();
	        	
	        	 // This model flag is what survives the rebind; the direct holder edits above are
	        	 // replaced once notifyDataSetChanged redraws the rows.
	        	 list.get(selPosition).setSnsptag(1);
		         holder.tv_zans.setText(""+zanTotal);
	         }else{
	        	 holder.img_zan.setImageResource(R.drawable.zan_8);
	        	 Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT).show();
	        	 
	        	 list.get(selPosition).setSnsptag(0);
		         holder.tv_zans.setText(""+zanTotal);
	         }	
           }
         // This runs even when selPosition is -1, so the visible rows are always rebound after a response.
         notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	/**
	 * Errors, cancellations, progress and cache reads are ignored, so a failed like request leaves
	 * the row and the model unchanged.
	 */
	@Override
	public void onError(String id, int errorCode) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}
	/**
	 * One instance per inflated row, stored in that row's tag and fetched again when the row is
	 * recycled.
	 */
	private class MyHonder{
		TextView tv_name,tv_date,tv_com,tv_zans,tv_names,tv_complete;
		ImageView img_course,img_mulv,img_zan,img_play;
		RelativeLayout rl_course,rl_mulu,rl_Bar;
		LinearLayout	ll_zan,ll_pinglun;
		AbCircleProgressBar abCircleProgressBar1;
	}
	
	
}
