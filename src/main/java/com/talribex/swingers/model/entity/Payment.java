/*
 * A payment record: product name, with price and ctime held as strings, plus des and an int
 * status.
 */
package com.talribex.swingers.model.entity;

public class Payment implements IEntity {
    private static final long serialVersionUID = 1L;

    public String product_name;
    public String product_price;
    public String ctime;
    public String des;
    public int status;
}
