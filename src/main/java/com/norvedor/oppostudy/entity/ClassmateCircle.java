/*
 * Serializable post bean whose collection and object getters never return null. Each one creates
 * an empty list, map or object on first read and stores it, so items a caller adds to the result
 * stay on the post. Setters store whatever they are given, including null, and the next get
 * replaces a null with a new empty value. Plain fields such as counts, type and scope are returned
 * as set, so unset ints read 0.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classmate circle post entity
 */
public class ClassmateCircle implements Serializable {

    private int id;//post id
    private int targetId;
    private String content;
    private String scope;
    private String createdate;
    private String type;
    private int isNotPraise;
    private int zanTotal;//like number
    private int commentTotal;
    private boolean isflag;
    /**
     * Getter named after the field itself rather than with an "is" or "get" prefix.
     */
    public boolean isflag() {
		return isflag;
	}

	public void setIsflag(boolean isflag) {
		this.isflag = isflag;
	}

	private  ShareResourceData shareResourceData;
    /**
     * Both maps use Integer keys and String values and are created as HashMap when first read.
     */
    private Map<Integer, String> a_groups;
    private Map<Integer, String> a_users;
    private List<String> images;
    private List<Zan> zanList;
    private List<Comments> commentList;
    private List<String> iconPerm;
    private  User user;
    /**
     * Builds and stores an empty list when none is set, so reading twice returns the same list.
     */
    public List<String> getThumbnail() {
    	if(thumbnail==null){
    		thumbnail=new ArrayList<>();
    	}
		return thumbnail;
	}

	public void setThumbnail(List<String> thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Declared after its accessors; field order does not matter to Java.
	 */
	private List<String> thumbnail;



	/**
	 * Creates and keeps a fresh ShareResourceData when none was set, so callers cannot tell a
	 * missing share from an empty one.
	 */
	public ShareResourceData getShareResourceData() {
		if(shareResourceData==null){
			shareResourceData=new ShareResourceData();
		}
		return shareResourceData;
	}

	public void setShareResourceData(ShareResourceData shareResourceData) {
		this.shareResourceData = shareResourceData;
	}


    public List<String> getImages() {
    	if(images==null){
    		images=new ArrayList<>();
    	}
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}


	public List<Zan> getZanList() {
    	if(zanList==null){
    		zanList=new ArrayList<>();
    	}
		return zanList;
	}

	public void setZanList(List<Zan> zanList) {
		this.zanList = zanList;
	}

	public List<Comments> getCommentList() {
    	if(commentList==null){
    		commentList=new ArrayList<>();
    	}
		return commentList;
	}

	public void setCommentList(List<Comments> commentList) {
		this.commentList = commentList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
	
	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}


	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}


	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

 
	public int getIsNotPraise() {
		return isNotPraise;
	}

	public void setIsNotPraise(int isNotPraise) {
		this.isNotPraise = isNotPraise;
	}

	/**
	 * Same lazy default for the author: a post with no user gets a new empty User on first read.
	 */
	public User getUser() {
		if(user==null){
			user =new User();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Map<Integer, String> getA_users() {
		if(a_users==null){
			a_users = new HashMap<Integer, String>();
		}
		return a_users;
	}

	public void setA_users(Map<Integer, String> a_users) {
		this.a_users = a_users;
	}

	public Map<Integer, String> getA_groups() {
		if(a_groups==null){
			a_groups = new HashMap<Integer, String>();
		}
		return a_groups;
	}

	public void setA_groups(Map<Integer, String> a_groups) {
		this.a_groups = a_groups;
	}

	public List<String> getIconPerm() {
		if(iconPerm==null){
			iconPerm =new ArrayList<>();
		}
		return iconPerm;
	}

	public void setIconPerm(List<String> iconPerm) {
		this.iconPerm = iconPerm;
	}
}
