package com.talribex.swingers.model.entity;

/**
 * One of the current user's own posts: a Timeline with its time and counts.
 */
public class MyTimeline extends Timeline {
    private static final long serialVersionUID = 1L;

    public long ctime;
    public int read_count;
    public int comment_count;
}
