/*
 * The same filter as StrangerCondition without area: type, minAge, maxAge, province and city.
 */
package com.talribex.swingers.model.entity;

public class UserSearchCondition implements IEntity {
    private static final long serialVersionUID = 1L;

    public int type;
    public int minAge;
    public int maxAge;
    public String province;
    public String city;
}
