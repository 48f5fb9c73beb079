/*
 * Holds the result of an app update check: version_code and version_name, a release_version_code,
 * an update_url with update_info text, and an mNeedUpdate flag. Each value is only stored and
 * returned; nothing here compares version codes or works out mNeedUpdate, so the flag holds
 * whatever was last set.
 */
package com.talribex.swingers.model.response;

public class UpdateResponse  extends HttpResponse {
    private static final long serialVersionUID = 5123742533678010191L;
    private int release_version_code;
    private boolean mNeedUpdate;
    private int version_code;
    private String version_name;
    private String update_url;
    private String update_info;

    public void setReleaseVersionCode(int release_version_code) {
        this.release_version_code = release_version_code;
    }

    public int getReleaseVersionCode() {
        return release_version_code;
    }

    /**
     * The flag is false until this is called.
     */
    public void setNeedUpdate(boolean needUpdate) {
        this.mNeedUpdate = needUpdate;
    }

    public boolean getNeedUpdate() {
        return mNeedUpdate;
    }

    public void setVersionCode(int version_code) {
        this.version_code = version_code;
    }

    public int getVersionCode() {
        return version_code;
    }

    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }

    public String getVersionName() {
        return version_name;
    }

    public void setUpdateUrl(String url) {
        this.update_url = url;
    }

    public String getUpdateUrl() {
        return update_url;
    }

    public void setUpdateInfo(String update_info) {
        this.update_info = update_info;
    }

    public String getUpdateInfo() {
        return update_info;
    }
}
