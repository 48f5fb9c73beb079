/*
 * Holds large_pic_url only.
 */
package com.talribex.swingers.model.response;

public class LargePictureResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String large_pic_url;

    /**
     * The accessors keep the field's snake_case spelling, unlike the camelCase accessors of the
     * other responses.
     */
    public String getLarge_pic_url() {
        return large_pic_url;
    }

    public void setLarge_pic_url(String large_pic_url) {
        this.large_pic_url = large_pic_url;
    }
}
