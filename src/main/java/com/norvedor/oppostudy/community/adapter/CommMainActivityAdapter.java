/*
 * Feeds a pager with three fragments built once with the adapter: position 0 is classmateCircle, 1
 * is marketShareFragment and 2 is forum. The page count and titles come from
 * CommMainActivity.tabTitle, and the getters return the same instances the pager shows.
 */
package com.norvedor.oppostudy.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvedor.oppostudy.community.ClassmateCircleActivty;
import com.norvedor.oppostudy.community.CommMainActivity;
import com.norvedor.oppostudy.community.Forum;
import com.norvedor.oppostudy.community.MarketShareFragment;

public class CommMainActivityAdapter extends FragmentPagerAdapter {
	public CommMainActivityAdapter(FragmentManager fm) {
		super(fm);
	}

	
	ClassmateCircleActivty classmateCircle = new ClassmateCircleActivty();
	Forum forum = new Forum();
	MarketShareFragment marketShareFragment = new MarketShareFragment();

	public ClassmateCircleActivty getClassmateCircle() {
		return classmateCircle;
	}

	public Forum getForum() {
		return forum;
	}

	public MarketShareFragment getMarketShareFragment() {
		return marketShareFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0, 1 or 2 returns null, so tabTitle must not have more than
		// three entries.
		Fragment ft = null;
		switch (position) {
		case 0:
			ft = classmateCircle;
			break;
		case 1:
			ft = marketShareFragment;
			break;
		case 2:
			ft = forum;
			break;
		}
		return ft;
	}

	@Override
	public int getCount() {
		return CommMainActivity.tabTitle.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CommMainActivity.tabTitle[position];
	}


}
