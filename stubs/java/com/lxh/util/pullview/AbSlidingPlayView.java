// Stand-in for the com.lxh.util library (not served by any registry): an image slider. The views
// given to addView are its pages, shown in a ViewPager that moves on by itself every setTime
// milliseconds between startPlay and stopPlay; a row of page marks (the two bitmaps of
// setPageLineImage) lies over the bottom edge; a tap on a page goes to the AbOnItemClickListener.
package com.lxh.util.pullview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private final ViewPager viewPager;
	private final LinearLayout navLayout;
	private final List<View> pages = new ArrayList<View>();
	private final PlayAdapter adapter = new PlayAdapter();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap displayImage;
	private Bitmap hideImage;
	private int time = 3000;
	private boolean playing;
	private AbOnItemClickListener itemClickListener;

	private final Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			if (!playing) {
				return;
			}
			int count = pages.size();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, time);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		super.addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		navLayout = new LinearLayout(context);
		navLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
		navLayout.setPadding(pad, pad, pad, pad);
		super.addView(navLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Adds a page at the end. */
	@Override
	public void addView(View page) {
		pages.add(page);
		adapter.notifyDataSetChanged();
		updateNav();
	}

	/** Removes every page. */
	@Override
	public void removeAllViews() {
		pages.clear();
		adapter.notifyDataSetChanged();
		updateNav();
	}

	/** milliseconds a page stays before the next one */
	public void setTime(int time) {
		this.time = time;
	}

	/** where the page marks lie along the bottom edge (Gravity.LEFT, CENTER_HORIZONTAL, RIGHT) */
	public void setNavHorizontalGravity(int gravity) {
		LayoutParams lp = (LayoutParams) navLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		navLayout.setLayoutParams(lp);
	}

	/** The marks of the page shown and of the others. */
	public void setPageLineImage(Bitmap displayImage, Bitmap hideImage) {
		this.displayImage = displayImage;
		this.hideImage = hideImage;
		updateNav();
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void startPlay() {
		playing = true;
		handler.removeCallbacks(playRunnable);
		handler.postDelayed(playRunnable, time);
	}

	public void stopPlay() {
		playing = false;
		handler.removeCallbacks(playRunnable);
	}

	/** No moving on while a finger is on the slider. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (playing) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(playRunnable);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(playRunnable);
				handler.postDelayed(playRunnable, time);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updateNav() {
		navLayout.removeAllViews();
		if (pages.size() < 2 || displayImage == null || hideImage == null) {
			return;
		}
		int current = viewPager.getCurrentItem();
		int gap = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 0; i < pages.size(); i++) {
			ImageView mark = new ImageView(getContext());
			mark.setImageBitmap(i == current ? displayImage : hideImage);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = gap;
			lp.rightMargin = gap;
			navLayout.addView(mark, lp);
		}
	}

	private class PlayAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			int index = pages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View page = pages.get(position);
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = pages.indexOf(page);
					if (itemClickListener != null && index >= 0) {
						itemClickListener.onClick(index);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
