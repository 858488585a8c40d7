/*
 * Mutable, serializable record of one reading: position, speed, angle, altitude, air pressure, a
 * machine ID and two ranking counts, plus lists of HFKRmc and HFKAcRank entries. Every field has a
 * getter and a setter, and equals, hashCode and toString all cover all eleven fields, comparing
 * the lists element by element.
 */
package com.pelveren.android.base.gpsparser;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class HFKInfo implements Serializable {
    private float latitude;
    private float longitude;
    private float speed;
    private int angle;
    private int altitude;
    private int air_pressure;
    private char machineID;
    private int acRankFinish;
    private int acRankReady;
    /**
     * Both lists are held by reference: the constructor and setters store the caller's list and
     * the getters return that same list, so changes made through any of those references show up
     * here. Serializing this object succeeds only if the actual list classes and their elements
     * are serializable.
     */
    private List<HFKRmc> rmcs;
    private List<HFKAcRank> acRanks;

    public HFKInfo(float latitude, float longitude, float speed, int angle, int altitude,
                   int air_pressure, char machineID, int acRankFinish, int acRankReady,
                   List<HFKRmc> rmcs, List<HFKAcRank> acRanks) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.angle = angle;
        this.altitude = altitude;
        this.air_pressure = air_pressure;
        this.machineID = machineID;
        this.acRankFinish = acRankFinish;
        this.acRankReady = acRankReady;
        this.rmcs = rmcs;
        this.acRanks = acRanks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HFKInfo)) return false;
        HFKInfo hfkInfo = (HFKInfo) o;
        // Floats are compared with Float.compare, so NaN equals NaN but 0.0f and -0.0f are
        // different. The lists are compared with Objects.equals, which accepts null and otherwise
        // uses the list's own equals.
        return Float.compare(hfkInfo.latitude, latitude) == 0 && Float.compare(hfkInfo.longitude, longitude) == 0 && Float.compare(hfkInfo.speed, speed) == 0 && angle == hfkInfo.angle && altitude == hfkInfo.altitude && air_pressure == hfkInfo.air_pressure && machineID == hfkInfo.machineID && acRankFinish == hfkInfo.acRankFinish && acRankReady == hfkInfo.acRankReady && Objects.equals(rmcs, hfkInfo.rmcs) && Objects.equals(acRanks, hfkInfo.acRanks);
    }

    public int getAcRankFinish() {
        return acRankFinish;
    }

    public int getAcRankReady() {
        return acRankReady;
    }

    public List<HFKAcRank> getAcRanks() {
        return acRanks;
    }

    public int getAir_pressure() {
        return air_pressure;
    }

    public int getAltitude() {
        return altitude;
    }

    public int getAngle() {
        return angle;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public char getMachineID() {
        return machineID;
    }

    public List<HFKRmc> getRmcs() {
        return rmcs;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because boxed Float hashes follow the same bit-level comparison.
        // The hash changes when any field or list element changes, so an instance used as a hash
        // key must not be mutated.
        return Objects.hash(latitude, longitude, speed, angle, altitude, air_pressure, machineID, acRankFinish, acRankReady, rmcs, acRanks);
    }

    public void setAcRankFinish(int acRankFinish) {
        this.acRankFinish = acRankFinish;
    }

    public void setAcRankReady(int acRankReady) {
        this.acRankReady = acRankReady;
    }

    public void setAcRanks(List<HFKAcRank> acRanks) {
        this.acRanks = acRanks;
    }

    public void setAir_pressure(int air_pressure) {
        this.air_pressure = air_pressure;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setMachineID(char machineID) {
        this.machineID = machineID;
    }

    public void setRmcs(List<HFKRmc> rmcs) {
        this.rmcs = rmcs;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        // Lists are printed through their own toString, so each HFKAcRank element appears in its
        // "HFKAcrank{...}" form.
        return "HFKInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", angle=" + angle +
                ", altitude=" + altitude +
                ", air_pressure=" + air_pressure +
                ", machineID=" + machineID +
                ", acRankFinish=" + acRankFinish +
                ", acRankReady=" + acRankReady +
                ", rmcs=" + rmcs +
                ", acRanks=" + acRanks +
                '}';
    }
}
