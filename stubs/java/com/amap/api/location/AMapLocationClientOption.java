// Stand-in for AMap's AMapLocationClientOption (AMap location SDK; it ships Android-only native
// libraries): the mode and whether a client reports once or every interval.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** High accuracy: both the GPS and the network provider are asked. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }
}
