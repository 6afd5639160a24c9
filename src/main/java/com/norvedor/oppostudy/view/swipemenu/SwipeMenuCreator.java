package com.norvedor.oppostudy.view.swipemenu;

/**
 * Fills the menu of one row of a SwipeListView each time the row is shown.
 */
public interface SwipeMenuCreator {

	/**
	 * @param data     the adapter's item for the row
	 * @param position the row's position in the adapter
	 */
	public void create(SwipeMenu menu, Object data, int position);
}
