package com.norvedor.oppostudy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;

/**
 * A pie whose chosen slice turns to a fixed side, drawn by hellocharts' pie chart. Each size given
 * to setItemsSizes becomes a slice, in proportion to the total; when the sizes come to less than a
 * full circle (360) the rest is shown as a grey free part. Tapping a slice, or setShowItem, turns
 * that slice's middle to the side set by setRotateWhere (0 right, 1 bottom, 2 left, 3 top), pulls
 * it out by the separate distance and tells the listener.
 */
public class PieChartView extends lecho.lib.hellocharts.view.PieChartView {

	private static final float FULL_CIRCLE = 360f;
	private static final int[] COLORS = { Color.parseColor("#F08300"), Color.parseColor("#00A1E9"),
			Color.parseColor("#86BA25"), Color.parseColor("#C5D700") };
	private static final int FREE_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
	/** One animation frame, the time unit of the rotate speed. */
	private static final float FRAME_MS = 16f;

	private boolean animEnabled;
	private float[] itemsSizes;
	private float rotateSpeed = 10f;
	private int radius;
	private int strokeWidth;
	private int strokeColor = Color.BLACK;
	private int rotateWhere;
	private int separateDistence;
	private OnPieChartItemSelectedLinstener itemSelectedListener;
	private ValueAnimator rotateAnimator;
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		setPieChartData(newData(new ArrayList<SliceValue>()));
		setOnValueTouchListener(new PieChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int arcIndex, SliceValue value) {
				setShowItem(arcIndex, animEnabled, true);
			}

			@Override
			public void onValueDeselected() {
			}
		});
	}

	/**
	 * The screen that shows the pie. The pie draws and animates with the context it was made
	 * with, so nothing more is needed from this one.
	 */
	public void setContext(Context context) {
	}

	/**
	 * Whether a chosen slice turns into place gradually or at once.
	 */
	public void setAnimEnabled(boolean animEnabled) {
		this.animEnabled = animEnabled;
	}

	/**
	 * One slice per size; null or an empty array leaves the pie empty.
	 */
	public void setItemsSizes(float[] items) {
		this.itemsSizes = items;
		List<SliceValue> values = new ArrayList<SliceValue>();
		if (items != null && items.length > 0) {
			float sum = 0;
			for (int i = 0; i < items.length; i++) {
				values.add(new SliceValue(items[i], COLORS[i % COLORS.length]));
				sum += items[i];
			}
			if (sum < FULL_CIRCLE) {
				values.add(new SliceValue(FULL_CIRCLE - sum, FREE_COLOR));
			}
		}
		setPieChartData(newData(values));
	}

	/**
	 * Degrees turned per animation frame (16 ms).
	 */
	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	/**
	 * The pie's radius in pixels; a pie larger than the view fills it.
	 */
	public void setRaduis(int radius) {
		this.radius = radius;
		updateFillRatio(getWidth(), getHeight());
	}

	/**
	 * Width in pixels of the ring drawn round the pie; 0 draws none.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

	/**
	 * Colour of that ring, such as "#000000".
	 */
	public void setStrokeColor(String strokeColor) {
		this.strokeColor = Color.parseColor(strokeColor);
		invalidate();
	}

	public void setRotateWhere(int rotateWhere) {
		this.rotateWhere = rotateWhere;
	}

	/**
	 * How far, in pixels, the chosen slice stands out from the others.
	 */
	public void setSeparateDistence(int separateDistence) {
		this.separateDistence = separateDistence;
	}

	public void setOnItemSelectedListener(OnPieChartItemSelectedLinstener listener) {
		this.itemSelectedListener = listener;
	}

	/**
	 * Chooses the slice at position: turns it into place, with animation when animate is set and
	 * animation is on, and tells the listener when notify is set.
	 */
	public void setShowItem(int position, boolean animate, boolean notify) {
		List<SliceValue> values = getPieChartData().getValues();
		if (position < 0 || position >= values.size()) {
			return;
		}
		float total = 0;
		float before = 0;
		for (int i = 0; i < values.size(); i++) {
			if (i == position) {
				before = total;
			}
			total += Math.abs(values.get(i).getValue());
		}
		if (total <= 0) {
			return;
		}
		SliceValue slice = values.get(position);
		float rate = Math.abs(slice.getValue()) / total;
		float middle = (before / total + rate / 2) * FULL_CIRCLE;
		float target = 90f * (rotateWhere % 4);
		int from = getChartRotation();
		// The shortest turn, between -180 and 180 degrees.
		float delta = ((target - middle - from) % FULL_CIRCLE + FULL_CIRCLE + 180f) % FULL_CIRCLE - 180f;

		for (int i = 0; i < values.size(); i++) {
			values.get(i).setSliceSpacing(i == position ? separateDistence : 0);
		}

		float rotateTime = 0;
		if (rotateAnimator != null) {
			rotateAnimator.cancel();
		}
		if (animate && animEnabled && rotateSpeed > 0 && delta != 0) {
			rotateTime = Math.abs(delta) / rotateSpeed * FRAME_MS;
			rotateAnimator = ValueAnimator.ofFloat(from, from + delta);
			rotateAnimator.setDuration((long) rotateTime);
			rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setChartRotation(Math.round((Float) animation.getAnimatedValue()), false);
				}
			});
			rotateAnimator.start();
		} else {
			setChartRotation(Math.round(from + delta), false);
		}
		invalidate();

		if (notify && itemSelectedListener != null) {
			boolean isFreePart = itemsSizes == null || position >= itemsSizes.length;
			float size = isFreePart ? slice.getValue() : itemsSizes[position];
			String colorRgb = String.format("#%06X", 0xFFFFFF & slice.getColor());
			itemSelectedListener.onPieChartItemSelected(this, position, colorRgb, size, rate, isFreePart, rotateTime);
		}
	}

	private static PieChartData newData(List<SliceValue> values) {
		PieChartData data = new PieChartData(values);
		data.setHasLabels(false);
		data.setHasCenterCircle(false);
		return data;
	}

	private void updateFillRatio(int width, int height) {
		int side = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
		if (radius > 0 && side > 0) {
			setCircleFillRatio(Math.min(1f, 2f * radius / side));
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		updateFillRatio(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF oval = getCircleOval();
		if (strokeWidth > 0 && oval != null && !oval.isEmpty()) {
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setColor(strokeColor);
			canvas.drawCircle(oval.centerX(), oval.centerY(), oval.width() / 2, strokePaint);
		}
	}
}
