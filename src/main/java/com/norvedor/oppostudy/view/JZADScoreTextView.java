package com.norvedor.oppostudy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Watermark text laid over an exam or document, showing the user's number. It takes no touches,
 * so taps reach the content beneath it.
 */
public class JZADScoreTextView extends TextView {

	public JZADScoreTextView(Context context) {
		super(context);
	}

	public JZADScoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
