/*
 * A response that carries one upload_token string next to the base status fields.
 */
package com.talribex.swingers.model.response;

public class TokenResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String upload_token;

    public void setUploadToken(String upload_token) {
        this.upload_token = upload_token;
    }

    public String getUploadToken() {
        return upload_token;
    }
}
