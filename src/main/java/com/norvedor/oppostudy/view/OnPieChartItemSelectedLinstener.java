package com.norvedor.oppostudy.view;

/**
 * Hears which slice of a PieChartView was chosen, by a tap or by setShowItem.
 */
public interface OnPieChartItemSelectedLinstener {

	/**
	 * @param position the slice's index in the sizes given to setItemsSizes; the part left free
	 *                 when those sizes come to less than a full circle comes after them
	 * @param colorRgb the slice colour as "#RRGGBB"
	 * @param size     the size given for the slice
	 * @param rate     the slice's share of the whole circle, from 0 to 1
	 * @param isFreePart whether the slice is that free part
	 * @param rotateTime how long, in milliseconds, the pie takes to turn the slice into place
	 */
	public void onPieChartItemSelected(PieChartView view, int position, String colorRgb, float size, float rate,
			boolean isFreePart, float rotateTime);
}
