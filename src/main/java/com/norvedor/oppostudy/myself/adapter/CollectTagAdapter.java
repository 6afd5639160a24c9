/*
 * Adapter that lays out tags three to a row as check buttons and lets the user toggle each one.
 * The constructor and setList mark each Rank whose id is in tagIdList as checked. getItem slices
 * the tags for one row, and getView fills up to three buttons from that slice, hides the rest and
 * draws a checked or unchecked drawable. A button tap flips the Rank's flag, reports the Rank to
 * simpleResultBack and refreshes the list. The flag on the Rank objects therefore holds the
 * selection state.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.resultback.SimpleResultBack;

import java.util.ArrayList;
import java.util.List;

public class CollectTagAdapter extends BaseAdapter {

	private Context context;

	private List<Rank> list;
	
	private List<Integer> tagIdList;

	private LayoutInflater mInflater;

	private ViewHolder holder;

	private Drawable trueDr;
	private Drawable falseDr;
	
	private SimpleResultBack simpleResultBack;


	public CollectTagAdapter(Context context, List<Rank> list,List<Integer> tagIdList,SimpleResultBack simpleResultBack) {
		super();
		this.context = context;
		this.list = list;
		this.tagIdList = tagIdList;
		this.simpleResultBack = simpleResultBack;
		mInflater = LayoutInflater.from(context);
		applyTagIds();
		// setCompoundDrawables draws with the drawable's own bounds, so each drawable's bounds are
		// set once here to its minimum size.
		trueDr = context.getResources().getDrawable(R.drawable.check_true);
		trueDr.setBounds(0, 0, trueDr.getMinimumWidth(),
				trueDr.getMinimumHeight());
		falseDr = context.getResources().getDrawable(R.drawable.check_false);
		falseDr.setBounds(0, 0, falseDr.getMinimumWidth(),
				falseDr.getMinimumHeight());
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Rank> getList() {
		return list;
	}

	/**
	 * Marks the new tags against tagIdList. Flags already true on the new Rank objects are kept,
	 * because this only ever sets true.
	 */
	public void setList(List<Rank> list) {
		this.list = list;
		applyTagIds();
	}

	private void applyTagIds() {
		// Compares every tag with every id, so the cost grows with the product of the two sizes; a
		// duplicate id just sets the same flag again.
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < tagIdList.size(); j++) {
				if (tagIdList.get(j).intValue() == list.get(i).getId()) {
					list.get(i).setFlag(true);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Rounds up: 7 tags give 2 full rows plus 1 partial row, so 3 rows, and an empty list
		// gives 0.
		return list.size() % 3 == 0 ? list.size() / 3 : list.size() / 3 + 1;
	}

	@Override
	public Object getItem(int position) {
		List<Rank> temp = new ArrayList<Rank>();
		// Covers indexes position*3 up to, but not including, min((position+1)*3, size). With 7
		// tags, row 2 covers only index 6. Ids found in tagIdList set the flag to true once, when
		// the list is given, and this never sets it false.
		for(int i = position*3;i<((position+1)*3>list.size()-1?list.size():(position+1)*3);i++){
			temp.add(list.get(i));
		}
		return temp;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.collecttag_item, null);
			holder = new ViewHolder();
			holder.button1 = (Button) view.findViewById(R.id.button1);
			holder.button2 = (Button) view.findViewById(R.id.button2);
			holder.button3 = (Button) view.findViewById(R.id.button3);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Recycled rows may have had buttons hidden, so all three are made visible again before
		// the slice decides which to hide.
		holder.button1.setVisibility(View.VISIBLE);
		holder.button2.setVisibility(View.VISIBLE);
		holder.button3.setVisibility(View.VISIBLE);
		
		final List<Rank> ranks = (List<Rank>) getItem(position);
		
		// Each branch hides the buttons after its own, and the next branch re-shows its button. A
		// slice of one therefore shows only button1, and a slice of two shows button1 and button2.
		if(ranks.size()>=1){
			holder.button1.setText(ranks.get(0).getName());
			holder.button2.setVisibility(View.INVISIBLE);
			holder.button3.setVisibility(View.INVISIBLE);
			if (ranks.get(0).isFlag()) {
				holder.button1.setCompoundDrawables(null, null, trueDr, null);
			} else {
				holder.button1.setCompoundDrawables(null, null, falseDr, null);
			}
		}
		
		if(ranks.size()>=2){
			holder.button2.setText(ranks.get(1).getName());
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.INVISIBLE);
			if (ranks.get(1).isFlag()) {
				holder.button2.setCompoundDrawables(null, null, trueDr, null);
			} else {
				holder.button2.setCompoundDrawables(null, null, falseDr, null);
			}
		}
		
		if(ranks.size()==3){
			holder.button3.setText(ranks.get(2).getName());
			holder.button3.setVisibility(View.VISIBLE);
			if (ranks.get(2).isFlag()) {
				holder.button3.setCompoundDrawables(null, null, trueDr, null);
			} else {
				holder.button3.setCompoundDrawables(null, null, falseDr, null);
			}
			
		}

		holder.button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles only when a callback was given and the slice holds a tag for this
				// button. The flag changes on the Rank object shared with list, so the refresh
				// redraws the new check state.
				if (simpleResultBack != null&&ranks.size()>=1) {
					ranks.get(0).setFlag(!ranks.get(0).isFlag());
					simpleResultBack.resultBack(ranks.get(0));
					CollectTagAdapter.this.notifyDataSetChanged();
				}
			}
		});
		
		holder.button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (simpleResultBack != null&&ranks.size()>=2) {
					ranks.get(1).setFlag(!ranks.get(1).isFlag());
					simpleResultBack.resultBack(ranks.get(1));
					CollectTagAdapter.this.notifyDataSetChanged();
				}
			}
		});
		
		holder.button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (simpleResultBack != null&&ranks.size()>=3) {
					ranks.get(2).setFlag(!ranks.get(2).isFlag());
					simpleResultBack.resultBack(ranks.get(2));
					CollectTagAdapter.this.notifyDataSetChanged();
				}
			}
		});
		
		return view;
	}

	private class ViewHolder {
		private Button button1;
		private Button button2;
		private Button button3;
	}

}
