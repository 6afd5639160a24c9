// Stand-in for the com.lxh.util library (not served by any registry): the title bar of the
// LXH_FragmentActivity screens, built in code. Left: the logo layout (a logo image or a layout
// given to setleftView; a tap finishes the activity unless a listener is set); middle: the title
// (a Button); right: the layouts given to addRightView.
package com.lxh.util.pullview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TitleBar extends LinearLayout {
	private LinearLayout logoLayout;
	private ImageView logoView;
	private Button titleTextButton;
	private LinearLayout rightLayout;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));
		int pad = dp(8);

		logoLayout = new LinearLayout(context);
		logoLayout.setGravity(Gravity.CENTER);
		logoLayout.setPadding(pad, 0, pad, 0);
		logoView = new ImageView(context);
		logoView.setAdjustViewBounds(true);
		logoLayout.addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		logoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		addView(logoLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleTextButton = new Button(context);
		titleTextButton.setBackgroundDrawable(null);
		titleTextButton.setStateListAnimator(null);
		titleTextButton.setAllCaps(false);
		titleTextButton.setMinHeight(0);
		titleTextButton.setMinimumHeight(0);
		titleTextButton.setTextColor(Color.WHITE);
		titleTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextButton.setSingleLine(true);
		titleTextButton.setEllipsize(TextUtils.TruncateAt.END);
		titleTextButton.setGravity(Gravity.CENTER);
		addView(titleTextButton, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER);
		rightLayout.setPadding(pad, 0, pad, 0);
		addView(rightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitleText(String text) {
		titleTextButton.setText(text);
	}

	public void setTitleText(int resId) {
		titleTextButton.setText(resId);
	}

	/** size in pixels, as getResources().getDimension gives it */
	public void setTitleTextSize(int size) {
		titleTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/** The title, a button that callers may also make clickable. */
	public Button getTitleTextButton() {
		return titleTextButton;
	}

	public void setTitleBarBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	/** Shows the image in the logo layout, in place of a view given to setleftView. */
	public void setLogo(int resId) {
		if (logoView.getParent() != logoLayout) {
			logoLayout.removeAllViews();
			logoLayout.addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		logoView.setImageResource(resId);
	}

	/** The logo image is kept at most this many pixels high. */
	public void setlogoViewH(int height) {
		logoView.setMaxHeight(height);
	}

	public void setLogoOnClickListener(OnClickListener listener) {
		logoLayout.setOnClickListener(listener);
	}

	/** Fills the logo layout with the given layout, in place of the logo image. */
	public void setleftView(int layoutId) {
		logoLayout.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, logoLayout, true);
	}

	public LinearLayout getLogoLayoutView() {
		return logoLayout;
	}

	/** Adds the given layout at the right end. */
	public void addRightView(int layoutId) {
		LayoutInflater.from(getContext()).inflate(layoutId, rightLayout, true);
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	/** true: the left, title and right parts take the bar's full height. */
	public void setChildViewFillParent(boolean fill) {
		int height = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
			lp.height = height;
			getChildAt(i).setLayoutParams(lp);
		}
	}

	/**
	 * @param gravity how the left and right parts place their content
	 * @param titleGravity how the title text sits in the middle part
	 */
	public void setTitleBarGravity(int gravity, int titleGravity) {
		logoLayout.setGravity(gravity);
		rightLayout.setGravity(gravity);
		titleTextButton.setGravity(titleGravity);
	}

	/**
	 * As {@link #setTitleBarGravity(int, int)}, with logoGravity for the left part on its own
	 * (vertically centred unless it says otherwise).
	 */
	public void setTitleBarGravity(int gravity, int titleGravity, int logoGravity) {
		setTitleBarGravity(gravity, titleGravity);
		if ((logoGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			logoGravity |= Gravity.CENTER_VERTICAL;
		}
		logoLayout.setGravity(logoGravity);
	}
}
