/*
 * Keeps the fields of both kinds of subscription entry in one flat class, each with a getter and
 * setter that pass the value through unchanged. Which fields are filled depends on the caller;
 * unset text reads null and unset numbers read 0.
 */
package com.norvedor.oppostudy.entity;

/**
 * An entry of a subscription: a subscribable item (name, description, subscribed state) or one of
 * its articles and courses (resource, type, url).
 */
public class MySubscriptionDiscovers {
	/**
	 * id is a separate field from resId and subscribeId; nothing here keeps them distinct or
	 * equal.
	 */
	private int id;
	private String name;
	private String nameShort;
	private String description;
	private String img;
	// 1 when the user has subscribed
	private int isSubscribe;
	/**
	 * 0 until set; no method ties it to isSubscribe, so a caller that changes one sets the other
	 * as well.
	 */
	private int subscribeId;
	private String content;
	/**
	 * type, rescode and resource are plain text with no fixed set of values checked here.
	 */
	private String type;
	private String rescode;
	private String resource;
	private String url;
	/**
	 * resId and modId read 0 when unset, so 0 cannot be told apart from a missing value.
	 */
	private int resId;
	private int modId;
	/**
	 * Plain int counters with no bounds check; each changed count is written back through its
	 * setter.
	 */
	private int zanTotal;
	private int commentTotal;
	/**
	 * Both dates are unparsed text; nothing here orders or compares them.
	 */
	private String createDate;
	private String publishDate;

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

	public String getNameShort() {
		return nameShort;
	}

	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(int isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public int getSubscribeId() {
		return subscribeId;
	}

	public void setSubscribeId(int subscribeId) {
		this.subscribeId = subscribeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getModId() {
		return modId;
	}

	public void setModId(int modId) {
		this.modId = modId;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
}
