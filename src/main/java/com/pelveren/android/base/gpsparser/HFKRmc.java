package com.pelveren.android.base.gpsparser;

import java.io.Serializable;
import java.util.Objects;

/**
 * One RMC fix (time, position, speed, course) of an HFK sample, kept in HFKInfo's list; it is
 * Serializable and compared by value, as HFKInfo's equals, hashCode and toString need.
 */
public class HFKRmc implements Serializable {
    private final String dateTime;
    private final float latitude;
    private final float longitude;
    private final float speed;
    private final int angle;

    public HFKRmc(String dateTime, float latitude, float longitude, float speed, int angle) {
        this.dateTime = dateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.angle = angle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HFKRmc)) return false;
        HFKRmc hfkRmc = (HFKRmc) o;
        return Float.compare(hfkRmc.latitude, latitude) == 0 && Float.compare(hfkRmc.longitude, longitude) == 0 && Float.compare(hfkRmc.speed, speed) == 0 && angle == hfkRmc.angle && Objects.equals(dateTime, hfkRmc.dateTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dateTime, latitude, longitude, speed, angle);
    }

    @Override
    public String toString() {
        return "HFKRmc{" +
                "dateTime='" + dateTime + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", angle=" + angle +
                '}';
    }
}
