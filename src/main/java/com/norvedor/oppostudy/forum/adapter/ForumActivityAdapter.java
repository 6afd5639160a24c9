/*
 * Pages between the hot and newest forum tabs of one project, creating both fragments up front and
 * keeping references so it can reload them. Page count and titles come from
 * ForumActivity.tabTitle, while getItem maps only positions 0 and 1.
 */
package com.norvedor.oppostudy.forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvedor.oppostudy.forum.ForumActivity;
import com.norvedor.oppostudy.forum.TypeNewForum;
import com.norvedor.oppostudy.forum.TypehotForum;

public class ForumActivityAdapter extends FragmentPagerAdapter {
	private TypehotForum hotForum;
	private TypeNewForum newForum;
	private int projectId;

	public TypehotForum getHotForum() {
		return hotForum;
	}

	public TypeNewForum getNewForum() {
		return newForum;
	}

	public ForumActivityAdapter(FragmentManager fm, int projectId) {
		super(fm);
		this.projectId = projectId;
		this.hotForum = TypehotForum.newInstance(projectId);
		this.newForum = TypeNewForum.newInstance(projectId);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment ft = null;
		switch (position) {
		case 0:
			ft = hotForum;
			break;
		case 1:
			ft = newForum;
			break;
		}
		return ft;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The FragmentManager may hand back fragments it restored itself; keep references to those.
		Object item = super.instantiateItem(container, position);
		if (position == 0 && item instanceof TypehotForum) {
			hotForum = (TypehotForum) item;
		} else if (position == 1 && item instanceof TypeNewForum) {
			newForum = (TypeNewForum) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		// getItem returns a fragment only for positions 0 and 1, so the count here must stay at
		// two or less.
		return ForumActivity.tabTitle.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ForumActivity.tabTitle[position];
	}

	@Override
	public void notifyDataSetChanged() {
		// Each held fragment reloads its current page with no dialog and no cache before the
		// pager's own refresh.
		if (hotForum != null) {
			hotForum.getData("false", false);
		}
		if (newForum != null) {
			newForum.getData("false", false);
		}
		super.notifyDataSetChanged();
	}
}
