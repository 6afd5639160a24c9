/*
 * Binds a list of StudyComment entries to list rows, each showing the author name, date, text, a
 * praise count passed through TextUtil.addComma and a liked or not-liked icon, with the comment's
 * replies shown beneath it. getView reuses a recycled row through the holder stored in its tag,
 * clears reply views left from an earlier position, then inflates one reply view per reply into
 * the holder's LinearLayout. Rows read commentList live on every bind, so setCommentList swaps the
 * data that later binds use. The liked icon comes from each StudyComment's own alreadyZan value,
 * not from the adapter's alreadyZan field.
 */
package com.norvedor.oppostudy.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.StudyComment;
import com.norvedor.oppostudy.entity.UserReview;
import com.norvedor.oppostudy.util.TextUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
	
	Context context;
	List<StudyComment> commentList;
	int i;
	String hfName;
    int alreadyZan;
	Integer zanSum;
	/**
	 * Shared across all getView calls: it holds the last reply view inflated for any row and stays
	 * null until some comment with replies has been bound.
	 */
	View replyView;
	
	public int getAlreadyZan() {
		return alreadyZan;
	}

	public void setAlreadyZan(int alreadyZan) {
		this.alreadyZan = alreadyZan;
	}

	public List<StudyComment> getCommentList() {
		return commentList;
	}


	public void setCommentList(List<StudyComment> commentList) {
		this.commentList = commentList;
	}

	public Integer getZanSum() {
		return zanSum;
	}


	public void setZanSum(Integer zanSum) {
		this.zanSum = zanSum;
	}


	/**
	 * The list is kept by reference, so getCount and getView see later changes to it; a null list
	 * makes getCount throw NullPointerException.
	 */
	public CommentAdapter(List<StudyComment> commentList,Context context,int i) {
		super();
		this.context = context;
		this.i = i;
		this.commentList = commentList;
	}


	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so an id names a different comment once the list is reordered
		// or items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On a fresh row the views are looked up once and cached in the tag; a recycled row
		// returns that same holder, so the lookups are not repeated.
		MyHodler holder = null;
		View view = convertView;
		if(view != null){
			holder = (MyHodler)view.getTag();
		}else{
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null parent means the layout_* attributes on the item layout's root
			// are not applied.
			view = inflater.inflate(R.layout.study_comment_item, null);
			TextView date = (TextView)view.findViewById(R.id.review_item_date);
			TextView zanSum = (TextView)view.findViewById(R.id.review_max);
			TextView content= (TextView)view.findViewById(R.id.review_item_title);
			TextView name = (TextView)view.findViewById(R.id.review_item_name);
			ImageView img_zan = (ImageView) view.findViewById(R.id.img_zan);
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.review_item_hfly);
			holder = new MyHodler();
			holder.date = date;
			holder.name = name;
			holder.content = content;
			holder.layout = layout;
			
			holder.zanSum = zanSum;
			holder.img_zan=img_zan;
			view.setTag(holder);
		}

		// A recycled row still holds the reply views added for its earlier position. They are
		// cleared here, but only after replyView has been set by some earlier row that had replies.
		if(replyView != null){
			holder.layout.removeAllViews();
		}

		//回复评论的用户，如果回复评论的条数大于0，则执行下面代码
		if(commentList.get(position).getReplyList()!=null && commentList.get(position).getReplyList().size()>0){
				// This loop variable hides the field i. Each reply gets a freshly inflated view,
				// so three replies add three views and none of them carries state from another
				// row.
				for(int i = 0;i < commentList.get(position).getReplyList().size();i++){
				replyView = LayoutInflater.from(context).inflate(R.layout.study_comment_item_item, null);		
				TextView hfName = (TextView)replyView.findViewById(R.id.review_item_itemname); 
				TextView hfContent= (TextView)replyView.findViewById(R.id.review_item_itemtitle);
				TextView hfDate= (TextView)replyView.findViewById(R.id.review_item_itemdate);
				LinearLayout divider= (LinearLayout) replyView.findViewById(R.id.imageView1321);
				hfName.setText(commentList.get(position).getReplyList().get(i).getUser().getName());
				hfContent.setText(commentList.get(position).getReplyList().get(i).getContent());
				hfDate.setText(commentList.get(position).getReplyList().get(i).getCreateDate());
				 // Only the last reply's divider is hidden. For example, with 3 replies the views
				 // at indexes 0 and 1 keep their divider and the one at index 2 has it set to
				 // GONE.
				 if(i==commentList.get(position).getReplyList().size()-1){
					 divider.setVisibility(View.GONE);
				 }
				holder.layout.addView(replyView);
			}
			// The reply block's visibility is set in both branches because a recycled row may
			// still be showing it from a position that had replies.
			holder.layout.setVisibility(View.VISIBLE);
		}else{
			holder.layout.setVisibility(View.GONE);
		}

		holder.date.setText(commentList.get(position).getCreateDate());
		holder.name.setText(commentList.get(position).getUser().getName());
		holder.content.setText(commentList.get(position).getContent());
		holder.zanSum.setText( TextUtil.addComma(String.valueOf(commentList.get(position).getPraisecount())));
		// Only the value 1 shows the ico_zan6 icon; 0 or any other value shows bot1, which resets
		// an icon left on a recycled row.
		if(commentList.get(position).getAlreadyZan()==1){
			holder.img_zan.setImageResource(R.drawable.ico_zan6);
		}else{
			holder.img_zan.setImageResource(R.drawable.bot1);
		}
		return view;
	}
	
	public String getHfName() {
		return hfName;
	}


	public void setHfName(String hfName) {
		this.hfName = hfName;
	}


	/**
	 * getView assigns only date, name, content, layout, zanSum and img_zan; the other fields stay
	 * null.
	 */
	private class MyHodler{
		TextView date;
		TextView zanSum;
		TextView content;
		TextView name;
		TextView top;
		LinearLayout layout;
	    Button training_pl_bt;
		ListView listView;
		ImageView imageView121;
		ImageView img_zan;
	}
	
}
