package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as shown on classmate circle posts, comments and notes. Serializable, as posts and comments
 * travel in intents.
 */
public class User implements Serializable {
	private int id;
	private String name;
	private String loginName;
	private String nickName;
	private String img;
	private String backgroundimg;
	private List<String> iconPerm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBackgroundimg() {
		return backgroundimg;
	}

	public void setBackgroundimg(String backgroundimg) {
		this.backgroundimg = backgroundimg;
	}

	/**
	 * Never null: a missing list is replaced by an empty one and stored, so items added to the
	 * returned list stay on the object.
	 */
	public List<String> getIconPerm() {
		if (iconPerm == null) {
			iconPerm = new ArrayList<String>();
		}
		return iconPerm;
	}
}
