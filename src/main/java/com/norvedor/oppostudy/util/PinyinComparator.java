package com.norvedor.oppostudy.util;

import com.norvedor.oppostudy.entity.MyFriendListEntity;

import java.util.Comparator;

/**
 * 按首字母排序: A to Z, with "#" (names that start with no letter) last.
 */
public class PinyinComparator implements Comparator<MyFriendListEntity> {

	public int compare(MyFriendListEntity o1, MyFriendListEntity o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		boolean other1 = "#".equals(s1);
		boolean other2 = "#".equals(s2);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return s1.compareTo(s2);
	}
}
