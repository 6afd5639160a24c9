package com.norvedor.oppostudy;

import android.support.v4.app.Fragment;

/**
 * Base of the pager pages that load their data only when they come on screen. The ViewPager
 * tells each page whether it is the current one through setUserVisibleHint. A subclass sets its
 * own isPrepared once onCreateView has built the view, then calls lazyLoad, which returns early
 * until the page is prepared, visible and still has isFirst set.
 */
public abstract class LazyFragment extends Fragment {

	/**
	 * True while the pager shows this page.
	 */
	protected boolean isVisible;

	/**
	 * Starts true. A subclass clears it once lazyLoad has loaded, and sets it again to make the
	 * next lazyLoad run load once more.
	 */
	protected boolean isFirst = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			onVisible();
		}
	}

	/**
	 * Runs each time the page becomes the current one. Subclasses that override it call super,
	 * which tries lazyLoad.
	 */
	protected void onVisible() {
		lazyLoad();
	}

	protected abstract void lazyLoad();
}
