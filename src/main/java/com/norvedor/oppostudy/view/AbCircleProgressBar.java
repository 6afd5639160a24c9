/*
 * Draws a grey ring with a green arc over it whose sweep is progress/100 of a full turn.
 * setProgress clamps the value and redraws. onMeasure asks for a 40dp square unless the parent
 * fixes or caps the size, and onDraw fits the circle inside the padding.
 */
package com.norvedor.oppostudy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a course's completion, out of 100. The lists show
 * the percentage in their own text, so the ring draws none.
 */
public class AbCircleProgressBar extends View {

	private static final int MAX = 100;
	private static final int RING_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
	private static final int PROGRESS_COLOR = Color.rgb(0x47, 0xB4, 0x88);

	private int progress;
	private final float ringWidth;
	private final int defaultSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public AbCircleProgressBar(Context context) {
		this(context, null);
	}

	public AbCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringWidth = 3 * density;
		defaultSize = (int) (40 * density);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
	}

	/**
	 * Values below 0 draw an empty ring and values above 100 a full one.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half of the stroke lies outside the path, so the diameter is cut by one ring width to
		// keep the stroke inside the padded area: a 40px square with a 3px ring draws on a 37px
		// circle.
		float diameter = Math.min(width, height) - ringWidth;
		if (diameter <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		oval.set(cx - diameter / 2, cy - diameter / 2, cx + diameter / 2, cy + diameter / 2);
		paint.setColor(RING_COLOR);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(PROGRESS_COLOR);
		// -90 degrees puts the start at twelve o'clock, and progress 25 sweeps 90 degrees, a
		// quarter turn clockwise.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
