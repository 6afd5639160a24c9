package net.dortatra.sz.encoder;

import java.io.Serializable;

/**
 * A CMS column (频道): its name and icon.
 */
public class WlColumnBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = null;
	public String icon = null;
}
