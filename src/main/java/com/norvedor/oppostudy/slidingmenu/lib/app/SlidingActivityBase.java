/*
 * Declares what an activity hosting a SlidingMenu must offer: setting the view behind the content,
 * reaching the menu, and switching between content and menus.
 */
package com.norvedor.oppostudy.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.norvedor.oppostudy.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
	/**
	 * The behind view can be given as a layout resource or as a ready view.
	 */
	public void setBehindContentView(int layoutResID);
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
	public void setBehindContentView(View view);
	public SlidingMenu getSlidingMenu();
	public void toggle();
	public void showContent();
	public void showMenu();
	public void showSecondaryMenu();
	public void setSlidingActionBarEnabled(boolean b);
}
