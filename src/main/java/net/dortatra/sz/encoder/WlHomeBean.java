package net.dortatra.sz.encoder;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the CMS home page: a column and its programmes.
 */
public class WlHomeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public WlColumnBean wlcolumn = null;
	public List<WlBean> wlbeanList = null;
}
