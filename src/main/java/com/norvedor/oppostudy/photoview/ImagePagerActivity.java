/*
 * Builds a full-screen picture viewer in code: a black frame holds a pager of pictures and a page
 * counter at the bottom. The addresses and the starting page come from the intent. The counter is
 * set once at start and again on each page change. Each picture page is loaded through Glide when
 * the pager builds it and cleared when the pager drops it.
 */
package com.norvedor.oppostudy.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows pictures full screen, one page each, swiped left and right. The intent carries their
 * addresses under "image_urls" (a String[] of web addresses or local file paths) and the page to
 * open under "image_index". The page number shows as "2/5" at the bottom, and a tap closes the
 * viewer.
 */
public class ImagePagerActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		// A missing array becomes empty, so the pager has no pages and the counter stays blank.
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// Clamps the start page into range: with 5 addresses, 7 becomes 4 and -2 becomes 0; with
		// none, min gives -1 and max lifts it to 0.
		index = Math.max(0, Math.min(index, urls.length - 1));

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		// 16 dp in pixels, e.g. 32 px at density 2.
		int margin = (int) (16 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		indicatorParams.bottomMargin = margin;
		root.addView(indicator, indicatorParams);
		setContentView(root);

		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// Called directly as well, because for page 0 the current page does not change, so no
		// selection is reported to the listener.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Shows the 1-based page over the total, e.g. position 1 of 5 reads 2/5.
		indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Glide takes either a web address or a file path as the string.
			Glide.with(ImagePagerActivity.this).load(urls[position]).into(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View image = (View) object;
			// Cancels any load still pending for the view before it leaves the pager, so a late
			// result does not land on a dropped page.
			Glide.clear(image);
			container.removeView(image);
		}
	}
}
