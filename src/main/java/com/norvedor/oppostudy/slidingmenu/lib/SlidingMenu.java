package com.norvedor.oppostudy.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvedor.oppostudy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A content view above a menu on its left. Opening the menu slides the content to the right until
 * only the behind offset of it stays in sight; the menu comes out from under it, moving by the
 * behind scroll scale of the content's travel. The content is dragged open or shut by a horizontal
 * swipe (from anywhere in full screen mode, from the left margin in margin mode, not at all in
 * none mode), except from inside an ignored view, and a tap on the part still in sight closes the
 * menu. Canvas transformers may change how each side is drawn as the menu opens, and the menu can
 * fade in from dark. The SlidingMenu attributes set the layouts of the two sides, the behind
 * offset or width, the scroll scale, the touch mode above, the shadow on the content's left edge
 * and the fade.
 */
public class SlidingMenu extends ViewGroup {

	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int TOUCHMODE_NONE = 2;
	private static final long FULL_SLIDE_MS = 250;
	private static final int MARGIN_DP = 48;
	private static final int FLING_DP_PER_S = 400;

	/**
	 * Changes the canvas a side is drawn on, as the menu goes from shut (0) to open (1).
	 */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout aboveView;
	private final FrameLayout behindView;
	private CanvasTransformer aboveTransformer;
	private CanvasTransformer behindTransformer;
	private final List<View> ignoredViews = new ArrayList<View>();

	private int behindOffset;
	private int behindWidth = -1;
	private float behindScrollScale = 0.33f;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private Drawable shadowDrawable;
	private int shadowWidth;

	private float percentOpen;
	private boolean menuShowing;
	private ValueAnimator animator;

	private final int touchSlop;
	private final int marginWidth;
	private final float flingVelocity;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private float startPercent;
	private boolean dragging;
	private boolean ignoreGesture;
	private final Paint fadePaint = new Paint();
	private final Rect hitRect = new Rect();

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (MARGIN_DP * density);
		flingVelocity = FLING_DP_PER_S * density;
		fadePaint.setColor(Color.BLACK);

		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		addView(behindView);
		addView(aboveView);
		behindView.setVisibility(INVISIBLE);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		int aboveLayout = a.getResourceId(R.styleable.SlidingMenu_viewAbove, 0);
		if (aboveLayout != 0) {
			setContent(LayoutInflater.from(context).inflate(aboveLayout, aboveView, false));
		}
		int behindLayout = a.getResourceId(R.styleable.SlidingMenu_viewBehind, 0);
		if (behindLayout != 0) {
			setMenu(LayoutInflater.from(context).inflate(behindLayout, behindView, false));
		}
		behindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset, 0);
		behindWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, -1);
		behindScrollScale = a.getFloat(R.styleable.SlidingMenu_behindScrollScale, behindScrollScale);
		touchModeAbove = a.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
		shadowDrawable = a.getDrawable(R.styleable.SlidingMenu_shadowDrawable);
		shadowWidth = a.getDimensionPixelSize(R.styleable.SlidingMenu_shadowWidth, 0);
		fadeEnabled = a.getBoolean(R.styleable.SlidingMenu_fadeEnabled, fadeEnabled);
		fadeDegree = a.getFloat(R.styleable.SlidingMenu_fadeDegree, fadeDegree);
		a.recycle();
	}

	/**
	 * Puts the view above, as the content.
	 */
	public void setContent(View view) {
		aboveView.removeAllViews();
		aboveView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts the view behind, as the menu.
	 */
	public void setMenu(View view) {
		behindView.removeAllViews();
		behindView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	/**
	 * Where a swipe on the content may start: 0 its left margin, 1 anywhere, 2 nowhere.
	 */
	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/**
	 * How much of the content, given as a dimension resource, stays in sight with the menu open.
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
		invalidate();
	}

	/**
	 * How dark the shut menu is under the fade, from 0 to 1.
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		invalidate();
	}

	/**
	 * How far the menu moves for each pixel the content moves; 0 keeps it still.
	 */
	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
		applyPercent();
	}

	/**
	 * The picture behind both sides, seen round them as they are drawn smaller.
	 */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		this.aboveTransformer = transformer;
		invalidate();
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		this.behindTransformer = transformer;
		invalidate();
	}

	/**
	 * A swipe that starts inside the view is left to it, for example to a ViewPager.
	 */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	public void showMenu() {
		slideTo(1f);
	}

	public void showContent() {
		slideTo(0f);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getBehindWidth() {
		int width = getWidth();
		if (behindWidth >= 0) {
			return Math.min(width, behindWidth);
		}
		return Math.max(0, width - behindOffset);
	}

	private void slideTo(float target) {
		menuShowing = target > 0;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(percentOpen, target);
		animator.setDuration((long) (FULL_SLIDE_MS * Math.abs(target - percentOpen)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setPercentOpen(float percent) {
		percentOpen = Math.max(0f, Math.min(1f, percent));
		applyPercent();
	}

	private void applyPercent() {
		int width = getBehindWidth();
		aboveView.setTranslationX(percentOpen * width);
		behindView.setTranslationX(-(1f - percentOpen) * width * behindScrollScale);
		behindView.setVisibility(percentOpen > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int behind = behindWidth >= 0 ? Math.min(width, behindWidth) : Math.max(0, width - behindOffset);
		aboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		behindView.measure(MeasureSpec.makeMeasureSpec(behind, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behindView.layout(0, 0, behindView.getMeasuredWidth(), b - t);
		aboveView.layout(0, 0, r - l, b - t);
		applyPercent();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int saved = canvas.save();
		if (child == aboveView && aboveTransformer != null) {
			aboveTransformer.transformCanvas(canvas, percentOpen);
		} else if (child == behindView && behindTransformer != null) {
			behindTransformer.transformCanvas(canvas, percentOpen);
		}
		if (child == aboveView && shadowDrawable != null && shadowWidth > 0 && percentOpen > 0) {
			int left = (int) aboveView.getTranslationX();
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == behindView && fadeEnabled && percentOpen < 1f) {
			fadePaint.setAlpha((int) (255 * fadeDegree * (1f - percentOpen)));
			float left = behindView.getTranslationX();
			canvas.drawRect(left, 0, left + behindView.getWidth(), getHeight(), fadePaint);
		}
		canvas.restoreToCount(saved);
		return more;
	}

	private boolean inIgnoredView(MotionEvent ev) {
		for (View view : ignoredViews) {
			if (view.isShown()) {
				view.getGlobalVisibleRect(hitRect);
				if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether the gesture, which started at downX, may move the content.
	 */
	private boolean canDrag(float dx) {
		if (menuShowing) {
			return downX >= aboveView.getTranslationX();
		}
		if (dx <= 0) {
			return false;
		}
		return touchModeAbove == TOUCHMODE_FULLSCREEN || (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			startPercent = percentOpen;
			ignoreGesture = !menuShowing && inIgnoredView(ev);
			// With the menu open, the part of the content still in sight belongs to the menu.
			return menuShowing && downX >= aboveView.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			if (!ignoreGesture && startDrag(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canDrag(dx)) {
			dragging = true;
			if (animator != null) {
				animator.cancel();
			}
			startPercent = percentOpen;
			downX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only reached when no child took the touch, or when the open content was touched.
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			startPercent = percentOpen;
			ignoreGesture = !menuShowing && inIgnoredView(ev);
			return !ignoreGesture;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !ignoreGesture) {
				startDrag(ev);
			}
			if (dragging) {
				int width = Math.max(1, getBehindWidth());
				setPercentOpen(startPercent + (ev.getX() - downX) / width);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				if (Math.abs(velocity) > flingVelocity) {
					slideTo(velocity > 0 ? 1f : 0f);
				} else {
					slideTo(percentOpen > 0.5f ? 1f : 0f);
				}
			} else if (menuShowing && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& downX >= aboveView.getTranslationX()) {
				showContent();
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		default:
			return true;
		}
	}
}
