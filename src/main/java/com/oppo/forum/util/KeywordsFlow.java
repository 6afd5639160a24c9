package com.oppo.forum.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 飞入飞出的搜索关键字: shows the fed keywords as clickable TextViews scattered over the view, each
 * in its own band, in random sizes and colours. go2Show flies them in (type 1 from below, type 2
 * from above) while the ones shown before fly out the other way.
 */
public class KeywordsFlow extends FrameLayout {
	/** the most keywords taken in at a time */
	public static int MAX = 10;
	private static final int ANIMATION_UP = 1;
	private static final long DEFAULT_DURATION = 800;
	/** text sizes, in sp */
	private static final int TEXT_SIZE_MIN = 14;
	private static final int TEXT_SIZE_MAX = 22;
	private static final int[] COLORS = { 0xFF47B488, 0xFF3F8FD2, 0xFFE2704A, 0xFF9B6FC6, 0xFF666666,
			0xFFD9A336 };

	private final List<String> keywords = new ArrayList<String>();
	/** whether the fed keywords were shown: the next feed starts a new set */
	private boolean shown;
	private final List<View> leaving = new ArrayList<View>();
	private long duration = DEFAULT_DURATION;
	/** the most keywords this view takes in at a time */
	private int max = MAX;
	private View.OnClickListener itemClickListener;
	private final Random random = new Random();
	/** a show asked for before the view had a size, with its type and count */
	private boolean pending;
	private int pendingType;
	private int pendingCount;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the most keywords taken in at a time.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Sets how long the keywords take to fly in or out, in milliseconds.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Sets the listener that gets a click on a keyword (its view is a TextView with the keyword).
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Adds a keyword to the set that the next go2Show shows; after a show, the first feed starts
	 * a new set.
	 */
	public void feedKeyword(String keyword) {
		if (shown) {
			keywords.clear();
			shown = false;
		}
		if (keywords.size() < max) {
			keywords.add(keyword);
		}
	}

	/**
	 * Shows the fed keywords (the first count of them), flying in from below (type 1) or from
	 * above (any other type), and flies the ones shown before out.
	 */
	public void go2Show(int animType, int count) {
		shown = true;
		if (getWidth() == 0 || getHeight() == 0) {
			pending = true;
			pendingType = animType;
			pendingCount = count;
			return;
		}
		pending = false;

		for (View view : leaving) {
			view.clearAnimation();
			removeView(view);
		}
		leaving.clear();
		for (int i = 0; i < getChildCount(); i++) {
			leaving.add(getChildAt(i));
		}
		for (View view : leaving) {
			view.startAnimation(outAnimation(animType, view));
		}

		List<String> words = new ArrayList<String>();
		for (int i = 0; i < keywords.size() && i < count; i++) {
			String word = keywords.get(i);
			if (word != null && word.trim().length() > 0) {
				words.add(word.trim());
			}
		}
		if (words.isEmpty()) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int band = height / words.size();
		List<Integer> bands = new ArrayList<Integer>();
		for (int i = 0; i < words.size(); i++) {
			bands.add(i);
		}
		Collections.shuffle(bands, random);

		for (int i = 0; i < words.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(words.get(i));
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					TEXT_SIZE_MIN + random.nextInt(TEXT_SIZE_MAX - TEXT_SIZE_MIN + 1));
			tv.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			tv.setOnClickListener(itemClickListener);
			tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int textWidth = tv.getMeasuredWidth();
			int textHeight = tv.getMeasuredHeight();

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);
			lp.leftMargin = getPaddingLeft() + random.nextInt(Math.max(1, width - textWidth + 1));
			int top = bands.get(i) * band + random.nextInt(Math.max(1, band - textHeight + 1));
			lp.topMargin = getPaddingTop() + Math.max(0, Math.min(top, height - textHeight));
			addView(tv, lp);
			tv.startAnimation(inAnimation(animType));
		}
	}

	private Animation inAnimation(int animType) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, animType == ANIMATION_UP ? 1f : -1f, Animation.ABSOLUTE, 0));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		return set;
	}

	private Animation outAnimation(int animType, final View view) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, animType == ANIMATION_UP ? -1f : 1f));
		set.setDuration(duration);
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				post(new Runnable() {
					@Override
					public void run() {
						if (leaving.remove(view)) {
							view.clearAnimation();
							removeView(view);
						}
					}
				});
			}
		});
		return set;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pending && w > 0 && h > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (pending) {
						go2Show(pendingType, pendingCount);
					}
				}
			});
		}
	}
}
