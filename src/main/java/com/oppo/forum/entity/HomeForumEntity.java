/*
 * Pairs a Forum_ThreadList and a Slides object in one container; both references stay null until
 * their setters run and are returned exactly as stored.
 */
package com.oppo.forum.entity;

// 论坛首页

public class HomeForumEntity {
    private Forum_ThreadList forum_threadlist;

    private Slides slides;

    public Forum_ThreadList getForum_threadlist() {
        return forum_threadlist;
    }

    public void setForum_threadlist(Forum_ThreadList forum_threadlist) {
        this.forum_threadlist = forum_threadlist;
    }

    public Slides getSlides() {
        return slides;
    }

    public void setSlides(Slides slides) {
        this.slides = slides;
    }
}
