/*
 * Checks adding a dashcam with Bluetooth's help, driven as a user would through the steps
 * AppDriver plays on the app that AppTestBase starts afresh for each test. Each test launches with
 * the dashcam nearby or off, passes the consent and the add-device screens, and answers the
 * permission requests. It then waits for the Bluetooth scan and picks the dashcam by its name.
 * Finally it reads the status line, the top screen or dialog, the link state and the saved
 * devices.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.pelveren.lercenker.common.dialog.BleListDialog;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.main.view.PreviewActivity;
import com.pelveren.open.link.Link;
import com.pelveren.standin.Dashcam;
import java.util.List;
import org.junit.Test;

/** A dashcam added with Bluetooth's help, and the branches of that connect. */
public class BluetoothTest extends AppTestBase {

  /** Home with consent given. */
  private static final String HOME = "wait:2500;click:button1;";
  /** Add device, the Bluetooth type, the permissions explained. */
  private static final String ADD = "click:btn_add_device;click:ll_bt_wifi_device;click:button1;";

  /**
   * Fails with a ClassCastException when the id names a view that is not a TextView.
   */
  private String shown(String id) {
    return ((TextView) app.find(id)).getText().toString();
  }

  /**
   * Read from the app's resources, so the expected texts follow the locale the test runs in.
   */
  private String text(int id) {
    return app.app.getString(id);
  }

  @Test
  public void bluetoothGivesTheWifiAndTheDeviceIsSavedWithItsBluetoothName() throws Exception {
    // The long wait lets the scan end before the next step picks the dashcam from the list by its
    // shown name.
    app.launch("nearby").play(HOME + ADD + "allow;wait:6500");
    app.play("text:LCK_5A3C;wait:1000");
    assertTrue(app.top() instanceof PreviewActivity);
    // 2 is the state the link reads once connected; the failing tests read 0.
    assertEquals(2, (int) Link.getInstance().getConnectionState().getData());
    List<DeviceInfo> devices = DeviceManager.loadDeviceList();
    assertEquals(1, devices.size());
    // The Wi-Fi name came from the dashcam over Bluetooth, while the Bluetooth name is the one
    // picked in the list.
    assertEquals("Lercenker_5A3C", devices.get(0).getWifiSSID());
    assertEquals("LCK_5A3C", devices.get(0).getBleName());
  }

  @Test
  public void bluetoothOffAsksToTurnItOnAndGoesOnWhenItIs() throws Exception {
    // Bluetooth is turned off before the device type is picked, so the connect finds it off.
    app.launch("nearby").play(HOME + "bluetooth:off;" + ADD + "allow");
    assertEquals(text(R.string.connect_hint_error_bluetooth_function_disabled), shown("tv_connect_state"));
    assertEquals(text(R.string.connect_please_turn_on_the_bluetooth), shown("tv_tip_dialog_content"));
    // Cancelling only closes the tip; once Bluetooth is on, the scan goes on without the user
    // starting over.
    app.play("click:tv_tip_dialog_cancel;bluetooth:on;wait:6500");
    assertTrue(app.topDialog() instanceof BleListDialog);
  }

  @Test
  public void refusedPermissionsStopUntilRetry() throws Exception {
    app.launch("nearby").play(HOME + ADD + "deny");
    assertEquals(text(R.string.connect_permission_unfinished), shown("tv_connect_state"));
    // Retry shows the permissions' explanation again, so button1 is clicked before allowing.
    app.play("click:btn_retry;click:button1;allow;wait:6500");
    assertTrue(app.topDialog() instanceof BleListDialog);
  }

  @Test
  public void noDeviceFoundWhenTheDashcamIsOff() throws Exception {
    app.launch("off").play(HOME + ADD + "allow;wait:6500");
    assertEquals(text(R.string.connect_hint_error_no_available_bluetooth_list), shown("tv_connect_state"));
  }

  @Test
  public void aSpoiltAnswerFailsTheExchange() throws Exception {
    // Set before the app starts, ahead of any Bluetooth exchange of this run.
    Dashcam.get().spoilBleAnswers();
    app.launch("nearby").play(HOME + ADD + "allow;wait:6500;text:LCK_5A3C;wait:500");
    assertEquals(text(R.string.connect_hint_error_bluetooth_communication_abnormal), shown("tv_connect_state"));
    assertEquals(0, (int) Link.getInstance().getConnectionState().getData());
  }
}
