// Stand-in for the EaseMob (Hyphenate) chat SDK: content that is a file. A sent file is uploaded to
// the stand-in server (remote url); a received one is downloaded to a local file.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMFileMessageBody extends EMMessageBody {
    String localUrl;
    String remoteUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("url", remoteUrl);
        json.put("file", localUrl == null ? null : new java.io.File(localUrl).getName());
    }
}
