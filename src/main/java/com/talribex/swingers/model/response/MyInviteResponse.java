/*
 * A response with three strings, my_invite_url, apply_seller_url and info, each with a getter and
 * setter named after the field with its underscores. Nothing is checked or derived here.
 */
package com.talribex.swingers.model.response;

public class MyInviteResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String my_invite_url;
    private String apply_seller_url;
    private String info;

    public String getApply_seller_url() {
        return apply_seller_url;
    }

    public void setApply_seller_url(String apply_seller_url) {
        this.apply_seller_url = apply_seller_url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMy_invite_url() {
        return my_invite_url;
    }

    public void setMy_invite_url(String my_invite_url) {
        this.my_invite_url = my_invite_url;
    }
}
