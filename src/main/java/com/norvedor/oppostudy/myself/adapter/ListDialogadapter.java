/*
 * Shows Rank items as a single-choice list of buttons and marks the one whose flag is set with a
 * check drawable on its right. A click clears every other flag, sets the clicked one, refreshes
 * the list and passes the position to simpleResultBack.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.resultback.SimpleResultBack;

import java.util.List;

public class ListDialogadapter extends BaseAdapter {
	private List<Rank> ranks;
	private Context context;
	private Drawable trueDr;
	private SimpleResultBack simpleResultBack;
	
	public ListDialogadapter(Context context,List<Rank> ranks,SimpleResultBack simpleResultBack) {
		this.context=context;
		this.ranks=ranks;
		this.simpleResultBack=simpleResultBack;
		 // setBounds is needed because setCompoundDrawables draws with the drawable's own bounds,
		 // which are empty until set.
		 trueDr = context.getResources().getDrawable(R.drawable.sub_yes);
		 trueDr.setBounds(0, 0, trueDr.getMinimumWidth(),trueDr.getMinimumHeight()); 
	}
	@Override
	public int getCount() {
		
		return ranks.size();
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // convertView is ignored and a new row is inflated on every call, so each bind gets fresh
	    // views and a fresh listener.
	    View v = LayoutInflater.from(context).inflate(R.layout.asklistdialog_item, null);
	  final Rank rank=ranks.get(position);
		Button button=(Button) v.findViewById(R.id.textView1);
		button.setText(rank.getName());
		 
		if (rank.isFlag()) {
			button.setCompoundDrawables(null, null, trueDr, null);
		}else{
			button.setCompoundDrawables(null, null, null, null);
		}
		final int i=position;
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a callback, clicks change nothing.
				if (simpleResultBack!=null) {
					for (int j = 0; j < ranks.size(); j++) {
						// The loop clears every flag, including the clicked one only if it was
						// set, and the toggle below then sets it, so the clicked rank always ends
						// selected. Flags true,false,false with a click on index 1 become
						// false,true,false, and a second click on 1 keeps it true.
						if (i != j || ranks.get(j).isFlag()) {
							ranks.get(j).setFlag(false);
						}
					}
					
					ranks.get(i).setFlag(!ranks.get(i).isFlag());
					notifyDataSetChanged();
					simpleResultBack.resultBack(i);
				}
			}
		});
		
		return v;
	}
	
}
