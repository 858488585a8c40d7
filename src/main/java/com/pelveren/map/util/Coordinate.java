package com.pelveren.map.util;

/**
 * A point given by latitude and longitude in degrees; which datum it is in is told apart by the
 * caller (see XMap.CoordinateType).
 */
public class Coordinate {

    /**
     * Both values are final and set only by the constructor.
     */
    private final double latitude;

    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
