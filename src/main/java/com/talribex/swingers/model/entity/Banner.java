/*
 * Serializable banner record: an int type, a title, image and link URLs, a timeline_type and an
 * int badge.
 */
package com.talribex.swingers.model.entity;

public class Banner implements IEntity {
    private static final long serialVersionUID = 1L;

    public int type;
    public String title;
    public String image_url;
    public String url;
    public int timeline_type;
    public int badge;
}
