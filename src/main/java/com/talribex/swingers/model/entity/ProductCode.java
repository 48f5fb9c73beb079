/*
 * A pid with a code_url and a product_price string.
 */
package com.talribex.swingers.model.entity;

public class ProductCode implements IEntity {
    private static final long serialVersionUID = 1L;

    public String pid;
    public String code_url;
    public String product_price;
}
