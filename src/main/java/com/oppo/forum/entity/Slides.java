package com.oppo.forum.entity;

/**
 * One slide of the forum home page's slide show; the names follow the JSON keys.
 */
public class Slides {
    private String id;
    private String itemid;
    private String title;
    private String pic;
    private String displayorder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }
}
