// Stand-in for the com.lxh.util library (not served by any registry): base screen over the
// support FragmentActivity. The window holds a TitleBar (hidden until getTitleBar() is asked
// for) above the content area that setAbContentView fills; onCreate hands over to setView().
// The window gets them at the first setAbContentView (or after setView when the screen set no
// content of its own), so setView may request window features first.
package com.lxh.util.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lxh.util.pullview.TitleBar;

public class LXH_FragmentActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout root;
	private TitleBar titleBar;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(this);
		titleBar.setVisibility(View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout = new FrameLayout(this);
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setView();
		if (((ViewGroup) findViewById(android.R.id.content)).getChildCount() == 0) {
			setContentView(root);
		}
	}

	/** Builds the screen; called once from onCreate. */
	public void setView() {
	}

	/** Puts the layout below the title bar, in place of any earlier content. */
	public void setAbContentView(int layoutResID) {
		attachRoot();
		contentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

	public void setAbContentView(View view) {
		attachRoot();
		contentLayout.removeAllViews();
		contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void attachRoot() {
		if (root.getParent() == null) {
			setContentView(root);
		}
	}

	/** The screen's title bar; asking for it shows it. */
	public TitleBar getTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
		return titleBar;
	}

	public void showToastUtil(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
	}
}
