/*
 * A user profile that does not extend BaseUser, so equality is by identity, not by uid. It has
 * type, age, province, city and area, job and qq.
 */
package com.talribex.swingers.model.entity;

public class StrangeUser implements IEntity {
    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickname;
    public int type;
    public int age;
    public String province;
    public String city;
    public String area;
    public String job;
    public String qq;
}
