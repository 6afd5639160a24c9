// Stand-in for the com.lxh.util library (not served by any registry): a vertical container for
// one list or scroll child (as its layout gives it; the child takes match_parent height, no
// weight). Pulled down while the child is at its top, it shows its header and, let go with the
// header fully out, calls the OnHeaderRefreshListener; pulled up at the child's end it does the
// same with its footer and the OnFooterLoadListener. With auto load on, reaching the end of the
// child starts the footer load without a pull. The caller ends each with onHeaderRefreshFinish /
// onFooterLoadFinish. An alert (image and text) can stand in for the child; a tap on it refreshes.
package com.lxh.util.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** finger movement to header/footer movement */
	private static final float RESISTANCE = 0.5f;

	private final AbListViewHeader headerView;
	private final AbListViewFooter footerView;
	private final int headerHeight;
	private final int footerHeight;
	private final int touchSlop;

	private LinearLayout alertView;
	private ImageView alertImage;
	private TextView alertText;
	private boolean alertShown;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterLoadListener footerLoadListener;
	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private boolean autoLoadMoreEnable;
	private volatile boolean hasOther;

	private boolean refreshing;
	private boolean loading;

	private float downY;
	private float lastY;
	private int pullDirection = PULL_NONE;
	private float headerOffset;

	/** where the child stood when auto load last looked, so only the child's own scrolling counts */
	private long lastScrollMark = Long.MIN_VALUE;

	/** looks before each frame whether the child has scrolled to its end */
	private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			checkAutoLoad();
			return true;
		}
	};

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density + 0.5f);
		footerHeight = (int) (50 * density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = new AbListViewHeader(context);
		LayoutParams hp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		hp.topMargin = -headerHeight;
		addView(headerView, 0, hp);
		headerOffset = -headerHeight;

		footerView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		placeFooter();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		placeFooter();
		getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
		super.onDetachedFromWindow();
	}

	/**
	 * The child (or the alert) keeps the full inner height whatever the header's margin, so a pull
	 * moves it rather than resizing it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == headerView || child == footerView || child.getVisibility() == GONE
					|| child.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
		}
	}

	/** Keeps the footer as the last child, below the content. */
	private void placeFooter() {
		if (footerView.getParent() == this) {
			if (indexOfChild(footerView) == getChildCount() - 1) {
				return;
			}
			removeView(footerView);
		}
		addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerLoadListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	/** true: reaching the end of the child starts the footer load by itself. */
	public void setAutoLoadMoreEnable(boolean enable) {
		autoLoadMoreEnable = enable;
	}

	/** true while another view (a pager in the child, say) has the finger: no pulling then. */
	public void setHasOther(boolean hasOther) {
		this.hasOther = hasOther;
	}

	public void onHeaderRefreshFinish() {
		refreshing = false;
		headerView.setState(AbPullStateView.STATE_NORMAL);
		if (!loading) {
			setHeaderOffset(-headerHeight);
		}
	}

	public void onFooterLoadFinish() {
		loading = false;
		footerView.setState(AbPullStateView.STATE_NORMAL);
		if (!refreshing) {
			setHeaderOffset(-headerHeight);
		}
	}

	// ---- alert ----

	private void ensureAlertView() {
		if (alertView != null) {
			return;
		}
		Context context = getContext();
		alertView = new LinearLayout(context);
		alertView.setOrientation(VERTICAL);
		alertView.setGravity(Gravity.CENTER);
		alertImage = new ImageView(context);
		alertView.addView(alertImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		alertText = new TextView(context);
		alertText.setGravity(Gravity.CENTER);
		LayoutParams tp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tp.topMargin = headerHeight / 4;
		alertView.addView(alertText, tp);
		alertView.setVisibility(GONE);
		alertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAlertViewVisibility(false);
				startHeaderRefresh();
			}
		});
		// just before the footer
		int index = footerView.getParent() == this ? indexOfChild(footerView) : getChildCount();
		addView(alertView, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		onAlertViewVisibility(alertShown);
	}

	/** The alert shown in place of the child: an image above a text; a tap on it refreshes. */
	public void setAlertView(int imageResId, String text) {
		ensureAlertView();
		alertImage.setImageResource(imageResId);
		alertText.setText(text);
	}

	public void setAlertColor(int color) {
		ensureAlertView();
		alertText.setTextColor(color);
	}

	/** size in sp */
	public void setAlertTextSize(float size) {
		ensureAlertView();
		alertText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/** Shows the alert in place of the child (true) or the child again (false). */
	public void onAlertViewVisibility(boolean visible) {
		alertShown = visible;
		if (alertView == null) {
			// the alert made later by setAlertView shows then
			return;
		}
		View content = getContentView();
		if (content != null) {
			content.setVisibility(visible ? GONE : VISIBLE);
		}
		alertView.setVisibility(visible ? VISIBLE : GONE);
	}

	// ---- pulling ----

	/** The child the layout put in (not the header, footer or alert). */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView && child != alertView) {
				return child;
			}
		}
		return null;
	}

	/** The view that scrolls: the child, or the first list or scroll view inside it. */
	private View getScrollTarget() {
		if (alertShown && alertView != null) {
			return alertView;
		}
		View content = getContentView();
		View found = findScrollable(content);
		return found != null ? found : content;
	}

	private static View findScrollable(View view) {
		if (view == null || view.getVisibility() != VISIBLE) {
			return null;
		}
		if (view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean isAtTop(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getListPaddingTop());
		}
		return !view.canScrollVertically(-1);
	}

	private static boolean isAtBottom(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			int count = list.getChildCount();
			return count == 0
					|| (list.getLastVisiblePosition() == list.getCount() - 1
							&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getListPaddingBottom());
		}
		return !view.canScrollVertically(1);
	}

	private boolean canPull(int direction) {
		if (hasOther || refreshing || loading) {
			return false;
		}
		View target = getScrollTarget();
		if (direction == PULL_DOWN) {
			return pullRefreshEnable && headerRefreshListener != null && (target == null || isAtTop(target));
		}
		return loadMoreEnable && footerLoadListener != null && !alertShown && (target == null || isAtBottom(target));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getRawY();
			pullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startPullIfMoved(ev.getRawY())) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** Begins a pull when the finger has gone far enough the way the child can no longer scroll. */
	private boolean startPullIfMoved(float y) {
		float dy = y - downY;
		if (Math.abs(dy) <= touchSlop) {
			return false;
		}
		int direction = dy > 0 ? PULL_DOWN : PULL_UP;
		if (!canPull(direction)) {
			return false;
		}
		pullDirection = direction;
		lastY = y;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getRawY();
			pullDirection = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getRawY();
			if (pullDirection == PULL_NONE) {
				startPullIfMoved(y);
				return true;
			}
			float moved = (y - lastY) * RESISTANCE;
			lastY = y;
			if (pullDirection == PULL_DOWN) {
				setHeaderOffset(Math.max(-headerHeight, headerOffset + moved));
				headerView.setState(headerOffset >= 0 ? AbPullStateView.STATE_READY : AbPullStateView.STATE_NORMAL);
			} else {
				setHeaderOffset(Math.min(-headerHeight, headerOffset + moved));
				footerView.setState(headerOffset <= -headerHeight - footerHeight ? AbPullStateView.STATE_READY
						: AbPullStateView.STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection == PULL_DOWN) {
				if (headerOffset >= 0) {
					startHeaderRefresh();
				} else {
					onHeaderRefreshFinish();
				}
			} else if (pullDirection == PULL_UP) {
				if (headerOffset <= -headerHeight - footerHeight) {
					startFooterLoad();
				} else {
					onFooterLoadFinish();
				}
			}
			pullDirection = PULL_NONE;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Moves header, child and footer together: -headerHeight shows the child alone. */
	private void setHeaderOffset(float offset) {
		headerOffset = offset;
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = (int) offset;
		headerView.setLayoutParams(lp);
	}

	private void startHeaderRefresh() {
		if (headerRefreshListener == null) {
			onHeaderRefreshFinish();
			return;
		}
		refreshing = true;
		setHeaderOffset(0);
		headerView.setState(AbPullStateView.STATE_LOADING);
		headerRefreshListener.onHeaderRefresh(this);
	}

	private void startFooterLoad() {
		if (footerLoadListener == null) {
			onFooterLoadFinish();
			return;
		}
		loading = true;
		setHeaderOffset(-headerHeight - footerHeight);
		footerView.setState(AbPullStateView.STATE_LOADING);
		footerLoadListener.onFooterLoad(this);
	}

	/** With auto load on: the child scrolled to its end (and is longer than the view) starts a load. */
	private void checkAutoLoad() {
		if (!autoLoadMoreEnable || footerLoadListener == null || refreshing || loading || alertShown
				|| pullDirection != PULL_NONE) {
			return;
		}
		View target = getScrollTarget();
		if (target == null || !target.isShown()) {
			return;
		}
		long mark;
		if (target instanceof AbsListView && ((AbsListView) target).getChildCount() > 0) {
			AbsListView list = (AbsListView) target;
			mark = ((long) list.getFirstVisiblePosition() << 32) | (list.getChildAt(0).getTop() & 0xffffffffL);
		} else {
			mark = target.getScrollY();
		}
		if (mark == lastScrollMark) {
			return;
		}
		lastScrollMark = mark;
		if (isAtBottom(target) && !isAtTop(target)) {
			startFooterLoad();
		}
	}
}
