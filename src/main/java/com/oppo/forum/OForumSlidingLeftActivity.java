/*
 * Sets up a window with no title bar and keeps a LayoutInflater, but shows no content of its own.
 */
package com.oppo.forum;

import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.lxh.util.activity.LXH_FragmentActivity;

public class OForumSlidingLeftActivity extends LXH_FragmentActivity {
	private LayoutInflater mInflater = null;

	@Override
	public void setView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The inflater is kept in a field, while the layout parameters built next stay local to
		// this method.
		mInflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

}
