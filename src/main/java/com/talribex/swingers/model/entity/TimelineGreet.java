/*
 * A greeting on a post: its id, content, ctime and source string, the sending User and the
 * Timeline it refers to.
 */
package com.talribex.swingers.model.entity;

public class TimelineGreet implements IEntity {
    private static final long serialVersionUID = 1L;

    public String greet_id;
    public String content;
    public long ctime;
    public String source;
    public User user;
    public Timeline timeline;
}
