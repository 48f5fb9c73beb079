/*
 * A photo's pid and URL, its mtime as a string, an int status and info text.
 */
package com.talribex.swingers.model.entity;

public class Photo implements IEntity {
    private static final long serialVersionUID = 1L;

    public String pid;
    public String url;
    public String mtime;
    public int status;
    public String info;
}
