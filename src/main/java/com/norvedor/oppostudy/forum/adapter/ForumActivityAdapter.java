package com.norvedor.oppostudy.forum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvedor.oppostudy.forum.ForumActivity;
import com.norvedor.oppostudy.forum.TypeNewForum;
import com.norvedor.oppostudy.forum.TypehotForum;

/**
 * Both tab fragments are created once and reused. getItem always hands back these same instances
 * rather than new ones.
 */
public class ForumActivityAdapter extends FragmentPagerAdapter {
	private TypehotForum examinationFragments;
	private TypeNewForum surveyFragments;
	private int projectId;

	public TypehotForum getExaminationFragments() {
		return examinationFragments;
	}

	public TypeNewForum getSurveyFragments() {
		return surveyFragments;
	}

	public ForumActivityAdapter(FragmentManager fm, int projectId) {
		super(fm);
		this.projectId = projectId;
		this.examinationFragments = TypehotForum.newInstance(projectId);
		this.surveyFragments = TypeNewForum.newInstance(projectId);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment ft = null;
		// Only positions 0 and 1 map to a fragment. Any other position returns null, so tabTitle
		// must not list more than two tabs.
		switch (position) {
		case 0:
			ft = examinationFragments;
			break;
		case 1:
			ft = surveyFragments;
			break;
		}
		return ft;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The FragmentManager may hand back fragments it restored itself; keep references to those.
		Object item = super.instantiateItem(container, position);
		if (position == 0 && item instanceof TypehotForum) {
			examinationFragments = (TypehotForum) item;
		} else if (position == 1 && item instanceof TypeNewForum) {
			surveyFragments = (TypeNewForum) item;
		}
		return item;
	}

	@Override
	public int getCount() {
		return ForumActivity.tabTitle.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ForumActivity.tabTitle[position];
	}

	@Override
	public void notifyDataSetChanged() {
		if (examinationFragments != null) {
			examinationFragments.getData("false", false);
		}
		if (surveyFragments != null) {
			surveyFragments.getData("false", false);
		}
		super.notifyDataSetChanged();
	}
}
