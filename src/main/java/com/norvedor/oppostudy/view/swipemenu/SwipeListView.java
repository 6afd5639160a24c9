package com.norvedor.oppostudy.view.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows slide left under the finger to uncover a menu of buttons, built for each row
 * by the menu creator. A row opens when it is let go more than half open, and closes again when
 * it is swiped back, when another row is touched, when its own content is tapped or when one of
 * its buttons has been tapped. Rows open only while swiping is enabled.
 */
public class SwipeListView extends ListView {

	/**
	 * Hears taps on the menu buttons.
	 */
	public interface OnMenuItemClickListener {

		/**
		 * @param position the row's position in the adapter
		 * @param data     the adapter's item for the row
		 * @param index    the button's index in the menu
		 */
		public void onMenuItemClick(int position, SwipeMenu menu, Object data, int index);
	}

	private static final long FULL_SLIDE_MS = 200;

	private boolean swipeEnable;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;

	private float downX;
	private float downY;
	private int startOffset;
	private SwipeRow touchRow;
	private int openPosition = INVALID_POSITION;
	private boolean swiping;
	private boolean closing;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeEnable(boolean swipeEnable) {
		this.swipeEnable = swipeEnable;
	}

	/**
	 * Rows shown from now on get their menus from the creator.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * The list shows the adapter's rows, each wrapped with its menu. Item clicks report positions
	 * in the adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeEnable) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			closing = false;
			touchRow = rowAt(ev.getX(), ev.getY());
			// A touch anywhere but on the open row's buttons closes it and does nothing else.
			if (openPosition != INVALID_POSITION && (touchRow == null || touchRow.position != openPosition
					|| ev.getX() < touchRow.getWidth() - touchRow.getOffset())) {
				SwipeRow open = rowAtPosition(openPosition);
				if (open != null) {
					open.slideTo(0);
				}
				openPosition = INVALID_POSITION;
				closing = true;
				return true;
			}
			startOffset = touchRow == null ? 0 : touchRow.getOffset();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalDrag(ev)) {
				startSwipe(ev);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (closing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				closing = false;
			}
			return true;
		}
		if (swipeEnable && touchRow != null) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (!swiping && isHorizontalDrag(ev)) {
					startSwipe(ev);
				}
				if (swiping) {
					int offset = startOffset + (int) (downX - ev.getX());
					touchRow.setOffset(Math.max(0, Math.min(touchRow.getMenuWidth(), offset)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					boolean open = action == MotionEvent.ACTION_UP && touchRow.getOffset() > touchRow.getMenuWidth() / 2;
					touchRow.slideTo(open ? touchRow.getMenuWidth() : 0);
					openPosition = open ? touchRow.position : INVALID_POSITION;
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		if (touchRow == null || touchRow.getMenuWidth() == 0) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	/**
	 * From here on the gesture moves the row: the list stops treating it as a scroll or a click.
	 */
	private void startSwipe(MotionEvent ev) {
		swiping = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private SwipeRow rowAt(float x, float y) {
		return rowAtPosition(pointToPosition((int) x, (int) y));
	}

	private SwipeRow rowAtPosition(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	/**
	 * Wraps each row of the user's adapter in a SwipeRow carrying its menu.
	 */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.getContent(), parent);
			if (row == null) {
				row = new SwipeRow(getContext());
			}
			row.bind(adapter, content, position);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	/**
	 * A row: the adapter's view over its full width, and the menu laid just past its right
	 * edge. Both shift left by the offset, which runs from 0 (closed) to the menu's width
	 * (open).
	 */
	private class SwipeRow extends ViewGroup {

		private ListAdapter adapter;
		private View content;
		private final LinearLayout menuView;
		private SwipeMenu menu;
		int position;
		private int offset;
		private ValueAnimator animator;

		SwipeRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			addView(menuView);
		}

		View getContent() {
			return content;
		}

		void bind(ListAdapter rowAdapter, View newContent, int newPosition) {
			adapter = rowAdapter;
			if (content != newContent) {
				if (content != null) {
					removeView(content);
				}
				content = newContent;
				if (content.getParent() instanceof ViewGroup) {
					((ViewGroup) content.getParent()).removeView(content);
				}
				addView(content, 0);
			}
			position = newPosition;
			buildMenu();
			// A row shown again while open, for example after its adapter changed, stays open.
			setOffset(position == openPosition ? getMenuWidth() : 0);
		}

		private void buildMenu() {
			menuView.removeAllViews();
			menu = new SwipeMenu();
			if (menuCreator != null) {
				menuCreator.create(menu, adapter.getItem(position), position);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(getContext());
				button.setText(item.getTitle());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setGravity(Gravity.CENTER);
				button.setSingleLine();
				if (item.background != null) {
					button.setBackgroundDrawable(item.background);
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						slideTo(0);
						if (openPosition == position) {
							openPosition = INVALID_POSITION;
						}
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, adapter.getItem(position), index);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}

		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		int getOffset() {
			return offset;
		}

		void setOffset(int offset) {
			this.offset = offset;
			content.setTranslationX(-offset);
			menuView.setTranslationX(-offset);
		}

		void slideTo(int target) {
			if (animator != null) {
				animator.cancel();
			}
			int width = Math.max(1, getMenuWidth());
			animator = ValueAnimator.ofInt(offset, target);
			animator.setDuration(FULL_SLIDE_MS * Math.abs(target - offset) / width);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setOffset((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
		}
	}
}
