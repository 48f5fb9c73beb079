/*
 * Query fields for a nearby search: a lat/lng point, distance, sex_type, last_seconds, a cursor
 * string and a count.
 */
package com.talribex.swingers.model.entity;

public class NearbyCondition implements IEntity {
    private static final long serialVersionUID = 1L;

    public double lat;
    public double lng;
    public int distance;
    public int sex_type;
    public int last_seconds;
    public String cursor;
    public int count;
}
