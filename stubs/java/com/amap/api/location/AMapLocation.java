// Stand-in for AMap's AMapLocation (AMap location SDK; it ships Android-only native libraries): a
// device fix with AMap's error code and the province and city from Android's Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 0 for a fix; else as AMapLocationClient reports it. */
    private int errorCode;
    private String province = "";
    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province == null ? "" : province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }
}
