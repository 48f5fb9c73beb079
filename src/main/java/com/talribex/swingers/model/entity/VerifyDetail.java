/*
 * An int verify_status with its expiry date kept as a string.
 */
package com.talribex.swingers.model.entity;

public class VerifyDetail implements IEntity {
    private static final long serialVersionUID = 1L;

    public int verify_status;
    public String verify_expire_date;
}
