/*
 * Holds a single url string; it has the same shape as UrlResponse but is a separate type.
 */
package com.talribex.swingers.model.response;

public class AppCertResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
