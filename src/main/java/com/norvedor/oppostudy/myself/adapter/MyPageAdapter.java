/*
 * Backs a pager with a list of ready-made views: a page is added as its list view when the pager
 * needs it and removed again when the pager drops it.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of views, one view per page, in list order.
 */
public class MyPageAdapter extends PagerAdapter {

	private List<View> data;

	public MyPageAdapter(List<View> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is never reached with it.
		return data != null ? data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself is the page's key, so a page matches only its own view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = data.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
