/*
 * Supplies a pager with three TheLatestTopicsFargment pages that are all created once in the
 * constructor. notifyDataSetChanged stores the page count in mChildCount. Each following
 * getItemPosition call spends one unit of it and reports the page as gone, and after that the
 * default answer returns.
 */
package com.oppo.forum.home.daapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oppo.forum.home.TheLatestTopicsFargment;

import java.util.ArrayList;

public class HomeForumTableAdapter extends FragmentPagerAdapter {

	/**
	 * Stays 0 until notifyDataSetChanged runs, so getItemPosition keeps the default behaviour
	 * before then.
	 */
	private int mChildCount = 0;

	private ArrayList<Fragment> mFragment = new ArrayList<Fragment>();

	public HomeForumTableAdapter(FragmentManager fm) {
		super(fm);
		mFragment.add(new TheLatestTopicsFargment());

		mFragment.add(new TheLatestTopicsFargment());

		mFragment.add(new TheLatestTopicsFargment());
	}

	@Override
	public Fragment getItem(int index) {

		return mFragment.get(index);
	}

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	// Forces the pager to recreate every page once after a data change
	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		// Fixed at 3 to match the three fragments added in the constructor.
		return 3;
	}
}
