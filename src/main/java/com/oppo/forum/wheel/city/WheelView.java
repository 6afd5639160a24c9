/*
 * Draws a vertical wheel picker by hand: buildItems asks the adapter for the item views around the
 * current item and puts them in an off-screen LinearLayout, which onDraw shifts by the scroll
 * offset and draws before painting the centre band and the edge shadows. Touches go through a
 * GestureDetector; drags call doScroll directly, while flings, taps and snaps run a Scroller whose
 * steps computeScroll feeds to doScroll. doScroll keeps currentItem and scrollingOffset in step
 * and tells the changing listeners whenever the middle item changes. Adapter changes reach the
 * wheel through a DataSetObserver that forces the items to be rebuilt and measured again.
 */
package com.oppo.forum.wheel.city;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件: shows the items of a {@link WheelViewAdapter} in a column, the current one in the
 * middle between two lines, scrolls with the finger (drag, fling, tap on an item above or below)
 * and snaps to the nearest item; each change of the current item goes to the changing listeners.
 */
public class WheelView extends View {
    /** items shown by default */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** items built above and below the visible ones, so that a scrolled wheel shows no gap */
    private static final int ADDITIONAL_ITEMS = 1;
    /** left and right padding of the items, in dp */
    private static final int PADDING = 10;
    /** height of an item when the adapter gives none, in dp */
    private static final int DEF_ITEM_HEIGHT = 40;
    /**
     * Length of a snap or tap scroll, in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * White gradient from mostly opaque to fully transparent, laid over the top and bottom items
     * so they fade out toward the edges.
     */
    private static final int[] SHADOWS_COLORS = new int[] { 0xEFFFFFFF, 0xAFFFFFFF, 0x00FFFFFF };
    private static final int LINE_COLOR = 0xFFB0B0B0;
    /**
     * Faint translucent fill behind the middle item.
     */
    private static final int CENTER_COLOR = 0x10000000;

    /**
     * Index into the adapter's items of the item shown in the middle.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached item height in pixels; 0 means not known yet, so getItemHeight reads it again.
     */
    private int itemHeight = 0;
    private WheelViewAdapter viewAdapter;

    /** the built items, drawn by this view; firstItem is the index of its first child */
    private LinearLayout itemsLayout;
    /**
     * May be negative near the start of the list, where the rows before item 0 are empty items.
     */
    private int firstItem;
    /**
     * Set when the adapter, its data or the visible count changed, so the next buildItems rebuilds
     * even if the window of items did not move.
     */
    private boolean itemsInvalid = true;
    /**
     * Views taken out of itemsLayout on a rebuild, handed back to the adapter as cached views.
     */
    private final List<View> recycledItems = new LinkedList<View>();

    /** how far the items are moved down from the current item's place */
    private int scrollingOffset;
    /**
     * True while the Scroller runs a snap or a tap scroll, so its end is not snapped again; false
     * during a fling, whose end calls justify.
     */
    private boolean justifying;
    /**
     * The Scroller's Y at the previous step; computeScroll passes only the difference on to
     * doScroll.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private Paint linePaint;
    private Paint centerPaint;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    /**
     * Any change reported by the adapter, such as ArrayWheelAdapter.setTextSize, drops the cached
     * height and rebuilds the items.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off because the detector stops reporting scrolls once it has seen one, so
        // a finger held still before dragging would not move the wheel.
        gestureDetector.setIsLongpressEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        // At least one pixel, even where dp(1) would round down to 0.
        linePaint.setStrokeWidth(Math.max(1, dp(1)));
        centerPaint = new Paint();
        centerPaint.setColor(CENTER_COLOR);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel; e.g. 10 dp at density 1.5 gives 15.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets how many items the wheel shows.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // The number of rows depends on visibleItems, so the items must be built and measured
        // again.
        itemsInvalid = true;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Stops listening to the old adapter so its later changes no longer redraw this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views from the previous adapter are not reused; currentItem is kept as it is.
        recycledItems.clear();
        itemsLayout.removeAllViews();
        invalidateWheel();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the item at index (kept within the adapter's items) the current one; a change goes to
     * the changing listeners.
     */
    public void setCurrentItem(int index) {
        // An empty or missing adapter leaves the current item alone.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Out-of-range indexes are clamped; e.g. with 12 items, 15 becomes 11 and -2 becomes 0.
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        // Setting the same item again does nothing and notifies no one; a real change drops any
        // partial scroll so the new item sits exactly in the middle.
        if (index != currentItem) {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    private void invalidateWheel() {
        itemsInvalid = true;
        // Reset so that getItemHeight reads the height from the rebuilt views.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        // All rows are taken to be as tall as the first one.
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Falls back to 40 dp without caching it, so a later call reads the real height once the
        // items are measured.
        if (itemHeight <= 0) {
            itemHeight = 0;
            return dp(DEF_ITEM_HEIGHT);
        }
        return itemHeight;
    }

    /**
     * Builds the item views around the current item when they are out of date.
     * 
     * @return whether the items were built again
     */
    private boolean buildItems() {
        // The rows start visibleItems / 2 + ADDITIONAL_ITEMS above the current item; e.g. 5
        // visible items around item 0 give first = -3 and 7 rows, items -3 to 3, with the negative
        // ones drawn as empty items. An even count gets one more row because the centred current
        // item leaves half rows at both edges, so 4 visible items also give 7 rows.
        int first = currentItem - visibleItems / 2 - ADDITIONAL_ITEMS;
        int rows = visibleItems + 2 * ADDITIONAL_ITEMS + (visibleItems % 2 == 0 ? 1 : 0);
        // Nothing to do when the same window of items is already built and nothing changed.
        if (!itemsInvalid && first == firstItem && itemsLayout.getChildCount() == rows) {
            return false;
        }
        // Every current child becomes a cached view for the rows built next, in order.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            recycledItems.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        firstItem = first;
        itemsInvalid = false;
        if (viewAdapter == null) {
            return true;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = first; i < first + rows; i++) {
            View cached = recycledItems.isEmpty() ? null : recycledItems.remove(0);
            View view;
            if (i >= 0 && i < count) {
                view = viewAdapter.getItem(i, cached, itemsLayout);
            } else {
                view = viewAdapter.getEmptyItem(cached, itemsLayout);
            }
            // A blank view one item tall stands in for a missing one, so the rows below stay in
            // place.
            if (view == null) {
                view = new View(getContext());
                view.setMinimumHeight(getItemHeight());
            }
            // addView throws if the child already has a parent, so a view still attached elsewhere
            // is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return true;
    }

    private void layoutItems(int width) {
        // The items are as wide as the wheel less the side padding, and together as tall as they
        // need to be.
        int itemsWidth = Math.max(0, width - 2 * dp(PADDING));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(itemsWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsWidth, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The items are built before measuring so that the wrap-content width and the item height
        // come from real item views.
        buildItems();
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Wraps the widest item plus the side padding, capped by an AT_MOST limit.
            width = Math.max(itemsLayout.getMeasuredWidth() + 2 * dp(PADDING), getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        layoutItems(width);
        // The items were just measured at the final width, so the height is read again from them.
        itemHeight = 0;

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Wrapped height: e.g. an item 40 dp tall with 5 visible items gives 200 dp plus the
            // vertical padding.
            height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Lays the items out again at the width the parent finally gave.
        layoutItems(right - left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // buildItems returns true when the current item moved past the built window or the
            // data changed; the new views then need laying out and their height reading again.
            if (buildItems()) {
                layoutItems(getWidth());
                itemHeight = 0;
            }
            drawItems(canvas);
            drawCenterRect(canvas);
        }
        // Shadows are drawn even when there are no items.
        drawShadows(canvas);
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        int h = getItemHeight();
        // Puts the current item's row in the middle; e.g. h = 100, height 500, currentItem 10 and
        // firstItem 7 give top = 300 + (100 - 500) / 2 = 100, so row 3 is drawn at 200 to 300, the
        // middle fifth of the view.
        int top = (currentItem - firstItem) * h + (h - getHeight()) / 2;
        // Shifts right by the side padding and down by scrollingOffset while a scroll is under
        // way.
        canvas.translate(dp(PADDING), -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    private void drawCenterRect(Canvas canvas) {
        int center = getHeight() / 2;
        int half = getItemHeight() / 2;
        // The band is one item tall and centred in the view, with a line along its top and bottom
        // edges.
        canvas.drawRect(0, center - half, getWidth(), center + half, centerPaint);
        canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
    }

    private void drawShadows(Canvas canvas) {
        // Each shadow covers one and a half items from its edge.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when ignored, so they don't pass to the views below.
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return true;
        }
        // Keeps a scrolling parent from taking over the drag once the finger is down on the wheel.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // If a fling or snap is still running, computeScroll snaps when it ends; otherwise the
        // wheel snaps now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops a running fling or snap where it is; clearing justifying lets the next
            // release snap.
            scroller.forceFinished(true);
            justifying = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous Y minus the new one, so it is negated: a finger moving
            // down gives a positive delta and moves the items down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // Flings from 0 with no bounds on Y; computeScroll turns each step into a doScroll
            // delta, and doScroll stops the fling at the first or last item.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int h = getItemHeight();
            int distance = (int) e.getY() - getHeight() / 2;
            // Rounds the tap's distance from the middle to whole items; e.g. h = 100, height 500
            // and a tap at y = 430 give distance 180 and (180 + 50) / 100 = 2 items down, while a
            // tap within half an item of the middle gives 0.
            int items = (distance > 0 ? distance + h / 2 : distance - h / 2) / h;
            int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + items));
            if (target != currentItem) {
                justifying = true;
                lastScrollY = 0;
                // Moving the items down one item height makes the previous item current, so going
                // to a later item needs a negative distance, less the offset already scrolled, so
                // the target ends exactly in the middle.
                scroller.startScroll(0, 0, 0, (currentItem - target) * h - scrollingOffset, SCROLL_DURATION);
                invalidate();
            }
            return true;
        }
    };

    /**
     * Moves the items by delta pixels (down when positive); the current item follows the middle.
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = viewAdapter.getItemsCount();
        int offset = scrollingOffset + delta;
        int old = currentItem;
        // Rolls whole item heights of offset into the current item; e.g. h = 100, currentItem 5,
        // scrollingOffset 30 and delta 80 give offset 110, pos 4 and then offset 10. Integer
        // division keeps the remaining offset within one item height unless pos was clamped.
        int pos = currentItem - offset / h;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= count) {
            pos = count - 1;
        }
        offset -= (old - pos) * h;
        // Pulling the first item down or the last item up is cancelled and any fling is stopped.
        if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
            // no scrolling past the first or last item
            offset = 0;
            scroller.forceFinished(true);
        }
        if (pos != old) {
            currentItem = pos;
            notifyChangingListeners(old, pos);
        }
        scrollingOffset = offset;
        invalidate();
    }

    /**
     * Scrolls to the item nearest to the middle.
     */
    private void justify() {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        int count = viewAdapter.getItemsCount();
        int dy;
        // Snaps to whichever item is nearer the middle; e.g. h = 100 and offset 70 give dy = 30,
        // reaching offset 100, which doScroll turns into the previous item with offset 0. Offset
        // 30 gives dy = -30 back to the same item. There is no snapping past the first or last
        // item.
        if (scrollingOffset > h / 2 && currentItem > 0) {
            dy = h - scrollingOffset;
        } else if (scrollingOffset < -h / 2 && currentItem < count - 1) {
            dy = -h - scrollingOffset;
        } else {
            dy = -scrollingOffset;
        }
        if (dy != 0) {
            justifying = true;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, dy, SCROLL_DURATION);
        } else {
            justifying = false;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            scroller.forceFinished(true);
            return;
        }
        // The framework calls computeScroll while drawing; the Scroller gives absolute positions,
        // which are applied as deltas.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Ends the run as soon as the final position is reached, rather than when the duration
            // runs out.
            if (y == scroller.getFinalY()) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                // A finished snap or tap scroll ends here, while a finished fling is snapped to
                // the nearest item.
                if (justifying) {
                    justifying = false;
                } else {
                    justify();
                }
            }
            // Keeps drawing, which calls computeScroll again, until the Scroller reports no more
            // steps.
            invalidate();
        }
    }
}
