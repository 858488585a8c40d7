package com.pelveren.open.link;

import java.io.Serializable;

/**
 * The result of one Link call, filled by the native side: code 0 means success, any other code is
 * the device's or the SDK's error, and data holds the call's value.
 */
public class LinkResult<T> implements Serializable {

  /**
   * Defaults to 0, the success code, when the native side never sets it.
   */
  private int code;
  /**
   * May be null; toString then prints "null" through string concatenation.
   */
  private T data;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  @Override
  public String toString() {
    return "LinkResult{" +
        "code=" + code +
        ", data=" + data +
        '}';
  }
}
