/*
 * Checked exception that wraps an HttpResponse and uses its msg as the exception message, so the
 * response passed in must be non-null.
 */
package com.talribex.swingers.exception;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * 类描述：包含响应信息的异常
 */
public class ResponseException extends Exception {
    /*http 响应数据*/
    private HttpResponse response;

    public ResponseException(HttpResponse response) {
        super(response.getMsg());
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
