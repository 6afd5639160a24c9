/*
 * Keeps a horizontally scrolling row of tab TextViews in step with a ViewPager. setViewPager
 * registers an adapter observer and a page listener, then notifyDataSetChanged rebuilds one tab
 * per page and, after the next layout, scrolls to the pager's current item. While the pager moves,
 * PageListener stores the scrolled page and fraction in currentPosition and currentPositionOffset,
 * scrolls the strip and redraws, so onDraw can place the indicator between two tabs. Only
 * onPageSelected moves selectedPosition, which updateTabStyles turns into the tabs' selected
 * state, and each callback then goes on to the optional delegate listener.
 */
package com.norvedor.oppostudy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

/**
 * A row of tabs joined to a ViewPager: one tab per page titled with the adapter's page title,
 * a line under the current tab that follows the pager as it scrolls, a thin underline across the
 * strip and dividers between tabs. Tapping a tab shows its page. The current tab is selected, so
 * a colour state list given as pstsTabTextColor colours it apart. The PagerSlidingTabStrip
 * attributes set the colours and sizes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	/**
	 * One instance for the strip's life, so removing it before adding it in setViewPager keeps it
	 * from being registered twice on the same pager.
	 */
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;
	/**
	 * The adapter the observer is registered with, kept so the next setViewPager unregisters from
	 * this one even if the pager's adapter has since changed.
	 */
	private PagerAdapter observedAdapter;

	private int tabCount;
	/**
	 * selectedPosition is the page the pager last selected; currentPosition is the page at the
	 * left of a scroll in progress, so the two differ while a drag is under way.
	 */
	private int selectedPosition;
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * The last scroll target; scrollToChild skips scrollTo when a new target equals it.
	 */
	private int lastScrollX;

	private int indicatorColor;
	private int underlineColor;
	private int dividerColor;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private boolean textAllCaps;
	private int tabTextSize;
	private ColorStateList tabTextColor;

	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width, so weighted tabs share the full width
		// when together they would be narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
		// would not be drawn.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, Color.rgb(0x47, 0xB4, 0x88));
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0x1A000000);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dp(3, dm));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dp(1, dm));
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dp(12, dm));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dp(16, dm));
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, dp(52, dm));
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, true);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, false);
		tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabTextSize,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
		tabTextColor = a.getColorStateList(R.styleable.PagerSlidingTabStrip_pstsTabTextColor);
		a.recycle();
		// With no colour given, the selected tab takes the indicator colour and the rest are grey.
		if (tabTextColor == null) {
			tabTextColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
					new int[] { indicatorColor, Color.rgb(0x66, 0x66, 0x66) });
		}
		// dp truncates, so 1 dp at density 0.75 gives 0; the stroke is kept at one pixel or more.
		dividerPaint.setStrokeWidth(Math.max(1, dp(1, dm)));
	}

	/**
	 * The cast drops the fraction: 3 dp at density 1.5 is 4.5, giving 4 pixels.
	 */
	private static int dp(int value, DisplayMetrics dm) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be set first, and follows the pager
	 * from then on. A later change of the adapter's data rebuilds the tabs.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(adapterObserver);
		}
		// pager must not be null. An adapter set on the pager later is not observed until
		// setViewPager runs again.
		observedAdapter = pager.getAdapter();
		if (observedAdapter != null) {
			observedAdapter.registerDataSetObserver(adapterObserver);
		}
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * The listener hears every page change the strip hears.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Sets the tab text size, in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		// The indicator and the selected tab both start on the pager's current page with no
		// offset.
		currentPosition = pager == null ? 0 : pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0;
		updateTabStyles();
		// Tab positions are only known after layout, so the scroll to the current tab waits for
		// it; the listener removes itself first so it runs once per rebuild.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (pager != null) {
					currentPosition = pager.getCurrentItem();
					scrollToChild(currentPosition, 0);
				}
			}
		});
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null) {
					pager.setCurrentItem(position);
				}
			}
		});
		// With shouldExpand, zero width and weight 1 split the strip equally between tabs;
		// otherwise each tab is as wide as its text plus tabPadding on each side.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Tabs are added in page order after removeAllViews, so child index equals page index,
		// which scrollToChild and onDraw rely on.
		tabsContainer.addView(tab, position, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTextColor(tabTextColor);
				tab.setAllCaps(textAllCaps);
				// The selected state picks the colour from tabTextColor's state list.
				tab.setSelected(i == selectedPosition);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		// Nothing to scroll before tabs exist or when position points past them.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		// offset is how far, in pixels, the pager has moved into the current tab's width. Example:
		// tab left 300, offset 50, scrollOffset 104 (52 dp at density 2) gives 246;
		// HorizontalScrollView keeps the value within its scroll range.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Past the first tab the current one keeps scrollOffset of room on its left.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// currentPosition can point past the tabs after a rebuild until the next page scroll.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();

		// The indicator slides between the current tab and the next as the pager scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Example: current tab spans 0 to 200, next spans 200 to 360, offset 0.25; the line runs
		// from 50 to 240. The last tab has no next one, so it is never blended.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// Drawn after the indicator, so the underline lies over the indicator's bottom
		// underlineHeight pixels.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of every tab but the last, inset by dividerPadding at top
		// and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// positionOffset runs from 0 up to 1 as the next page comes into view.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The strip moves by the same fraction of the current tab's width, so the current
				// tab keeps its place on screen while the pager is dragged.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest the strip snaps to the settled page with no offset; pager is set here
				// because this listener is only added in setViewPager.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The tab colour switches here, when the pager picks a page, while the indicator
			// follows the drag through onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
