package com.norvedor.oppostudy.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.norvedor.oppostudy.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose content sits above a sliding menu. The layout given to setContentView
 * becomes the content and the one given to setBehindContentView the menu; findViewById finds
 * views in both.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * There is only the left menu, so this shows it.
	 */
	@Override
	public void showSecondaryMenu() {
		slidingMenu.showMenu();
	}

	/**
	 * Only the content view slides; a title or action bar, when the theme has one, stays in place
	 * whatever is set here.
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
