package com.norvedor.oppostudy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.norvedor.oppostudy.entity.CircularItem;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;

/**
 * The growth column chart, drawn by hellocharts' column chart: one group of columns per month,
 * four items to a group, the month names along the bottom and the value, 0 to 100, up the side.
 */
public class ColumnChartView extends lecho.lib.hellocharts.view.ColumnChartView {

	private static final int GROUP = 4;
	private static final int[] COLORS = { Color.parseColor("#F08300"), Color.parseColor("#00A1E9"),
			Color.parseColor("#86BA25"), Color.parseColor("#C5D700") };
	private static final float TOP = 100f;

	public ColumnChartView(Context context) {
		this(context, null);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnChartData(new ColumnChartData(new ArrayList<Column>()));
	}

	/**
	 * Group i is named xnames[i] and holds items i*4 to i*4+3; items past the last name are not
	 * shown.
	 */
	public void setValues(String[] xnames, List<CircularItem> items) {
		List<Column> columns = new ArrayList<Column>();
		List<AxisValue> names = new ArrayList<AxisValue>();
		float top = TOP;
		for (int i = 0; i < xnames.length; i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			for (int k = 0; k < GROUP && i * GROUP + k < items.size(); k++) {
				float value = items.get(i * GROUP + k).getData();
				values.add(new SubcolumnValue(value, COLORS[k]));
				top = Math.max(top, value);
			}
			columns.add(new Column(values));
			names.add(new AxisValue(i).setLabel(xnames[i]));
		}
		ColumnChartData data = new ColumnChartData(columns);
		data.setAxisXBottom(new Axis(names));
		data.setAxisYLeft(new Axis().setHasLines(true));
		setColumnChartData(data);

		Viewport viewport = new Viewport(getMaximumViewport());
		viewport.bottom = 0;
		viewport.top = top;
		setMaximumViewport(viewport);
		setCurrentViewport(viewport);
	}
}
