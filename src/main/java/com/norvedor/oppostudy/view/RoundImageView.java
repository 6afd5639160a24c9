package com.norvedor.oppostudy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvedor.oppostudy.R;

/**
 * An image cut to a circle with up to two rings around it, for the project pictures of the
 * head grid. The roundedimageview attributes give the ring thickness (border_thickness) and
 * the colours of the inner and outer ring; a ring whose colour is not given is not drawn, and
 * the picture then keeps its place.
 */
public class RoundImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int borderThickness;
	private int insideColor;
	private int outsideColor;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outside = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
			borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
			insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
			outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
			a.recycle();
		}
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		ringPaint.setStyle(Paint.Style.STROKE);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		float imageRadius = radius - rings * borderThickness;
		if (imageRadius <= 0) {
			return;
		}

		int saved = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		outside.reset();
		outside.addCircle(cx, cy, imageRadius, Path.Direction.CW);
		canvas.drawPath(outside, clearPaint);
		canvas.restoreToCount(saved);

		// The outer ring runs along the edge and the inner one just inside it.
		if (borderThickness > 0) {
			ringPaint.setStrokeWidth(borderThickness);
			float ringRadius = radius - borderThickness / 2f;
			if (outsideColor != 0) {
				ringPaint.setColor(outsideColor);
				canvas.drawCircle(cx, cy, ringRadius, ringPaint);
				ringRadius -= borderThickness;
			}
			if (insideColor != 0) {
				ringPaint.setColor(insideColor);
				canvas.drawCircle(cx, cy, ringRadius, ringPaint);
			}
		}
	}
}
