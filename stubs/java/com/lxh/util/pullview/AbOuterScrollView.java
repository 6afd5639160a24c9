// Stand-in for the com.lxh.util library (not served by any registry): the outer vertical scroll
// view of a screen, a ScrollView for layouts to name.
package com.lxh.util.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AbOuterScrollView extends ScrollView {

	public AbOuterScrollView(Context context) {
		super(context);
	}

	public AbOuterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
