/*
 * A title with its details text; PrivilegeResponse returns a list of them.
 */
package com.talribex.swingers.model.entity;

public class Privilege implements IEntity {
    private static final long serialVersionUID = 1L;

    public String title;
    public String details;
}
