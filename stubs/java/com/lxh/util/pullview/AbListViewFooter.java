// Stand-in for the com.lxh.util library (not served by any registry): the pull-up footer of
// AbPullToRefreshView.
package com.lxh.util.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class AbListViewFooter extends AbPullStateView {

	public AbListViewFooter(Context context) {
		this(context, null);
	}

	public AbListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	String textFor(int state) {
		switch (state) {
		case STATE_READY:
			return "松开加载更多";
		case STATE_LOADING:
			return "正在加载...";
		default:
			return "上拉加载更多";
		}
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setProgressDrawable(drawable);
	}
}
