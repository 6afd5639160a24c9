// Stand-in for the com.lxh.util library (not served by any registry): an ImageView whose image
// first fits the view and can then be zoomed with two fingers, moved with one, zoomed in and out
// by a double tap (when double clicks are on) and turned with two fingers (when rotation is on).
// A single tap is the view's click.
package com.lxh.util.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private float fitScale = 1f;
	private boolean canDoubleClick;
	private boolean canRotate;
	private float lastAngle;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = currentScale();
				float factor = detector.getScaleFactor();
				float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!canDoubleClick) {
					performClick();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (canDoubleClick) {
					performClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!canDoubleClick) {
					return false;
				}
				float scale = currentScale();
				float target = scale > fitScale * 1.05f ? fitScale : fitScale * DOUBLE_TAP_ZOOM;
				matrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	public boolean canDoubleClick() {
		return canDoubleClick;
	}

	public void setCanDoubleClick(boolean canDoubleClick) {
		this.canDoubleClick = canDoubleClick;
	}

	public boolean canRotate() {
		return canRotate;
	}

	public void setCanRotate(boolean canRotate) {
		this.canRotate = canRotate;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Centres the whole image in the view, as large as it fits. */
	private void fitImage() {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (matrix == null || d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		fitScale = Math.min((float) w / dw, (float) h / dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((w - dw * fitScale) / 2f, (h - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	/** zoom of the image, whatever its turn */
	private float currentScale() {
		matrix.getValues(values);
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	/** Keeps the image on the view: centred where smaller than it, edge to edge where larger. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			int h = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0;
			float dy = 0;
			if (rect.width() <= w) {
				dx = (w - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < w) {
				dx = w - rect.right;
			}
			if (rect.height() <= h) {
				dy = (h - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < h) {
				dy = h - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	private static float angle(MotionEvent event) {
		double dx = event.getX(1) - event.getX(0);
		double dy = event.getY(1) - event.getY(0);
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		if (canRotate && event.getPointerCount() >= 2) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_POINTER_DOWN) {
				lastAngle = angle(event);
			} else if (action == MotionEvent.ACTION_MOVE) {
				float a = angle(event);
				float midX = (event.getX(0) + event.getX(1)) / 2f;
				float midY = (event.getY(0) + event.getY(1)) / 2f;
				matrix.postRotate(a - lastAngle, midX, midY);
				lastAngle = a;
				applyMatrix();
			}
		}
		if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
