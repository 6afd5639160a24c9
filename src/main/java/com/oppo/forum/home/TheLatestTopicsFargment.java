/*
 * Shows a fragment whose content is the inflated forum_thelatesttopicsfargment layout.
 * onCreateView stores the host activity and the view in fields and inflates with no parent, so the
 * container argument goes unused.
 */
package com.oppo.forum.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvedor.oppostudy.R;

public class TheLatestTopicsFargment extends Fragment {
    View view;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        view = LayoutInflater.from(activity).inflate(R.layout.forum_thelatesttopicsfargment, null);
        return view;
    }
}
