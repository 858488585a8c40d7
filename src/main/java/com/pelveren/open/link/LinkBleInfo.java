/*
 * Serializable holder for the BLE details that getBleInfo returns, with a function type, name and
 * MAC address behind plain getters and setters. equals compares all three fields, and hashCode is
 * built from the name and MAC address.
 */
package com.pelveren.open.link;

import java.io.Serializable;
import java.util.Objects;

public class LinkBleInfo implements Serializable {

  /**
   * private member field
   */
  private int functionType;
  private String name;
  private String macAddr;

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof LinkBleInfo)) {
      return false;
    }
    LinkBleInfo other = (LinkBleInfo) obj;
    // Objects.equals treats two null names or two null addresses as equal.
    return functionType == other.functionType && Objects.equals(name, other.name) && Objects.equals(
        macAddr, other.macAddr);
  }

  public int getFunctionType() {
    return functionType;
  }

  public String getMacAddr() {
    return macAddr;
  }

  public String getName() {
    return name;
  }

  @Override
  public int hashCode() {
    // Leaves out functionType, which stays consistent with equals because equal objects always
    // share name and macAddr. Objects that differ only in function type simply collide.
    int result = Objects.hashCode(name);
    result = 31 * result + Objects.hashCode(macAddr);
    return result;
  }

  public void setFunctionType(int functionType) {
    this.functionType = functionType;
  }

  public void setMacAddr(String macAddr) {
    this.macAddr = macAddr;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return "LinkBleInfo{" +
        "functionType=" + functionType +
        ", name='" + name + '\'' +
        ", macAddr='" + macAddr + '\'' +
        '}';
  }
}
