/*
 * Checks the net bridge that adding a dashcam over Wi-Fi opens, its VPN consent and the control
 * its notification gives. open() adds the dashcam up to its password, checks that the bridge is
 * not yet running and opens it. It also records each state broadcast in states. Each test then
 * answers the consent and checks AppDriver's running services and notification texts,
 * NetBridgeHelper.isRunning and the recorded states, and where it goes on, the preview.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.pelveren.lercenker.main.view.PreviewActivity;
import com.pelveren.open.android.netbridge.NetBridgeHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The net bridge, its VPN consent and its notification's control. */
public class NetBridgeTest extends AppTestBase {
  /**
   * Key under which AppDriver's services map holds the bridge's service while it runs.
   */
  private static final String SERVICE = "com.pelveren.netbridge.NetBridgeService";
  /**
   * JUnit makes a new test object for each test, so the list starts empty every time.
   */
  private final List<Boolean> states = new ArrayList<>();

  /** Adding the dashcam over its Wi-Fi up to its password, then opening the net bridge. */
  private void open() throws Exception {
    // The first row of the dialog's network list is picked, and the password is typed in.
    app.launch("nearby").play("wait:2500;click:button1;click:btn_add_device;click:ll_wifi_device;click:button1;allow;"
        + "row:rv_dialog_list=0;type:=12345678");
    // As the connectors do: ask whether the bridge runs, then open it.
    assertFalse(NetBridgeHelper.isRunning(app.app));
    app.play("netbridge:open");
    // Registered after the open step, while the consent is still unanswered; the receiver keeps
    // each state broadcast in the order it arrives.
    app.app.registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        states.add(intent.getBooleanExtra("extra_netbridge_state", false));
      }
    }, new IntentFilter("action_netbridge_state_changed"), Context.RECEIVER_NOT_EXPORTED);
    // The last intent sent out of the app goes to the system's VPN dialogs package.
    assertEquals("the VPN consent", "com.android.vpndialogs", app.outside.get(app.outside.size() - 1).getComponent().getPackageName());
  }

  private String text(int id) {
    return app.app.getString(id);
  }

  @Test
  public void opensTheNetBridgeThenConnects() throws Exception {
    open();
    app.play("allow;wait:500");
    assertTrue(app.services.containsKey(SERVICE));
    // Allowing the consent starts the service, and the single broadcast says the bridge runs.
    assertEquals(Arrays.asList(true), states);
    assertTrue(NetBridgeHelper.isRunning(app.app));
    assertEquals(Arrays.asList(text(com.pelveren.netbridge.R.string.netbridge_on_tip)), app.notifications());
    // button1 goes on with the connect, which ends in the preview.
    app.play("click:button1;wait:3000");
    assertTrue(app.top() instanceof PreviewActivity);
  }

  @Test
  public void answersStateRequestsAndItsControl() throws Exception {
    open();
    app.play("allow;wait:500");
    app.app.sendBroadcast(new Intent("action_request_netbridge_state").setPackage(app.app.getPackageName()));
    app.play("netbridge:control;wait:500");
    app.app.sendBroadcast(new Intent("action_request_netbridge_state").setPackage(app.app.getPackageName()));
    app.play("wait:200;netbridge:control;wait:500");
    // The five states trace the steps: true when it started, true answering the first request,
    // false when the control stopped it, false answering the second request, and true when the
    // control started it again.
    assertEquals(Arrays.asList(true, true, false, false, true), states);
    assertTrue(NetBridgeHelper.isRunning(app.app));
  }

  @Test
  public void refusedConsentGoesOnOverPlainWifi() throws Exception {
    open();
    // Without consent no service starts, yet the connect goes on over plain Wi-Fi.
    app.play("deny;wait:500");
    assertFalse(app.services.containsKey(SERVICE));
    assertFalse(NetBridgeHelper.isRunning(app.app));
    app.play("click:button1;wait:3000");
    assertTrue(app.top() instanceof PreviewActivity);
  }

  @Test
  public void stoppedFromTheNotificationTheServiceStays() throws Exception {
    open();
    app.play("allow;wait:500;netbridge:control;wait:500");
    assertEquals(Arrays.asList(true, false), states);
    assertFalse(NetBridgeHelper.isRunning(app.app));
    // The control stops the bridge but the service keeps running and shows the off text, until
    // close ends it.
    assertTrue(app.services.containsKey(SERVICE));
    assertEquals(Arrays.asList(text(com.pelveren.netbridge.R.string.netbridge_off_tip)), app.notifications());
    app.play("netbridge:close;wait:500");
    assertFalse(app.services.containsKey(SERVICE));
  }
}
