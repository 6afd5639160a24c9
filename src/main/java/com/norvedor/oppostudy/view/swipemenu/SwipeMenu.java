package com.norvedor.oppostudy.view.swipemenu;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swipe uncovers at the right of one SwipeListView row, left to right in the
 * order they were added.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	/**
	 * Adds the button, drawn on the given background.
	 */
	public void addMenuItem(SwipeMenuItem item, Drawable background) {
		item.background = background;
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
