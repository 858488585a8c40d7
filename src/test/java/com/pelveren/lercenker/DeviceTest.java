/*
 * Checks the Device tab's status line, its connect button, the saved-device list and the way into
 * adding a device. Each test saves devices straight through DeviceManager with location granted,
 * launches the app with the dashcam on or off and passes the consent. It then changes Wi-Fi
 * through Robolectric's WifiManager shadow or acts through AppDriver's steps. The status is read
 * after leaving the tab and coming back. Results are checked on the link state, the top screen or
 * dialog, the saved list and the dashcam's clock.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import com.pelveren.lercenker.common.dialog.TipDialog;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.main.view.ConnectionActivity;
import com.pelveren.lercenker.main.view.DeviceListActivity;
import com.pelveren.lercenker.main.view.DeviceTypeActivity;
import com.pelveren.lercenker.main.view.PreviewActivity;
import com.pelveren.open.link.Link;
import com.pelveren.standin.Dashcam;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Device tab and the device-type screen: status, connect, saved devices. */
public class DeviceTest extends AppTestBase {

  /** A device the user saved earlier, when they also let the app use the location. */
  private void saved(String ssid) {
    // The location permissions are granted here, so the tests never meet their requests.
    shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    DeviceInfo info = new DeviceInfo();
    info.setName(ssid);
    info.setWifiSSID(ssid);
    info.setCreateTime(System.currentTimeMillis());
    info.setUpdateTime(System.currentTimeMillis());
    // Name and SSID are the same, which the delete test relies on when it compares the shown name
    // with an SSID.
    DeviceManager.addNewDevice(info);
  }

  /** Home with consent given, on the Device tab. */
  private void home(String dashcam) throws Exception {
    app.launch(dashcam).play("wait:2500;click:button1");
  }

  /** The tab's status line after the Device tab is shown again. */
  private String status() throws Exception {
    // Leaving the tab for Settings and coming back makes it show its status again before it is
    // read.
    app.play("click:home_tab_setting;click:home_tab_device");
    return ((TextView) app.find("tv_connection_state")).getText().toString();
  }

  private String text(int id) {
    return app.app.getString(id);
  }

  private void onOtherWifi() {
    WifiManager wifi = (WifiManager) app.app.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // Android reports SSIDs in double quotes, so the name is given with them.
    shadowOf(info).setSSID("\"HomeNet\"");
    shadowOf(info).setNetworkId(3);
    shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
    shadowOf(wifi).setConnectionInfo(info);
    DhcpInfo dhcp = new DhcpInfo();
    // 10 | 1 << 24 is 16777226; DhcpInfo holds the first octet in the lowest byte, so the gateway
    // reads as 10.0.0.1.
    dhcp.serverAddress = 10 | 1 << 24;
    shadowOf(wifi).setDhcpInfo(dhcp);
  }

  @Test
  public void statusFollowsWifiAndLink() throws Exception {
    saved("Lercenker_5A3C");
    home("off");
    // With a device saved and the dashcam off, the status reads the Wi-Fi-disconnected text.
    assertEquals(text(R.string.connection_state_wifi_disconnected), status());
    ((WifiManager) app.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    assertEquals(text(R.string.connection_state_wifi_disabled), status());
    // Once the dashcam is present, the status turns to the cached-device text, and a link made
    // straight through Link turns it to the connected text.
    Dashcam.get().present(app.app);
    assertEquals(text(R.string.connection_state_device_cached), status());
    Link.getInstance().connect();
    assertEquals(text(R.string.connection_state_device_connected), status());
    // The link is dropped before the phone joins HomeNet, so the last status comes from the
    // network alone.
    Link.getInstance().disconnect();
    onOtherWifi();
    assertEquals(text(R.string.connection_state_unknown_wifi), status());
  }

  @Test
  public void connectLinksSyncsTimeAndOpensThePreview() throws Exception {
    saved("Lercenker_5A3C");
    home("on");
    app.play("click:tv_connect;wait:1000");
    assertEquals(2, (int) Link.getInstance().getConnectionState().getData());
    // A time above zero shows that the dashcam got a clock sync during the connect.
    assertTrue(Dashcam.get().clockSyncedAt() > 0);
    assertTrue(app.top() instanceof PreviewActivity);
  }

  @Test
  public void failedConnectOnAnUnknownWifiOpensTheConnectionScreen() throws Exception {
    saved("Lercenker_5A3C");
    home("off");
    onOtherWifi();
    assertEquals(text(R.string.connection_state_unknown_wifi), status());
    app.play("click:tv_connect;wait:1000");
    // With the dashcam off nothing links, so the state stays 0 and the app opens the connection
    // screen instead of the preview.
    assertEquals(0, (int) Link.getInstance().getConnectionState().getData());
    assertTrue(app.top() instanceof ConnectionActivity);
  }

  @Test
  public void newDeviceIsSavedOnOkAndDisconnectedOnCancel() throws Exception {
    saved("OtherCam");
    home("on");
    // Only OtherCam is saved while the dashcam is on, so the status reads the maybe-new text.
    assertEquals(text(R.string.connection_state_device_maybe_new), status());
    app.play("click:tv_connect;wait:1000");
    assertTrue(app.topDialog() instanceof TipDialog);
    app.play("click:tv_tip_dialog_cancel");
    // Cancel in the tip dialog drops the link and saves nothing, so the list still holds just
    // OtherCam.
    assertEquals(0, (int) Link.getInstance().getConnectionState().getData());
    assertEquals(1, DeviceManager.loadDeviceList().size());

    // Confirming this time saves the dashcam as a second device and opens the preview.
    app.play("click:tv_connect;wait:1000;click:tv_tip_dialog_confirm;wait:500");
    List<DeviceInfo> devices = DeviceManager.loadDeviceList();
    assertEquals(2, devices.size());
    assertTrue(app.top() instanceof PreviewActivity);
  }

  @Test
  public void savedDevicesListDetailsAndDelete() throws Exception {
    saved("Lercenker_5A3C");
    saved("OtherCam");
    home("off");
    app.play("click:tv_device_list_title");
    assertTrue(app.top() instanceof DeviceListActivity);
    app.play("click:iv_device_detail");
    String name = ((TextView) app.find("tv_device_name")).getText().toString();
    // The delete is confirmed in the tip dialog; the device left must be the one whose detail was
    // not shown.
    app.play("click:btn_device_tail_delete;click:tv_tip_dialog_confirm");
    List<DeviceInfo> left = DeviceManager.loadDeviceList();
    assertEquals(1, left.size());
    assertTrue(!left.get(0).getWifiSSID().equals(name));
  }

  @Test
  public void addDeviceGoesThroughTheDeviceType() throws Exception {
    home("off");
    app.play("click:btn_add_device");
    assertTrue(app.top() instanceof DeviceTypeActivity);
    app.play("click:ll_wifi_device");
    assertTrue(app.top() instanceof ConnectionActivity);
  }
}
