/*
 * Process-wide holder for a flag derived from the update-check response, readable by any screen
 * through getInstance().
 */
package com.talribex.swingers.util;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.response.UpdateResponse;

public class UpdateManager {

    private static UpdateManager instance;

    public static UpdateManager getInstance() {
        // Locks only while the instance is still null. Later calls return the existing instance
        // without synchronizing.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    private boolean updateAvailable = false;

    public void onUpdateResponse(UpdateResponse response) {
        // A null or failed response leaves the previous flag unchanged.
        if (response == null || !response.isOk()) {
            return;
        }

        // The flag is true when the response's release version code is lower than this install's
        // version code. For example, 12 versus 15 sets true, and equal codes set false.
        boolean updateAvailable = response.getReleaseVersionCode() < DensityUtil.getVersionCode(SwingersApplication.getInstance());
        setUpdateAvailable(updateAvailable);
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }
}
