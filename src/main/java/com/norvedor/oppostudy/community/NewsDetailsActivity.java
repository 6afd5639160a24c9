/*
 * Shows one ClassmateCircle post that arrives in the launching Intent under "ClassmateCircle": its
 * text goes into tv_content, and each image path becomes an ImageView added to ll_imgs. Tapping an
 * image opens ImagePagerActivity with every image URL of the post and the tapped index, and
 * tapping brack closes the screen. onCreate has to read the extra before calling findView, because
 * findView fills the views from circle.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.entity.ClassmateCircle;
import com.norvedor.oppostudy.photoview.ImagePagerActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

public class NewsDetailsActivity extends Activity {

	private RelativeLayout brack;
	private TextView tv_content;
	private LinearLayout ll_imgs;
	private ClassmateCircle circle;
	/**
	 * One LayoutParams object, wrap_content with a top margin, is shared by every image view added
	 * to ll_imgs.
	 */
	private LinearLayout.LayoutParams layoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetails_activity);
		APP.Add(this);
		// Stays null when the extra is missing, and findView then leaves the text and the images
		// empty.
		circle = (ClassmateCircle) getIntent().getSerializableExtra("ClassmateCircle");
		findView();
	}

	private void findView() {
		brack = (RelativeLayout) findViewById(R.id.brack);
		brack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_content = (TextView) findViewById(R.id.tv_content);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels as a float, and the cast drops the fraction.
		layoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.common_measure_20dp), 0, 0);
		if (circle != null) {
			tv_content.setText(circle.getContent());
			if (circle.getImages().size() > 0) {
				// Each listener captures this array, so every click sends the full list. For
				// example, with three images a tap on the second sends three URLs and index 1.
				final String[] urls = new String[circle.getImages().size()];
				for (int i = 0; i < circle.getImages().size(); i++) {
					ImageView imageView = new ImageView(this);
					imageView.setLayoutParams(layoutParams);
					// The view loads the path as stored, while the pager gets it prefixed with
					// GameURL.URL.
					ImageLoad.getInstance().displayImage(this, imageView, circle.getImages().get(i), R.drawable.loading320x160, R.drawable.loading320x160, 1);
					urls[i] = GameURL.URL + circle.getImages().get(i);
					// The anonymous listener needs a final copy of the loop index.
					final int position = i;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(NewsDetailsActivity.this, ImagePagerActivity.class);
							intent.putExtra("image_urls", urls);
							intent.putExtra("image_index", position);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					ll_imgs.addView(imageView);
				}
			}
		}
	}
}
