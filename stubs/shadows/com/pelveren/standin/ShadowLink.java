/*
 * Every native method either forwards to the shared Dashcam singleton or returns a fixed value,
 * such as "standin-1.0", Dashcam.ok of a constant, or Dashcam.result(10802, null) for the update
 * and software version calls. n_init and the heartbeat methods do nothing at all. Some arguments
 * are dropped before the call reaches Dashcam: sortType in n_get_file_list, enableCache in
 * n_get_menu, and index in n_set_pir_monitoring_period_time. The PIR setters are written as menu
 * settings 4025 and 4027.
 */
package com.pelveren.standin;

import com.pelveren.open.link.Link;
import com.pelveren.open.link.LinkBleInfo;
import com.pelveren.open.link.LinkFile;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkResult;
import com.pelveren.open.link.LinkSoftwareVersion;
import com.pelveren.open.link.LinkSpace;
import com.pelveren.open.link.LinkStreamUrl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in for the native link library libadselink: each native method of Link works on the
 * stand-in dashcam (Dashcam), as the library would talk to the real device.
 */
@Implements(Link.class)
public class ShadowLink {

    @Implementation
    protected void n_setup(Object ref) {
        Dashcam.get().setLinkRef(ref);
    }

    @Implementation
    protected String n_sdk_version() {
        return "standin-1.0";
    }

    @Implementation
    protected void n_init() {
    }

    @Implementation
    protected void n_disconnect() {
        Dashcam.get().disconnect();
    }

    @Implementation
    protected LinkResult<Void> n_connect() {
        return Dashcam.get().connect();
    }

    @Implementation
    protected LinkResult<Integer> n_get_connection_state() {
        return Dashcam.get().connectionState();
    }

    @Implementation
    protected LinkResult<Integer> n_take_photo() {
        return Dashcam.get().takePhoto();
    }

    @Implementation
    protected LinkResult<Integer> n_set_video_rec_state(int state) {
        return Dashcam.get().setVideoRecState(state);
    }

    @Implementation
    protected LinkResult<Integer> n_get_video_rec_state() {
        return Dashcam.get().videoRecState();
    }

    @Implementation
    protected LinkResult<Integer> n_get_video_rec_time() {
        return Dashcam.get().videoRecTime();
    }

    @Implementation
    protected LinkResult<Integer> n_set_workmode(int mode) {
        return Dashcam.get().setWorkMode(mode);
    }

    @Implementation
    protected LinkResult<Integer> n_get_workmode() {
        return Dashcam.get().workMode();
    }

    @Implementation
    protected LinkResult<Integer> n_get_battery_state() {
        return Dashcam.get().batteryState();
    }

    @Implementation
    protected LinkResult<Integer> n_get_external_storage_state() {
        return Dashcam.get().externalStorageState();
    }

    @Implementation
    protected LinkResult<Integer> n_set_wifi_ssid(String ssid) {
        return Dashcam.get().setWifiSsid(ssid);
    }

    @Implementation
    protected LinkResult<String> n_get_wifi_ssid() {
        return Dashcam.get().wifiSsid();
    }

    @Implementation
    protected LinkResult<Integer> n_set_wifi_password(String password) {
        return Dashcam.get().setWifiPassword(password);
    }

    @Implementation
    protected LinkResult<String> n_get_wifi_password() {
        return Dashcam.get().wifiPassword();
    }

    @Implementation
    protected LinkResult<Boolean> n_clear_net_channel_config() {
        return Dashcam.ok(true);
    }

    @Implementation
    protected LinkResult<Boolean> n_config_net_channel() {
        return Dashcam.ok(true);
    }

    @Implementation
    protected LinkResult<String> n_get_wifi_ssid_from_device() {
        return Dashcam.get().wifiSsid();
    }

    @Implementation
    protected LinkResult<String> n_get_wifi_mac_addr() {
        return Dashcam.get().wifiMac();
    }

    @Implementation
    protected LinkResult<LinkBleInfo> n_get_ble_info() {
        return Dashcam.get().bleInfo();
    }

    @Implementation
    protected LinkResult<Integer> n_software_update(int type, String file) {
        return Dashcam.result(10802, null);
    }

    @Implementation
    protected LinkResult<Integer> n_storage_format(int storage) {
        return Dashcam.get().storageFormat(storage);
    }

    @Implementation
    protected LinkResult<Integer> n_system_reset() {
        return Dashcam.get().systemReset();
    }

    @Implementation
    protected LinkResult<String> n_system_version(int systemType) {
        return Dashcam.get().systemVersion(systemType);
    }

    @Implementation
    protected LinkResult<Integer> n_time_sync() {
        return Dashcam.get().timeSync();
    }

    @Implementation
    protected void n_set_heartbeat_interval(int interval) {
    }

    @Implementation
    protected void n_heartbeat_on() {
    }

    @Implementation
    protected void n_heartbeat_off() {
    }

    @Implementation
    protected LinkResult<Integer> n_set_pir_interval(int second) {
        return Dashcam.get().setMenuState(4025, String.valueOf(second));
    }

    @Implementation
    protected LinkResult<Integer> n_set_pir_monitoring_period_time(int index, String beginTime, String endTime) {
        return Dashcam.get().setMenuState(4027, new String[]{beginTime, endTime});
    }

    @Implementation
    protected LinkResult<Integer> n_get_ota_support_state() {
        return Dashcam.ok(0);
    }

    @Implementation
    protected LinkResult<List<Integer>> n_get_file_dir() {
        return Dashcam.get().fileDirs();
    }

    @Implementation
    protected LinkResult<List<LinkFile>> n_get_file_list(int dir, int currentPage, int pageSize, int sortType) {
        return Dashcam.get().fileList(dir, currentPage, pageSize);
    }

    @Implementation
    protected LinkResult<Integer> n_delete_file(String file) {
        return Dashcam.get().deleteFile(file);
    }

    @Implementation
    protected LinkResult<Integer> n_copy_file(String file) {
        return Dashcam.get().copyFile(file);
    }

    @Implementation
    protected LinkResult<Integer> n_get_file_copy_state() {
        return Dashcam.get().fileCopyState();
    }

    @Implementation
    protected LinkResult<Integer> n_get_file_copy_progress() {
        return Dashcam.get().fileCopyProgress();
    }

    @Implementation
    protected LinkResult<String> n_get_file_gpsinfo(String file) {
        return Dashcam.get().fileGpsInfo(file);
    }

    @Implementation
    protected LinkResult<Integer> n_is_file_gpsinfo_supported() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<Integer> n_is_internal_storage_format_supported() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<Integer> n_is_multiple_storage_supported() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<Integer> n_is_photo_mode_supported() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<Integer> n_is_storage_select_supported() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<Integer> n_storage_select(int storage) {
        return Dashcam.get().storageSelect(storage);
    }

    @Implementation
    protected LinkResult<Integer> n_should_show_external_storage_space() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<LinkSpace> n_get_storage_space(int storage) {
        return Dashcam.get().storageSpace(storage);
    }

    @Implementation
    protected LinkResult<List<LinkStreamUrl>> n_get_stream_url() {
        return Dashcam.get().streamUrls();
    }

    @Implementation
    protected LinkResult<Integer> n_should_show_rt_map_tracks() {
        return Dashcam.ok(1);
    }

    @Implementation
    protected LinkResult<Integer> n_send_upgrade_file(int type, String file) {
        return Dashcam.result(10802, null);
    }

    @Implementation
    protected LinkResult<LinkSoftwareVersion> n_get_software_version(int type) {
        return Dashcam.result(10802, null);
    }

    @Implementation
    protected LinkResult<List<LinkMenu>> n_get_menu(boolean enableCache) {
        return Dashcam.get().menu();
    }

    @Implementation
    protected LinkResult<String> n_get_menu_state(int id) {
        return Dashcam.get().menuState(id);
    }

    @Implementation
    protected LinkResult<Integer> n_set_menu_state(int id, String value) {
        return Dashcam.get().setMenuState(id, value);
    }

    @Implementation
    protected LinkResult<Integer> n_set_menu_state(int id, String[] values) {
        return Dashcam.get().setMenuState(id, values);
    }

    @Implementation
    protected LinkResult<Integer> n_snapshot() {
        return Dashcam.get().snapshot();
    }

    @Implementation
    protected LinkResult<Boolean> n_check_capability(int cap) {
        return Dashcam.get().checkCapability(cap);
    }
}
