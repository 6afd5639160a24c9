/*
 * Binds a list of Plate groups to rows that each show a title, an arrow image and a collapsible
 * grid of sub-entries. getView builds each row from scratch and fills its NoScrollGridView through
 * PlateGridViewAdapter with that Plate's getLt() list. It then shows or hides the grid's container
 * from the Plate's isAn() flag. Tapping a grid cell opens PlateListActivity with that cell's fid
 * and name; tapping the row header flips isAn() and calls notifyDataSetChanged, so the list
 * redraws from the stored flags.
 */
package com.oppo.forum.plate.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.forum.entity.Plate;
import com.oppo.forum.entity.PlateList;
import com.oppo.forum.plate.PlateListActivity;
import com.oppo.forum.util.NoScrollGridView;
import com.norvedor.oppostudy.R;

import java.util.List;

//版块主页底部全部版块适配器
public class PlateActivityAdapter extends BaseAdapter {
	private Activity context;

	public PlateActivityAdapter(List<Plate> lt, Activity context) {
		this.lt = lt;
		this.context = context;
	}

	private List<Plate> lt;
	/**
	 * Shared by every getView call and replaced on each one; the header click handler reads this
	 * field when it runs, not when the row was built.
	 */
	MyPlate holder;

	public int getCount() {
		return lt.size();
	}

	public Object getItem(int position) {
		return lt.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row layout is inflated on every call; the recycled view argument is overwritten,
		// not reused.
		holder = new MyPlate();
		view = LayoutInflater.from(context).inflate(
				R.layout.forum_plateactivityadapter, null);
		holder.plate_back = (RelativeLayout) view.findViewById(R.id.plate_back);
		holder.plate_img = (ImageView) view.findViewById(R.id.plate_img);
		holder.plate_title = (TextView) view.findViewById(R.id.plate_title);
		holder.lin = (LinearLayout) view.findViewById(R.id.lin);
		holder.plate_title.setText(lt.get(position).getTitle());
		holder.gridview = (NoScrollGridView) view
				.findViewById(R.id.noScrollGridView1);
		// A transparent selector removes the grid's default press highlight.
		holder.gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		holder.gridview.setAdapter(new PlateGridViewAdapter(lt.get(position)
				.getLt(), context));
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent intent = new Intent(context, PlateListActivity.class);
				// The fid is concatenated onto an empty string, so it travels as a String extra
				// and has to be read back with getStringExtra.
				intent.putExtra("fId", ""
						+ lt.get(position).getLt().get(index).getFid());
				intent.putExtra("title", lt.get(position).getLt().get(index)
						.getName());
				context.startActivity(intent);
			}
		});
		// The expanded state is kept in the Plate itself, so it survives redraws: true shows the
		// grid with the forum_plate_shang arrow, false hides it with forum_plate_xia.
		if (lt.get(position).isAn()) {
			holder.lin.setVisibility(View.VISIBLE);
			holder.plate_img
					.setBackgroundResource(R.drawable.forum_plate_shang);
		} else {
			holder.lin.setVisibility(View.GONE);
			holder.plate_img.setBackgroundResource(R.drawable.forum_plate_xia);
		}
		holder.plate_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lt.get(position).isAn()) {
					lt.get(position).setAn(false);
					holder.lin.setVisibility(View.GONE);
					holder.plate_img
							.setBackgroundResource(R.drawable.forum_plate_xia);
					// notifyDataSetChanged makes the list call getView again for visible rows,
					// which rebuilds them from the flag just changed.
					notifyDataSetChanged();
				} else {
					lt.get(position).setAn(true);
					holder.lin.setVisibility(View.VISIBLE);
					holder.plate_img
							.setBackgroundResource(R.drawable.forum_plate_shang);
					notifyDataSetChanged();
				}
			}
		});

		return view;
	}

	class MyPlate {// 版块
		RelativeLayout plate_back;// 背景
		ImageView plate_img;// 小箭头
		TextView plate_title;// 版块名字
		NoScrollGridView gridview;
		LinearLayout lin;
	}

}
