/*
 * Computes the distance between two LatLng values with the haversine formula and keeps no state.
 */
package com.talribex.swingers.util;

import com.talribex.swingers.model.entity.LatLng;

/**
 * Great-circle distance between two points, in metres (haversine on a 6371 km sphere).
 */
public class GeoDistance {
    private static final double EARTH_RADIUS = 6371000.0;

    public static float distanceMeters(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // atan2(sqrt(a), sqrt(1-a)) is half the central angle. Doubling it and multiplying by the
        // radius gives metres; one degree of latitude comes to about 111195 m.
        return (float) (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
