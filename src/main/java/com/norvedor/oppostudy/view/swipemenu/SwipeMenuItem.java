package com.norvedor.oppostudy.view.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title on a background, of a given width in pixels. Without
 * a width it is 80dp wide.
 */
public class SwipeMenuItem {

	private String title;
	private int titleSize = 16;
	private int titleColor = Color.WHITE;
	private int width;
	Drawable background;

	public SwipeMenuItem(Context context) {
		width = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Title size in sp.
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getWidth() {
		return width;
	}
}
