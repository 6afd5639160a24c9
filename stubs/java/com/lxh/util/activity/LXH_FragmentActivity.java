// Stand-in for the com.lxh.util library (not served by any registry): base screen over the
// support FragmentActivity. The window holds a TitleBar (hidden until getTitleBar() is asked
// for) above the content area that setAbContentView fills; onCreate hands over to setView().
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
	private TitleBar titleBar;
	private FrameLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(this);
		titleBar.setVisibility(View.GONE);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout = new FrameLayout(this);
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		setView();
	}

	/** Builds the screen; called once from onCreate. */
	public void setView() {
	}

	/** Puts the layout below the title bar, in place of any earlier content. */
	public void setAbContentView(int layoutResID) {
		contentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
	}

	public void setAbContentView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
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
