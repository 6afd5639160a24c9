package com.norvedor.oppostudy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The completion ring of a study path item; it draws as AbCircleProgressBar does.
 */
public class CircleProgressBar extends AbCircleProgressBar {

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
