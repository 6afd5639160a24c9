package com.norvedor.oppostudy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvedor.oppostudy.R;

/**
 * An image cut to the largest circle that fits the view, for user heads and course pictures.
 * Any drawable works, including the ones image loaders set while fading in. The CircularImage
 * attributes give a ring around it (border_width, border_color). Without a border_width the
 * default style draws a thin ring; setUseDefaultStyle(false) leaves the bare circle.
 */
public class CircleImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int borderWidth;
	private int borderColor = Color.WHITE;
	private boolean useDefaultStyle = true;
	private final int defaultBorderWidth;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outside = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultBorderWidth = Math.max(1, (int) (getResources().getDisplayMetrics().density + 0.5f));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage);
			borderWidth = a.getDimensionPixelSize(R.styleable.CircularImage_border_width, 0);
			borderColor = a.getColor(R.styleable.CircularImage_border_color, Color.WHITE);
			a.recycle();
		}
		// A layout that names a scale type keeps it; otherwise the picture fills the circle.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		borderPaint.setStyle(Paint.Style.STROKE);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	public void setUseDefaultStyle(boolean useDefaultStyle) {
		this.useDefaultStyle = useDefaultStyle;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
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

		// The picture is drawn into a layer and everything outside the circle is cleared.
		int saved = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		outside.reset();
		outside.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.drawPath(outside, clearPaint);
		canvas.restoreToCount(saved);

		int ring = borderWidth > 0 ? borderWidth : (useDefaultStyle ? defaultBorderWidth : 0);
		if (ring > 0) {
			borderPaint.setStrokeWidth(ring);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(cx, cy, radius - ring / 2f, borderPaint);
		}
	}
}
