/*
 * Serializable value object for one GPS sample: a timestamp, position, speed and angle, an
 * optional altitude, tool and two flag values, and optional lists of lane and car models. The
 * constructor sets every scalar field, while both lists start as null and are set only through
 * their setters. equals, hashCode and toString all use the same seven fields, timestamp through
 * tool, so the two flags and both lists play no part in them.
 */
package com.pelveren.open.android.gpsparser;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ADSEGPSDataModel implements Serializable {

    private long timestamp;

    private float latitude;

    private float longitude;

    private float speed;

    private float angle;

    /**
     * Boxed, so it can be null when there is no altitude; the same holds for tool, ARFlag and
     * SRFlag.
     */
    private Float altitude;

    private Integer tool;

    private Integer ARFlag;

    private Integer SRFlag;

    /**
     * Null until setCarLaneModeList is called, and the setter stores the list reference as given.
     */
    private List<ADSEGpsARLaneModel> carLaneModeList;

    /**
     * Also null until its setter runs, and it is stored by reference the same way.
     */
    private List<ADSEGpsARCarModel> carModelList;

    public ADSEGPSDataModel(long timestamp, float latitude, float longitude, float speed, float angle, Float altitude, Integer tool, Integer ARFlag, Integer SRFlag) {
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.angle = angle;
        this.altitude = altitude;
        this.tool = tool;
        this.ARFlag = ARFlag;
        this.SRFlag = SRFlag;
    }

    public List<ADSEGpsARLaneModel> getCarLaneModeList() {
        return carLaneModeList;
    }

    public void setCarLaneModeList(List<ADSEGpsARLaneModel> carLaneModeList) {
        this.carLaneModeList = carLaneModeList;
    }

    public List<ADSEGpsARCarModel> getCarModelList() {
        return carModelList;
    }

    public void setCarModelList(List<ADSEGpsARCarModel> carModelList) {
        this.carModelList = carModelList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Float getAltitude() {
        return altitude;
    }

    public void setAltitude(Float altitude) {
        this.altitude = altitude;
    }

    public Integer getTool() {
        return tool;
    }

    public void setTool(Integer tool) {
        this.tool = tool;
    }

    public Integer getARFlag() {
        return ARFlag;
    }

    public void setARFlag(Integer ARFlag) {
        this.ARFlag = ARFlag;
    }

    public Integer getSRFlag() {
        return SRFlag;
    }

    public void setSRFlag(Integer SRFlag) {
        this.SRFlag = SRFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ADSEGPSDataModel)) return false;
        ADSEGPSDataModel that = (ADSEGPSDataModel) o;
        // Objects.equals boxes each primitive, so floats compare as Float.equals does: NaN equals
        // NaN, and 0.0f differs from -0.0f. Two samples that differ only in their flags or lists
        // count as equal.
        return Objects.equals(timestamp, that.timestamp) &&
                Objects.equals(latitude, that.latitude) &&
                Objects.equals(longitude, that.longitude) &&
                Objects.equals(speed, that.speed) &&
                Objects.equals(angle, that.angle) &&
                Objects.equals(altitude, that.altitude) &&
                Objects.equals(tool, that.tool);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(timestamp, latitude, longitude, speed, angle, altitude, tool);
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a null altitude or tool prints as null.
        return "ADSEGPSDataModel{" +
                "timestamp='" + timestamp + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", speed='" + speed + '\'' +
                ", angle='" + angle + '\'' +
                ", altitude='" + altitude + '\'' +
                ", tool='" + tool + '\'' +
                '}';
    }
}
