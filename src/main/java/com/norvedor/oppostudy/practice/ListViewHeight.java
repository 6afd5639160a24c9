/*
 * Builds every row through the list's adapter, measures it unconstrained and sums the heights,
 * then fixes the list's height to that sum plus the dividers.
 */
package com.norvedor.oppostudy.practice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Sizes a list inside a scroll view to show all its rows, each at least minItemHeight pixels high. */
public class ListViewHeight {

	public static void setListViewHeightBasedOnChildren(ListView listView, int minItemHeight) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			// Without an adapter the list's height is left as it was.
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED with size 0, so each row takes its natural height.
			item.measure(0, 0);
			total += Math.max(item.getMeasuredHeight(), minItemHeight);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between rows: 3 rows of 40 px with 2 px dividers give 120 + 4 = 124;
		// no rows give 0.
		params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildrens(ListView listView, int minItemHeight) {
		setListViewHeightBasedOnChildren(listView, minItemHeight);
	}
}
