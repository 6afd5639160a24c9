/*
 * Lists fixed text options, each with a check box, and keeps at most one of them checked. Tapping
 * a row stores its position in index, reports it through the SimpleResultBack and refreshes the
 * list. getView then redraws every check box from index.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.resultback.SimpleResultBack;

/**
 * 清理页面Adapter
 **/
public class MyClearCacheAdapter extends BaseAdapter
{

	Context context;
	String[] items;
	/**
	 * Position of the checked row; -1 means no row is checked.
	 */
	private int index = -1;
	private SimpleResultBack resultBack;

	public MyClearCacheAdapter(final Context context, final String[] items, final SimpleResultBack resultBack)
	{
		this.context = context;
		this.items = items;
		this.resultBack = resultBack;
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(final int position)
	{
		return items[position];
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		MyHodler hodler = null;
		if (convertView != null)
		{
			hodler = (MyHodler) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.clear_cache_item, null);
			final TextView tv = (TextView) convertView.findViewById(R.id.clear_cache_tv);
			final CheckBox rd = (CheckBox) convertView.findViewById(R.id.clear_cache_rd);
			hodler = new MyHodler();
			hodler.tv = tv;
			hodler.rd = rd;
			convertView.setTag(hodler);
		}
		hodler.tv.setText(items[position]);
		// The check state is set in both branches because a recycled row would otherwise keep the
		// previous row's state.
		if (index == position)
		{
			hodler.rd.setChecked(true);
		}
		else
		{
			hodler.rd.setChecked(false);
		}
		// The listener is attached to the whole row and replaced on every bind, so it always
		// carries the row's current position. A null resultBack only skips the callback.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				index = position;
				if (resultBack != null)
				{
					resultBack.resultBack(index);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class MyHodler
	{
		TextView tv;
		CheckBox rd;
	}

}
