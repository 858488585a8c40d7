package com.pelveren.open.link;

import java.io.Serializable;

/**
 * A storage's space in bytes, filled by the native side, returned from getStorageSpace.
 */
public class LinkSpace implements Serializable {

  /**
   * No setters here; an unfilled instance reports 0 total and 0 free bytes.
   */
  private long total;
  private long free;

  public long getTotal() {
    return total;
  }

  public long getFree() {
    return free;
  }

  @Override
  public String toString() {
    return "LinkSpace{" +
        "total=" + total +
        ", free=" + free +
        '}';
  }
}
