/*
 * Shows a full-screen slideshow of remote images given as a comma-separated path list, starting at
 * the child named by the countid extra. onCreate splits the paths, takes one indicator dot per
 * image from the layout, adds one ImageView per path to a ViewFlipper and starts timed flipping.
 * Any touch stops timed flipping for good. Horizontal flings move one image and update the dots
 * through setCurrentDot, and a single tap closes the screen.
 */
package com.norvedor.oppostudy.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

public class MyGalleryList extends Activity implements
		GestureDetector.OnGestureListener {

	/** 滑动距离及坐标 */
	private static final int SLIDE_RANGE = 100;

	/** 自动轮播时间间隔 */
	private static final int AUTO_SLIDE_TIME = 5;

	/** 屏幕手势 */
	private GestureDetector gestureDetector = null;

	/** 轮显 */
	private ViewFlipper viewFlipper = null;

	private Activity mActivity = null;

	private ImageView[] dots;

	/** 当前图片的索引号 */
	private int currentIndex;
	private int imageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 隐藏标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** 加载内容页面 */

		setContentView(R.layout.mygallerylistflipper);
		mActivity = this;
		Intent intent = this.getIntent();
		// Every step below runs inside this try; a missing gallery extra or a non-numeric countid
		// throws, and the rest of setup is skipped with no message.
		try {
			String imageList = intent.getStringExtra("gallery");
			String countId=intent.getStringExtra("countid");
			// For example "a.jpg,b.jpg" gives two paths and imageCount 2.
			final String [] imagePaths = imageList.split( "," );
			imageCount = imagePaths.length;
			
			// Needs imageCount set first, because it takes that many child views from ll as dots. The
			// layout must hold at least one dot per image.
			initDots();
	 
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			w = metrics.widthPixels;
			h = metrics.heightPixels;
			final int curPos = intent.getIntExtra("position", 0);

			mActivity = this;
			viewFlipper = (ViewFlipper) findViewById(R.id.flipperss);

			/** 初始化手势对象 */
			gestureDetector = new GestureDetector(this);
			// Adds the children before setDisplayedChild, which selects among them.
			loadImages(imagePaths, curPos);
			viewFlipper.setDisplayedChild(Integer.parseInt(countId));
			/** 设置轮播参数 */
			viewFlipper.setAutoStart(true);
			// setFlipInterval takes milliseconds, so 5 * 1000 is 5,000 ms, about 5 seconds
			// between flips.
			viewFlipper.setFlipInterval(AUTO_SLIDE_TIME * 1000);
			if (viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
				viewFlipper.startFlipping();
			}
			// Syncs the dots with the shown child; if that child is 0, setCurrentDot returns early
			// because initDots already marked dot 0.
			setCurrentDot(viewFlipper.getDisplayedChild());

		} catch (Exception e) {

		}
	}

	private void loadImages(String[] imagePaths, int pos) {
		for (int i = 0; i < imagePaths.length; i++) {
			/** 页面图片初始化 */
			ImageView image = new ImageView(this);
			try {

				// Each image URL is GameURL.URL followed by the path, and the same loading
				// drawable is passed for both drawable arguments.
				ImageLoad.getInstance().displayImage(mActivity, image,
						GameURL.URL + imagePaths[i], R.drawable.loading320x160,
						R.drawable.loading320x160, 2);

			} catch (Exception e) {
				// If starting the load throws, the view falls back to the loading drawable so the
				// slot still shows something.
				image.setImageResource(R.drawable.loading320x160);
			}

			// Views are added in path order, so child i matches path i and dot i.
			viewFlipper.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		// The dots are not created here but taken from the existing children of ll, so the array
		// length follows imageCount.
		dots = new ImageView[imageCount];

		for (int i = 0; i < imageCount; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setVisibility(View.VISIBLE);
			dots[i].setEnabled(true);
		}

		currentIndex = 0;
		// A disabled dot marks the current image, and every other dot stays enabled.
		dots[currentIndex].setEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch stops the timer and turns auto start off, so nothing shown here restarts timed
		// flipping.
		viewFlipper.stopFlipping();
		viewFlipper.setAutoStart(false);
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the horizontal distance counts. With e1 at x 300 and e2 at x 450, the difference
		// 150 exceeds 100 and shows the previous image. A difference of 60 moves nothing but still
		// returns true.
		boolean handled = false;
		// Swipe right shows the previous image
		if (e2.getX() - e1.getX() > SLIDE_RANGE) {
			// At the first image a right swipe does not wrap; it only stops flipping and returns
			// false.
			if (viewFlipper.getDisplayedChild() == 0) {
				viewFlipper.stopFlipping();
			} else {
				Animation lInAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.push_right_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.push_right_out);
				viewFlipper.setInAnimation(lInAnim);
				viewFlipper.setOutAnimation(lOutAnim);
				viewFlipper.showPrevious();
				setCurrentDot(viewFlipper.getDisplayedChild());
				handled = true;
			}
		} else if (e2.getX() - e1.getX() < -SLIDE_RANGE) {
			// At the last image a left swipe likewise only stops flipping and returns false.
			if (viewFlipper.getDisplayedChild() == (imageCount - 1)) {
				viewFlipper.stopFlipping();
			} else {
				Animation rightInAnim = AnimationUtils.loadAnimation(
						mActivity, R.anim.push_left_in);
				Animation rightOutAnim = AnimationUtils.loadAnimation(
						mActivity, R.anim.push_left_out);
				viewFlipper.setInAnimation(rightInAnim);
				viewFlipper.setOutAnimation(rightOutAnim);
				viewFlipper.showNext();
				setCurrentDot(viewFlipper.getDisplayedChild());
				handled = true;
			}
		} else {
			handled = true;
		}
		return handled;
	}

	private void setCurrentDot(int position) {
		// Skips out-of-range positions and repeats, so dots is never indexed past imageCount - 1.
		if (position <0 ||position > imageCount - 1 || currentIndex == position) {
			return;
		}

		// Moving from 0 to 2 disables dots[2], re-enables dots[0] and stores 2 as the current
		// index.
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Any single tap closes the gallery.
		finish();
		return false;
	}
	/**
	 * Screen width and height in pixels, filled in onCreate.
	 */
	int w=0;
	int h=0;
	public static String filepath;
}
