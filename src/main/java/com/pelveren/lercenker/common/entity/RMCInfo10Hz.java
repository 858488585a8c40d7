/*
 * Holds a position as signed decimal latitude and longitude plus integer speed and angle, and
 * renders each coordinate as a hemisphere letter followed by degrees, minutes, seconds and
 * hundredths of a second. All four fields are public and mutable, and equals and hashCode cover
 * every one of them. An instance changed while it is a key in a hash set or map can therefore no
 * longer be found there.
 */
package com.pelveren.lercenker.common.entity;

import java.util.Objects;

public class RMCInfo10Hz {
    public double lat;
    public double lng;
    public int speed;
    public int angle;
    /**
     * Sets every field to zero, which formats as N   0°00′00.00″ and E   0°00′00.00″.
     */
    public RMCInfo10Hz() {
        this.lat = 0;
        this.lng = 0;
        this.speed = 0;
        this.angle = 0;
    }
    public RMCInfo10Hz(double lat, double lng, int speed, int angle) {
        this.lat = lat;
        this.lng = lng;
        this.speed = speed;
        this.angle = angle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RMCInfo10Hz that = (RMCInfo10Hz) obj;
        // Doubles are compared with !=, so a NaN coordinate never equals another instance, not
        // even one holding the same NaN.
        if (lat != that.lat) return false;
        if (lng != that.lng) return false;
        if (speed != that.speed) return false;
        return angle == that.angle;
    }

    public String getLatFormat(){
        // the hemisphere letter carries the sign, the numbers stay positive
        double absLat = Math.abs(lat);
        // Each unit is cut off rather than rounded, and the remainder is scaled into the next
        // unit: for lat 10.75 this gives 10 degrees, 0.75×60 = 45 minutes and 0 seconds, printed
        // as N  10°45′00.00″.
        int latDegrees = (int) absLat;
        double latMinutesDbl = (absLat - latDegrees) * 60;
        int latMinutes = (int) latMinutesDbl;
        double latSecondsDbl = (latMinutesDbl - latMinutes) * 60;
        int latSeconds = (int) latSecondsDbl;
        double latHundredthsDbl = (latSecondsDbl - latSeconds) * 100;
        int latHundredths = (int) latHundredthsDbl;

        // Only strictly negative values get S, so zero is printed as N.
        if (lat < 0){
            return String.format("S %3d°%02d′%02d.%02d″",
                    latDegrees, latMinutes, latSeconds, latHundredths);
        }
        return String.format("N %3d°%02d′%02d.%02d″",
                latDegrees, latMinutes, latSeconds, latHundredths);
    }

    public String getLngFormat(){
        // the hemisphere letter carries the sign, the numbers stay positive
        double absLng = Math.abs(lng);
        // Uses the same truncating breakdown as latitude: for lng -122.25 the absolute value gives
        // 122 degrees and 0.25×60 = 15 minutes, printed as W 122°15′00.00″ because %3d pads
        // degrees to three characters.
        int degrees = (int) absLng;
        double minutesDbl = (absLng - degrees) * 60;
        int minutes = (int) minutesDbl;
        double secondsDbl = (minutesDbl - minutes) * 60;
        int seconds = (int) secondsDbl;
        double hundredthsDbl = (secondsDbl - seconds) * 100;
        int hundredths = (int) hundredthsDbl;
        if (lng < 0){
            return String.format("W %3d°%02d′%02d.%02d″",
                    degrees, minutes, seconds, hundredths);
        }
        return String.format("E %3d°%02d′%02d.%02d″",
                degrees, minutes, seconds, hundredths);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lat, lng, speed, angle);
    }

    @Override
    public String toString() {
        return "RMCInfo10Hz{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", speed=" + speed +
                ", angle=" + angle +
                '}';
    }
}
