// Stand-in for Qiniu's ResponseInfo (Qiniu Android SDK; the real SDK uploads to fixed internet
// hosts): the outcome of one upload to the stand-in server.
package com.qiniu.android.http;

public final class ResponseInfo {
    /** HTTP status of the upload, or -1 when no answer came. */
    public final int statusCode;
    /** Null on success, else why the upload failed. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
