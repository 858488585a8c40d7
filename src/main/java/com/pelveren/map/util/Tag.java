package com.pelveren.map.util;

/**
 * Log tag shared by the map library.
 */
public interface Tag {
    /**
     * ConvertUtil logs unsupported transform pairs under this tag.
     */
    String TAG = "XMap";
}
