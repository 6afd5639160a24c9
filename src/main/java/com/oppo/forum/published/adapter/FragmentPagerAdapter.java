/*
 * Supplies the pages of a face picker pager. Each page is a FaceItemFragment built with its
 * 1-based page number, the shared handler and the face type. The constructor creates every page
 * for the given type up front, and getItem maps a 0-based pager position to the matching field.
 * getCount returns the same number of pages the constructor filled, so the pager only asks for
 * built pages. A type outside 1 to 4 yields zero pages.
 */
package com.oppo.forum.published.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.oppo.forum.published.FaceItemFragment;

/**
 * @Description:适配fragment
 * 
 */
public class FragmentPagerAdapter extends
		android.support.v4.app.FragmentPagerAdapter {
	private FaceItemFragment faceItemFragment1;// 第一页
	private FaceItemFragment faceItemFragment2;// 第二页
	private FaceItemFragment faceItemFragment3;// 第三页
	private FaceItemFragment faceItemFragment4;// 第四页
	private FaceItemFragment faceItemFragment5;// 第五页
	private FaceItemFragment faceItemFragment6;// 第六页
	private FaceItemFragment faceItemFragment7;// 第七页
	private FaceItemFragment faceItemFragment8;// 第八页
	private int faceType = 0;// 表情类型(1-2) (2-4)

	public FragmentPagerAdapter(FragmentManager fm, Handler handler,
			int faceType) {
		super(fm);
		this.faceType = faceType;
		// Types 2 and 3 both build four pages and type 4 builds all eight. Fields for pages beyond
		// the type's count stay null.
		if (faceType == 1) {
			faceItemFragment1 = new FaceItemFragment(1, handler, faceType);
			faceItemFragment2 = new FaceItemFragment(2, handler, faceType);
		} else if (faceType == 2) {
			faceItemFragment1 = new FaceItemFragment(1, handler, faceType);
			faceItemFragment2 = new FaceItemFragment(2, handler, faceType);
			faceItemFragment3 = new FaceItemFragment(3, handler, faceType);
			faceItemFragment4 = new FaceItemFragment(4, handler, faceType);
		} else if (faceType == 3) {
			faceItemFragment1 = new FaceItemFragment(1, handler, faceType);
			faceItemFragment2 = new FaceItemFragment(2, handler, faceType);
			faceItemFragment3 = new FaceItemFragment(3, handler, faceType);
			faceItemFragment4 = new FaceItemFragment(4, handler, faceType);
		} else if (faceType == 4) {
			faceItemFragment1 = new FaceItemFragment(1, handler, faceType);
			faceItemFragment2 = new FaceItemFragment(2, handler, faceType);
			faceItemFragment3 = new FaceItemFragment(3, handler, faceType);
			faceItemFragment4 = new FaceItemFragment(4, handler, faceType);
			faceItemFragment5 = new FaceItemFragment(5, handler, faceType);
			faceItemFragment6 = new FaceItemFragment(6, handler, faceType);
			faceItemFragment7 = new FaceItemFragment(7, handler, faceType);
			faceItemFragment8 = new FaceItemFragment(8, handler, faceType);
		}

	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = faceItemFragment1;
			break;
		case 1:
			f = faceItemFragment2;
			break;
		case 2:
			f = faceItemFragment3;
			break;
		case 3:
			f = faceItemFragment4;
			break;
		case 4:
			f = faceItemFragment5;
			break;
		case 5:
			f = faceItemFragment6;
			break;
		case 6:
			f = faceItemFragment7;
			break;
		case 7:
			f = faceItemFragment8;
			break;
		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (faceType == 1) {
			count = 2;
		} else if (faceType == 2) {
			count = 4;
		} else if (faceType == 3) {
			count = 4;
		} else if (faceType == 4) {
			count = 8;
		}
		return count;
	}

}
