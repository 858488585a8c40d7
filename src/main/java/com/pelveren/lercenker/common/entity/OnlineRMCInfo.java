/*
 * Holds date and time parts, a Status string, NSInd and EWInd strings, numeric Latitude,
 * Longitude, Speed and Angle values, a reservd string, and lat and log strings. The class has only
 * the default constructor, so every number starts at zero and every string at null until its
 * setter runs. Most fields are capitalised while setter parameters are lower case, which is why
 * those setters assign without a this qualifier.
 */
package com.pelveren.lercenker.common.entity;

import androidx.annotation.NonNull;

import java.util.Objects;

public class OnlineRMCInfo {
    /**
     * The six int parts are not range-checked, so a month of 13 or an hour of 25 is stored as
     * given.
     */
    private int Hour;
    private int Minute;
    private int Second;
    private int Year;
    private int Month;
    private int Day;
    private String Status;
    private String NSInd;
    private String EWInd;
    private String reservd;
    /**
     * Nothing here derives the lat and log strings from these doubles or the reverse, so the two
     * forms can disagree.
     */
    private double Latitude;
    private double Longitude;
    /**
     * Speed and Angle are floats, with no unit or range enforced by this class.
     */
    private float Speed;
    private float Angle;
    private String lat;
    private String log;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OnlineRMCInfo)) return false;
        OnlineRMCInfo that = (OnlineRMCInfo) o;
        // Integer.valueOf(Hour).equals(that.Hour) autoboxes both sides and compares by value, just
        // as == would. Double.equals and Float.equals compare bit patterns instead, so two NaN
        // values count as equal while 0.0 and -0.0 do not. For example, a Latitude of 0.0 against
        // -0.0 makes the whole result false.
        return Integer.valueOf(Hour).equals(that.Hour) && Integer.valueOf(Minute).equals(that.Minute) && Integer.valueOf(Second).equals(that.Second) && Integer.valueOf(Year).equals(that.Year) && Integer.valueOf(Month).equals(that.Month) && Integer.valueOf(Day).equals(that.Day) && Objects.equals(Status, that.Status) && Objects.equals(NSInd, that.NSInd) && Objects.equals(EWInd, that.EWInd) && Objects.equals(reservd, that.reservd) && Double.valueOf(Latitude).equals(that.Latitude) && Double.valueOf(Longitude).equals(that.Longitude) && Float.valueOf(Speed).equals(that.Speed) && Float.valueOf(Angle).equals(that.Angle) && Objects.equals(lat, that.lat) && Objects.equals(log, that.log);
    }


    public float getAngle() {
        return Angle;
    }

    public int getDay() {
        return Day;
    }

    public String getEWInd() {
        return EWInd;
    }

    public int getHour() {
        return Hour;
    }

    public String getLat() {
        return lat;
    }

    public double getLatitude() {
        return Latitude;
    }

    public String getLog() {
        return log;
    }

    public double getLongitude() {
        return Longitude;
    }

    public int getMinute() {
        return Minute;
    }

    public int getMonth() {
        return Month;
    }

    public String getNSInd() {
        return NSInd;
    }

    public String getReservd() {
        return reservd;
    }

    public int getSecond() {
        return Second;
    }

    public float getSpeed() {
        return Speed;
    }

    public String getStatus() {
        return Status;
    }

    public int getYear() {
        return Year;
    }

    /**
     * The setters store values unchecked, so any float, including NaN, is accepted.
     */
    public void setAngle(float angle) {
        Angle = angle;
    }

    public void setDay(int day) {
        Day = day;
    }

    public void setEWInd(String EWInd) {
        this.EWInd = EWInd;
    }

    public void setHour(int hour) {
        Hour = hour;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setMinute(int minute) {
        Minute = minute;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public void setNSInd(String NSInd) {
        this.NSInd = NSInd;
    }

    public void setReservd(String reservd) {
        this.reservd = reservd;
    }

    public void setSecond(int second) {
        Second = second;
    }

    public void setSpeed(float speed) {
        Speed = speed;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setYear(int year) {
        Year = year;
    }

    @NonNull
    @Override
    public String toString() {
        // Every value is printed inside single quotes, numbers included. For example, an Hour of 7
        // prints as Hour='7' and a null Status as Status='null'.
        return "OnlineRMCInfo{" +
                "Hour='" + Hour + '\'' +
                ", Minute='" + Minute + '\'' +
                ", Second='" + Second + '\'' +
                ", Year='" + Year + '\'' +
                ", Month='" + Month + '\'' +
                ", Day='" + Day + '\'' +
                ", Status='" + Status + '\'' +
                ", NSInd='" + NSInd + '\'' +
                ", EWInd='" + EWInd + '\'' +
                ", reservd='" + reservd + '\'' +
                ", Latitude='" + Latitude + '\'' +
                ", Longitude='" + Longitude + '\'' +
                ", Speed='" + Speed + '\'' +
                ", Angle='" + Angle + '\'' +
                ", lat='" + lat + '\'' +
                ", log='" + log + '\'' +
                '}';
    }
}
