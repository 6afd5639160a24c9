package com.oppo.forum.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The forum's grids that don't scroll themselves are the study app's NoScrollGridView.
 */
public class NoScrollGridView extends com.norvedor.oppostudy.view.NoScrollGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
