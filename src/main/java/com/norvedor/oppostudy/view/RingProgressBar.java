package com.norvedor.oppostudy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.norvedor.oppostudy.R;

/**
 * A ring whose arc shows progress out of max, starting at the top and running clockwise. It can
 * show the percentage or a drawable (a download's pause, continue or done icon) in its middle.
 * The RingProgressBar attributes set its colours, ring width, text, drawable, max and style
 * (0 draws the arc as a stroke, 1 fills the sector).
 */
public class RingProgressBar extends View {

	private static final int STROKE = 0;

	private int ringColor;
	private int ringProgressColor;
	private float ringWidth;
	private int textColor;
	private float textSize;
	private Drawable ringDrawable;
	private int max;
	private boolean textIsShow;
	private int style;
	private int progress;
	private final int defaultSize;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RingProgressBar(Context context) {
		this(context, null);
	}

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		defaultSize = (int) (48 * density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
		ringColor = a.getColor(R.styleable.RingProgressBar_ringColor, Color.rgb(0xDD, 0xDD, 0xDD));
		ringProgressColor = a.getColor(R.styleable.RingProgressBar_ringProgressColor, Color.rgb(0x47, 0xB4, 0x88));
		ringWidth = a.getDimension(R.styleable.RingProgressBar_ringWidth, 4 * density);
		textColor = a.getColor(R.styleable.RingProgressBar_ringtextColor, Color.rgb(0x47, 0xB4, 0x88));
		textSize = a.getDimension(R.styleable.RingProgressBar_ringtextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		ringDrawable = a.getDrawable(R.styleable.RingProgressBar_ringdrawable);
		max = a.getInteger(R.styleable.RingProgressBar_ringmax, 100);
		textIsShow = a.getBoolean(R.styleable.RingProgressBar_textIsShow, false);
		style = a.getInt(R.styleable.RingProgressBar_ringstyle, STROKE);
		a.recycle();
	}

	/**
	 * A max of 0 or less leaves the ring empty whatever the progress.
	 */
	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	/**
	 * Values are held within 0 and max.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		ringProgressColor = color;
		invalidate();
	}

	/**
	 * Shows the drawable with this id in the middle of the ring.
	 */
	public void setRingDrawable(int resId) {
		ringDrawable = getResources().getDrawable(resId);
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
		float diameter = Math.min(width, height) - ringWidth;
		if (diameter <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = diameter / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(ringColor);
		canvas.drawCircle(cx, cy, radius, paint);

		float sweep = max > 0 ? Math.min(360f, 360f * progress / max) : 0;
		paint.setColor(ringProgressColor);
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}

		// The drawable fits in the square inside the ring.
		if (ringDrawable != null) {
			int half = (int) ((radius - ringWidth / 2) / Math.sqrt(2));
			ringDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
			ringDrawable.draw(canvas);
		}
		if (textIsShow && max > 0) {
			String text = (int) (100f * progress / max) + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}
}
