// Stand-in for the EaseMob (Hyphenate) chat SDK, which ships Android-only native libraries:
// the result callback of an asynchronous client call or of a message's send / download.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
