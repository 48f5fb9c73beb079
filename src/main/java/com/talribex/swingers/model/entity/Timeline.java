/*
 * A post with its id, content, author and an is_anonymous flag. It has three picture lists: small
 * URLs, large keys and large URLs. MyTimeline extends it with time and counts.
 */
package com.talribex.swingers.model.entity;

import java.util.List;

public class Timeline implements IEntity {
    private static final long serialVersionUID = 1L;

    public String timeline_id;
    public String content;
    public User user;
    public boolean is_anonymous;
    public List<String> min_picture_urls;
    public List<String> large_picture_keys;
    public List<String> large_picture_urls;
}
