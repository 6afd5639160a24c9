// Stand-in for the com.lxh.util library (not served by any registry): what the header and the
// footer of AbPullToRefreshView share, a progress circle and a line of text for the three
// states (pulled, ready to let go, working).
package com.lxh.util.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

abstract class AbPullStateView extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private final ProgressBar progressBar;
	private final TextView stateText;
	private int state = -1;

	AbPullStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int size = (int) (28 * getResources().getDisplayMetrics().density + 0.5f);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		LayoutParams lp = new LayoutParams(size, size);
		lp.rightMargin = size / 3;
		addView(progressBar, lp);
		stateText = new TextView(context);
		stateText.setTextColor(Color.GRAY);
		stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	abstract String textFor(int state);

	void setState(int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		progressBar.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		stateText.setText(textFor(newState));
	}

	int getState() {
		return state;
	}

	void setProgressDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/** A turning circle that goes through the given colours. */
	public void setHeaderCirculaProgressColor(int... colors) {
		CircularProgressDrawable drawable = new CircularProgressDrawable(getContext());
		drawable.setStyle(CircularProgressDrawable.DEFAULT);
		drawable.setColorSchemeColors(colors);
		progressBar.setIndeterminateDrawable(drawable);
	}
}
