/*
 * A photo's pid, URL and info, plus a destroyed flag.
 */
package com.talribex.swingers.model.entity;

public class PhotoDetail implements IEntity {
    private static final long serialVersionUID = 1L;

    public String pid;
    public String url;
    public String info;
    public boolean destroyed;
}
