/*
 * Groups one int and four doubles as public mutable fields that all start at zero. Only toString
 * is overridden, so equality is by identity.
 */
package com.pelveren.lercenker.common.entity;

public class TrackGpsEntity {
    public int inited;
    public double h_lat;
    public double h_lon;
    public double dx_mue;
    public double dy_lambda;

    @Override
    public String toString() {
        return "TrackGpsEntity{" +
                "inited=" + inited +
                ", h_lat=" + h_lat +
                ", h_lon=" + h_lon +
                ", dx_mue=" + dx_mue +
                ", dy_lambda=" + dy_lambda +
                '}';
    }
}
