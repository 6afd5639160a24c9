package net.dortatra.sz.mop5.sdk.column;

import java.io.Serializable;

/**
 * A column of the mop5 server; pid is the id of its parent column (0 for a top-level one).
 */
public class ColumnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id = 0;
	private int pid = 0;
	private String title = "";

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		String ret = "[ColumnBean=" + super.toString();
		ret += "\n\tid=" + id;
		ret += "\n\tpid=" + pid;
		ret += "\n\ttitle=" + title;
		ret += "]";
		return ret;
	}
}
