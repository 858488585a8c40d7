/*
 * Mutable, serializable record with seventeen fields: a date-time string, position, speed, angle,
 * x/y/z integers, image-related values, a coordinate time, altitude and a tool code. Each field
 * has a getter and a setter, and equals, hashCode and toString cover all of them. Unlike HFKAcRank
 * and HFKInfo, equality requires the exact same runtime class.
 */
package com.pelveren.android.base.gpsparser;

import java.io.Serializable;
import java.util.Objects;

public class RMCInfo implements Serializable {
    private String dateTime;
    private float latitude;
    private float longitude;
    private float speed;
    private float angle;
    private int x;
    private int y;
    private int z;
    private int showImage;
    private float changeImage;
    /**
     * The four image fields are long while x, y and z are int, so the constructor and these
     * setters take long arguments for them.
     */
    private long imageX;
    private long imageY;
    private long imageW;
    private long imageH;
    private float coordinateTime;
    private float altitude;
    private int tool;

    /**
     * Parameters are assigned in declaration order. Several neighbouring parameters share a type
     * (four floats, three ints, four longs), so arguments passed in the wrong order still compile,
     * for example imageW passed where imageX is expected.
     */
    public RMCInfo(String dateTime, float latitude, float longitude, float speed, float angle, int x, int y,
                   int z, int showImage, float changeImage, long imageX, long imageY, long imageW, long imageH, float coordinateTime, float altitude, int tool) {
        this.dateTime = dateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.angle = angle;
        this.x = x;
        this.y = y;
        this.z = z;
        this.showImage = showImage;
        this.changeImage = changeImage;
        this.imageX = imageX;
        this.imageY = imageY;
        this.imageW = imageW;
        this.imageH = imageH;
        this.coordinateTime = coordinateTime;
        this.altitude = altitude;
        this.tool = tool;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals an RMCInfo, even when all
        // field values match. A null argument returns false before the cast is reached.
        if (o == null || getClass() != o.getClass()) return false;
        RMCInfo rmcInfo = (RMCInfo) o;
        // Float fields use Float.compare, so two NaN speeds compare equal while latitudes of 0.0f
        // and -0.0f do not. dateTime goes through Objects.equals, so two null date-times count as
        // equal.
        return Float.compare(rmcInfo.latitude, latitude) == 0 && Float.compare(rmcInfo.longitude, longitude) == 0 && Float.compare(rmcInfo.speed, speed) == 0 && Float.compare(rmcInfo.angle, angle) == 0 && x == rmcInfo.x && y == rmcInfo.y && z == rmcInfo.z && showImage == rmcInfo.showImage && Float.compare(rmcInfo.changeImage, changeImage) == 0 && imageX == rmcInfo.imageX && imageY == rmcInfo.imageY && imageW == rmcInfo.imageW && imageH == rmcInfo.imageH && Float.compare(rmcInfo.coordinateTime, coordinateTime) == 0 && Float.compare(rmcInfo.altitude, altitude) == 0 && tool == rmcInfo.tool && Objects.equals(dateTime, rmcInfo.dateTime);
    }

    public float getAltitude() {
        return altitude;
    }

    public float getAngle() {
        return angle;
    }

    public float getChangeImage() {
        return changeImage;
    }

    public float getCoordinateTime() {
        return coordinateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public long getImageH() {
        return imageH;
    }

    public long getImageW() {
        return imageW;
    }

    public long getImageX() {
        return imageX;
    }

    public long getImageY() {
        return imageY;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getShowImage() {
        return showImage;
    }

    public float getSpeed() {
        return speed;
    }

    public int getTool() {
        return tool;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: it uses the same seventeen fields with the same Float
        // semantics, so equal records hash alike. None of these fields should be mutated while the
        // record is in a hash-based collection.
        return Objects.hash(dateTime, latitude, longitude, speed, angle, x, y, z, showImage, changeImage, imageX, imageY, imageW, imageH, coordinateTime, altitude, tool);
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setChangeImage(float changeImage) {
        this.changeImage = changeImage;
    }

    public void setCoordinateTime(float coordinateTime) {
        this.coordinateTime = coordinateTime;
    }

    /**
     * Accepts any value, including null; equals, hashCode and toString all handle a null
     * date-time.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setImageH(long imageH) {
        this.imageH = imageH;
    }

    public void setImageW(long imageW) {
        this.imageW = imageW;
    }

    public void setImageX(long imageX) {
        this.imageX = imageX;
    }

    public void setImageY(long imageY) {
        this.imageY = imageY;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTool(int tool) {
        this.tool = tool;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    @Override
    public String toString() {
        // dateTime is wrapped in single quotes, so a null date-time prints as 'null'.
        return "RMCInfo{" + "dateTime='" + dateTime + '\'' + ", latitude=" + latitude + ", longitude=" + longitude + ", speed=" + speed + ", angle=" + angle + ", x=" + x + ", y=" + y + ", z=" + z + ", showImage=" + showImage + ", changeImage=" + changeImage + ", imageX=" + imageX + ", imageY=" + imageY + ", imageW=" + imageW + ", imageH=" + imageH + ", coordinateTime=" + coordinateTime + ", altitude=" + altitude + ", tool=" + tool + '}';
    }
}
