/*
 * Holds the MediaBean list of one page. The list is null until setList is called; DataManager
 * always sets a new list.
 */
package net.dortatra.sz.mop5.sdk.media;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a column's media list.
 */
public class MediaListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<MediaBean> list = null;

	public void setList(ArrayList<MediaBean> list) {
		this.list = list;
	}

	public ArrayList<MediaBean> getList() {
		return list;
	}
}
