// Stand-in for the com.lxh.util library (not served by any registry): the pull-down header of
// AbPullToRefreshView.
package com.lxh.util.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class AbListViewHeader extends AbPullStateView {

	public AbListViewHeader(Context context) {
		this(context, null);
	}

	public AbListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String textFor(int state) {
		switch (state) {
		case STATE_READY:
			return "松开刷新";
		case STATE_LOADING:
			return "正在刷新...";
		default:
			return "下拉刷新";
		}
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		setProgressDrawable(drawable);
	}
}
