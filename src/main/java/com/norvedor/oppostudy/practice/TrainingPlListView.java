package com.norvedor.oppostudy.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The option list of a question. It sits in the question's scroll view, so it is as tall as all
 * its rows and leaves scrolling to the scroll view.
 */
public class TrainingPlListView extends ListView {

	public TrainingPlListView(Context context) {
		super(context);
	}

	public TrainingPlListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry lets the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
