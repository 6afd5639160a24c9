package com.oppo.forum.wheel;

import android.util.DisplayMetrics;
import android.view.View;

import com.norvedor.oppostudy.R;
import com.oppo.forum.wheel.city.ArrayWheelAdapter;
import com.oppo.forum.wheel.city.OnWheelChangedListener;
import com.oppo.forum.wheel.city.WheelView;

import java.util.Calendar;

/**
 * 日期选择: the year, month and day wheels (ids year, month and day) of a date picker view. The
 * day wheel holds the days of the chosen month.
 */
public class WheelMain {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;
    private ArrayWheelAdapter<String> dayAdapter;
    /** text size of the wheels, in sp; 0 keeps the adapters' own */
    private int textSize = 0;
    /** the screen's height, set by the user of the picker */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * Shows the date on the wheels.
     * 
     * @param month
     *            the month from 0 (January), as Calendar gives it
     * @param day
     *            the day of the month from 1
     */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);

        yearAdapter = new ArrayWheelAdapter<String>(view.getContext(), numbers(START_YEAR, END_YEAR));
        wv_year.setViewAdapter(yearAdapter);
        wv_year.setCurrentItem(year - START_YEAR);

        monthAdapter = new ArrayWheelAdapter<String>(view.getContext(), numbers(1, 12));
        wv_month.setViewAdapter(monthAdapter);
        wv_month.setCurrentItem(month);

        updateDays();
        wv_day.setCurrentItem(day - 1);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    /**
     * Fills the day wheel with the days of the chosen year and month, keeping the chosen day where
     * the month has it.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = wv_day.getCurrentItem();
        dayAdapter = new ArrayWheelAdapter<String>(view.getContext(), numbers(1, days));
        if (textSize > 0) {
            dayAdapter.setTextSize(textSize);
        }
        wv_day.setViewAdapter(dayAdapter);
        wv_day.setCurrentItem(Math.min(current, days - 1));
    }

    private static String[] numbers(int from, int to) {
        String[] numbers = new String[to - from + 1];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = String.valueOf(from + i);
        }
        return numbers;
    }

    /**
     * Sets the size of the wheels' text.
     * 
     * @param size
     *            the size in pixels
     */
    public void setTextSize(int size) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        textSize = Math.max(1, (int) (size / dm.scaledDensity + 0.5f));
        yearAdapter.setTextSize(textSize);
        monthAdapter.setTextSize(textSize);
        dayAdapter.setTextSize(textSize);
    }

    public String getSelectYear() {
        return String.valueOf(START_YEAR + wv_year.getCurrentItem());
    }

    /**
     * @return the chosen month from 1 (January)
     */
    public String getSelectMonth() {
        return String.valueOf(wv_month.getCurrentItem() + 1);
    }

    public String getSelectDay() {
        return String.valueOf(wv_day.getCurrentItem() + 1);
    }
}
