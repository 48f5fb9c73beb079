/*
 * A response that carries a single int, enable_num, on top of the HttpResponse status fields.
 */
package com.talribex.swingers.model.response;

public class ChatEnableNumResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private int enable_num;

    public int getEnableNum() {
        return enable_num;
    }

    public void setEnableNum(int enable_num) {
        this.enable_num = enable_num;
    }
}
