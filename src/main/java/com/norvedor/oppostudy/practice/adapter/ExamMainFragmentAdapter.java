/*
 * Serves a list of fragments to a pager and keeps the list pointing at the fragment instances the
 * fragment manager really holds. notifyDataSetChanged resets each fragment of the three known
 * types, then arms a countdown that getItemPosition spends, one page at a time.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvedor.oppostudy.practice.ExamMainActivity;
import com.norvedor.oppostudy.practice.ExaminationFragments;
import com.norvedor.oppostudy.practice.SurveyFragments;
import com.norvedor.oppostudy.practice.TrainingFragment;

import java.util.List;

/**
 * Pages the fragments that ExamMainActivity builds, in list order. A data change re-arms each
 * page's first load and makes the pager rebuild every page once, so a project switch reloads them.
 */
public class ExamMainFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	/**
	 * Pages still to be reported as gone since the last data change.
	 */
	private int mChildCount = 0;

	public ExamMainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// The manager may return a fragment it restored rather than the list's own, so the list is
		// updated to the one in use and later setIsFirst calls reach it.
		fragments.set(position, (Fragment) item);
		return item;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The activity's static title array must have an entry for every fragment position.
		return ExamMainActivity.tabTitle[position];
	}

	@Override
	public void notifyDataSetChanged() {
		for (Fragment f : fragments) {
			if (f instanceof ExaminationFragments) {
				((ExaminationFragments) f).setIsFirst();
			} else if (f instanceof SurveyFragments) {
				((SurveyFragments) f).setIsFirst();
			} else if (f instanceof TrainingFragment) {
				((TrainingFragment) f).setIsFirst();
			}
		}
		// One POSITION_NONE per page: with 3 fragments, the next 3 getItemPosition calls report a
		// page as gone, and later calls fall back to the default answer.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
}
