package com.talribex.swingers.model.entity;

/**
 * A point in degrees, like the map SDK's LatLng: latitude and longitude are fixed at creation.
 */
public class LatLng implements IEntity {
    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
