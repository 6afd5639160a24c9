/*
 * A serializable media item holding an id and a title, which DataManager.getMediaList fills from
 * each entry of the server's list.
 */
package net.dortatra.sz.mop5.sdk.media;

import java.io.Serializable;

/**
 * One media item of a column's list.
 */
public class MediaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id = 0;
	private String title = "";

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		// Appends the fields to Object's default identity string.
		String ret = "[MediaBean=" + super.toString();
		ret += "\n\tid=" + id;
		ret += "\n\ttitle=" + title;
		ret += "]";
		return ret;
	}
}
