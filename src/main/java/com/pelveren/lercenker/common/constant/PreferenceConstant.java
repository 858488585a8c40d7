/*
 * Key names for stored preferences. The suffix on most constant names (_BOOLEAN, _STRING, _INT)
 * tells which value type is stored under that key, while the PERMISSION keys carry no such suffix.
 */
package com.pelveren.lercenker.common.constant;

public interface PreferenceConstant {

    /**
     * One version-detail key per language variant: ZH, ZHTW and EN.
     */
    String VERSION_DETAIL_ZH_KEY_STRING = "detail_ZH";
    String VERSION_DETAIL_ZHTW_KEY_STRING = "detail_ZHTW";
    String VERSION_DETAIL_EN_KEY_STRING = "detail_EN";

    String NEW_VERSION_KEY_BOOLEAN = "has_new_version";
    String NEW_VERSION_KEY_STRING = "new_version_number";
    String PERMISSION_STORAGE_KEY = "storage_permission";
    String PERMISSION_CONNECTION_GROUP_KEY = "connection_permission_group";
    String PERMISSION_NET_BRIDGE = "net_bridge_permission";

    String PRIVACY_POLICY_KEY_BOOLEAN = "privacy_policy_status";

    String LANGUAGE_TYPE_KEY_INT = "save_language";

    String TIMED_CAPTURE_KEY_STRING = "timed_capture";
    String TIME_LAPSE_RECORDING_KEY_STRING = "time_lapse_recording";

}
