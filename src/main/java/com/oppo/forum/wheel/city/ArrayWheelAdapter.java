package com.oppo.forum.wheel.city;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的数组适配器: shows the items of an array as text, one line each.
 * 
 * @param <T>
 *            the type of the items; each is shown by its toString
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    /** text size, in sp */
    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    /** top and bottom padding of an item, in dp */
    private static final int ITEM_PADDING = 8;

    protected Context context;
    private T[] items;
    private int textSize = DEFAULT_TEXT_SIZE;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Sets the size of the items' text, in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        observable.notifyChanged();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return getItemView(item == null ? "" : item.toString(), cachedView, parent);
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return getItemView("", cachedView, parent);
    }

    /**
     * Gives the view that shows text, reusing cachedView when it can.
     */
    protected View getItemView(CharSequence text, View cachedView, ViewGroup parent) {
        TextView view;
        if (cachedView instanceof TextView) {
            view = (TextView) cachedView;
        } else {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // one line, but no horizontal scrolling: the wheel draws its items without a window
            view.setLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextColor(DEFAULT_TEXT_COLOR);
            int padding = (int) (ITEM_PADDING * context.getResources().getDisplayMetrics().density + 0.5f);
            view.setPadding(0, padding, 0, padding);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setText(text);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
