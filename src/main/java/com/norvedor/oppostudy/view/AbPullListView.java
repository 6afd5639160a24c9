/*
 * A plain ListView subclass whose constructors only pass their arguments on, so it behaves as a
 * ListView does.
 */
package com.norvedor.oppostudy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list of MessageListActivity.
 */
public class AbPullListView extends ListView {

	public AbPullListView(Context context) {
		super(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
