/*
 * Wraps one lazily built AMapLocationClient in an application-wide singleton. startLocating builds
 * the client on first use, with high-accuracy one-shot options and this object as listener, then
 * asks for a fix. Each answer arrives in onLocationChanged, which either forwards the error code
 * or turns the fix into a RealTimeLocations, stores it on SwingersApplication and passes it to the
 * callback. Only one callback is held, so setCallback replaces any earlier one.
 */
package com.talribex.swingers.util;

import android.Manifest;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.LatLng;
import com.talribex.swingers.model.entity.RealTimeLocations;

/**
 * One location fix at a time through the map SDK's location client. A fix becomes the app's
 * current location (SwingersApplication.setLocation) and goes to the callback; a failure reports
 * the SDK's error code.
 */
public class LocationTracker implements AMapLocationListener {
    private static LocationTracker instance;

    private final Context context;
    private AMapLocationClient client;
    private LocationCallback callback;
    private boolean permissionsGranted;

    public interface LocationCallback {
        void onLocationUpdated(RealTimeLocations location);

        void onLocationError(int errorCode);
    }

    public static synchronized LocationTracker getInstance(Context context) {
        // Stores the application context, so the long-lived singleton holds no reference to the
        // calling activity.
        if (instance == null) instance = new LocationTracker(context.getApplicationContext());
        return instance;
    }

    private LocationTracker(Context context) {
        this.context = context;
    }

    public boolean hasPermissions() {
        // True once setPermissionsGranted(true) has been called, whatever the live check would
        // say; otherwise the system is asked about ACCESS_FINE_LOCATION.
        return permissionsGranted
                || PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void setPermissionsGranted(boolean granted) {
        permissionsGranted = granted;
    }

    /** The last fix, or null before the first one. */
    public RealTimeLocations getLastLocation() {
        return SwingersApplication.getInstance().getLocation();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void startLocating() {
        // The client is built once and reused, so later calls only start it again with the same
        // options and listener.
        if (client == null) {
            client = new AMapLocationClient(context);
            client.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                    .setOnceLocation(true));
            client.setLocationListener(this);
        }
        client.startLocation();
    }

    public void stopLocating() {
        // Does nothing before the first startLocating.
        if (client != null) client.stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 is a fix; any other code (-1 for no answer at all) is reported as is.
        int errorCode = location == null ? -1 : location.getErrorCode();
        if (errorCode != 0) {
            if (callback != null) callback.onLocationError(errorCode);
            return;
        }
        RealTimeLocations result = new RealTimeLocations();
        result.lat = location.getLatitude();
        result.lng = location.getLongitude();
        result.latlng = new LatLng(result.lat, result.lng);
        result.province = location.getProvince();
        result.city = location.getCity();
        result.locateTimeInMills = System.currentTimeMillis();
        result.updateTimeInMills = result.locateTimeInMills;
        // Stored before the callback runs, so getLastLocation inside onLocationUpdated already
        // returns this fix.
        SwingersApplication.getInstance().setLocation(result);
        if (callback != null) callback.onLocationUpdated(result);
    }
}
