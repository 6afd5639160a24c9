/*
 * Serializable holder for an area's numeric id and title, defaulting to 0 and an empty string,
 * with a multi-line toString that starts with Object's default identity text.
 */
package net.dortatra.sz.mop5.sdk.area;

import java.io.Serializable;

public class AreaBean implements Serializable {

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
		String ret = "[AreaBean=" + super.toString();
		ret += "\n\tid=" + id;
		ret += "\n\ttitle=" + title;
		ret += "]";
		return ret;
	}
}
