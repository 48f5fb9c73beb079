// Stand-in for AMap's AMapLocationClient (AMap location SDK; it ships Android-only native libraries
// and its own network service). A device stand-in: reports the host's location as Android's
// LocationManager knows it (the newest last-known fix of the GPS and network providers), with the
// province and city from Android's Geocoder, through the listener on the main thread. Error codes as
// AMap gives them: 12 without location permission or with every provider off, 13 with no fix.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION_OR_PROVIDER = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports once, or every interval until stopLocation, as the option says. */
    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return failure(ERROR_NO_PERMISSION_OR_PROVIDER);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return failure(ERROR_NO_PERMISSION_OR_PROVIDER);
        }
        Location best = null;
        boolean anyEnabled = false;
        try {
            for (String provider : PROVIDERS) {
                if (!manager.isProviderEnabled(provider)) continue;
                anyEnabled = true;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return failure(ERROR_NO_PERMISSION_OR_PROVIDER);
        }
        if (best == null) {
            return failure(anyEnabled ? ERROR_NO_FIX : ERROR_NO_PERMISSION_OR_PROVIDER);
        }
        AMapLocation location = new AMapLocation(best);
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.setProvince(addresses.get(0).getAdminArea());
                    location.setCity(addresses.get(0).getLocality());
                }
            } catch (Exception e) {
                // No address for this fix: province and city stay empty.
            }
        }
        return location;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static AMapLocation failure(int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        return location;
    }
}
