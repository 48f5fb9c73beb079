/*
 * Keeps the last located coordinates, their timestamps and the province and city; isNeedLocate
 * decides whether a new fix is due.
 */
package com.talribex.swingers.model.entity;

public class RealTimeLocations implements IEntity{
    private static final long serialVersionUID = 1L;

    public double lat;
    public double lng;
    public long locateTimeInMills;
    public long updateTimeInMills;
    public LatLng latlng;
    public String province;
    public String city;

    // 距上次定位超过 5 分钟则需要重新定位
    public boolean isNeedLocate() {
        // 300000 ms is 5 minutes; a locateTimeInMills still at 0 makes this true.
        return System.currentTimeMillis() - locateTimeInMills > 300000L;
    }
}
