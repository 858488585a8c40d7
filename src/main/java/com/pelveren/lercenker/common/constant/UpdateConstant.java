/*
 * Update-check settings. PATH spells out the platform and app name literally, so changing PLATFORM
 * or APP_NAME leaves it unchanged.
 */
package com.pelveren.lercenker.common.constant;

public interface UpdateConstant {
    String PLATFORM = "1";
    String APP_NAME = "Lercenker";
    String PATH = "/app_base/api/v1/platforms/1/apps/Lercenker/versions/newest";
    String IP_OFFICAL = "http://203.0.113.1:8864/";
    String IP_TEST = "http://203.0.113.2:8864/";
}
