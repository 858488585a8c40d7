/*
 * Maps XML through XStream annotations to a root element LIST that holds a Version element and any
 * number of RMCInfo elements. The text of each RMCInfo element becomes one string in rmcInfos, in
 * document order.
 */
package com.pelveren.lercenker.common.entity;

import androidx.annotation.NonNull;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;
import java.util.Objects;

@XStreamAlias("LIST")
public class OnlineOriginalRMCInfo {
    @XStreamImplicit
    @XStreamAlias("RMCInfo")
    private List<String> rmcInfos;

    @XStreamAlias("Version")
    private String version;


    public List<String> getRmcInfos() {
        return rmcInfos;
    }

    public void setRmcInfos(List<String> rmcInfos) {
        this.rmcInfos = rmcInfos;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        // The output is labelled OnlineRMCInfo, and the list prints inside quotes through
        // List.toString.
        return "OnlineRMCInfo{" +
               "RMCInfos='" + rmcInfos + '\'' +
                ", Version='" + version + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OnlineOriginalRMCInfo)) return false;
        OnlineOriginalRMCInfo that = (OnlineOriginalRMCInfo) o;
        // The lists are compared element by element in order, and two nulls count as equal.
        return Objects.equals(rmcInfos, that.rmcInfos) && Objects.equals(version, that.version);
    }

}
