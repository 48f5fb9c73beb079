/*
 * A product's id, name and price, all strings, with alipay and wechat string fields;
 * ProductResponse holds an array of them.
 */
package com.talribex.swingers.model.entity;

public class Product implements IEntity {
    private static final long serialVersionUID = 1L;

    public String product_id;
    public String product_name;
    public String product_price;
    public String alipay;
    public String wechat;
}
