/*
 * Pairs a name with a value of any type, and both can be changed through setters. Equality is the
 * default identity check, and toString prints the name in quotes and the value through its own
 * toString.
 */
package com.pelveren.lercenker.common.entity;

public class ReportItemEntity {
    private String iTemName;
    private Object iTemValue;
    public String getiTemName() {
        return iTemName;
    }

    public Object getiTemValue() {
        return iTemValue;
    }

    public void setiTemName(String iTemName) {
        this.iTemName = iTemName;
    }

    public void setiTemValue(Object iTemValue) {
        this.iTemValue = iTemValue;
    }
    public ReportItemEntity(String iTemName, Object iTemValue) {
        this.iTemName = iTemName;
        this.iTemValue = iTemValue;
    }

    @Override
    public String toString() {
        return "ReportItemEntity{" +
                "iTemName='" + iTemName + '\'' +
                ", iTemValue=" + iTemValue +
                '}';
    }
}
