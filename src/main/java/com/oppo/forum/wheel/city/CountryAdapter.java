/*
 * Shows the province names of AddressData on a wheel, building each row from the
 * wheelcity_country_layout layout rather than the plain TextView of the base adapter, while item
 * lookup and empty rows still come from the base class.
 */
package com.oppo.forum.wheel.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

/**
 * 省份滚轮的适配器: the provinces of {@link AddressData}, each in a wheelcity_country_layout row.
 */
public class CountryAdapter extends ArrayWheelAdapter<String> {

    public CountryAdapter(Context context) {
        super(context, AddressData.PROVINCES);
    }

    @Override
    protected View getItemView(CharSequence text, View cachedView, ViewGroup parent) {
        View view = cachedView;
        // Only a missing view is inflated; a cached view is reused as given and just gets the new
        // name.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wheelcity_country_layout, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.wheelcity_country_name);
        name.setText(text);
        return view;
    }
}
