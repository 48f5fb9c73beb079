// Stand-in for Qiniu's UploadOptions (Qiniu Android SDK; the real SDK uploads to fixed internet
// hosts): the optional extra upload settings; the app passes none (null).
package com.qiniu.android.storage;

public final class UploadOptions {
}
