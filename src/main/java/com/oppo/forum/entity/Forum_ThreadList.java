package com.oppo.forum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of forum threads (forum_threadlist); empty until a page is set (the list adapters read it from the start).
 */
public class Forum_ThreadList {
    private List<ForumList> list = new ArrayList<ForumList>();

    public List<ForumList> getList() {
        return list;
    }

    public void setList(List<ForumList> list) {
        this.list = list;
    }
}
