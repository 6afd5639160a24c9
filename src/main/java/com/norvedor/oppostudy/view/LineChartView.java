package com.norvedor.oppostudy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

/**
 * The growth line chart of a year, drawn by hellocharts' line chart: one line per row of values,
 * one point per month, months along the bottom and the score, 0 to 100, up the side.
 */
public class LineChartView extends lecho.lib.hellocharts.view.LineChartView {

	private static final int[] COLORS = { Color.parseColor("#00A1E9"), Color.parseColor("#F08300") };
	private static final float TOP = 100f;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLineChartData(new LineChartData(new ArrayList<Line>()));
	}

	/**
	 * Row i is line i and holds one value per month, from the first month; null clears the chart.
	 */
	public void setMonthScores(float[][] rows) {
		List<Line> lines = new ArrayList<Line>();
		List<AxisValue> months = new ArrayList<AxisValue>();
		float top = TOP;
		if (rows != null) {
			int points = 0;
			for (int i = 0; i < rows.length; i++) {
				float[] row = rows[i];
				if (row == null) {
					continue;
				}
				List<PointValue> values = new ArrayList<PointValue>();
				for (int j = 0; j < row.length; j++) {
					values.add(new PointValue(j, row[j]));
					top = Math.max(top, row[j]);
				}
				points = Math.max(points, row.length);
				Line line = new Line(values);
				line.setColor(COLORS[i % COLORS.length]);
				line.setShape(ValueShape.CIRCLE);
				line.setHasPoints(true);
				line.setHasLines(true);
				lines.add(line);
			}
			for (int j = 0; j < points; j++) {
				months.add(new AxisValue(j).setLabel((j + 1) + "月"));
			}
		}
		LineChartData data = new LineChartData(lines);
		data.setAxisXBottom(new Axis(months).setHasLines(true));
		data.setAxisYLeft(new Axis().setHasLines(true));
		setLineChartData(data);

		// The score axis always shows 0 to at least 100, whatever the values.
		Viewport viewport = new Viewport(getMaximumViewport());
		viewport.bottom = 0;
		viewport.top = top;
		setMaximumViewport(viewport);
		setCurrentViewport(viewport);
	}
}
