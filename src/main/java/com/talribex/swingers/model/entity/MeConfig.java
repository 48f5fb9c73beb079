/*
 * A single key/value string pair; LoginResponse carries an array of them.
 */
package com.talribex.swingers.model.entity;

public class MeConfig implements IEntity {
    private static final long serialVersionUID = 1L;

    public String key;
    public String value;
}
