package com.pelveren.lercenker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelveren.coolcam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "DomesticUseVPNNoneLog";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "1.7.7";
  public static final Boolean LOGABLE = false;
  public static final Boolean VPN = true;
  public static final String FLAVOR_channel = "Domestic";
  public static final String FLAVOR_log = "NoneLog";
  public static final String FLAVOR_vpn = "UseVPN";
}
