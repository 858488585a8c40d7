/*
 * Runs the app from a cold launch through the splash, privacy consent, the storage permission
 * prompt, tab switching and the double-back exit. Each test calls app.launch and then scripted
 * steps. It checks the top activity or dialog, flags read through SPUtil, or intents sent outside
 * the app.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import com.pelveren.lercenker.common.dialog.PolicyDialog;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.main.view.DeviceTypeActivity;
import com.pelveren.lercenker.main.view.HomeActivity;
import com.pelveren.lercenker.main.view.MainDeviceFragment;
import com.pelveren.lercenker.main.view.SettingFragment;
import com.pelveren.lercenker.main.view.WelcomeActivity;
import org.junit.Test;

/** Start, privacy consent, storage permission, tabs and exit. */
public class StartTest extends AppTestBase {

  @Test
  public void splashThenHomeOnTheDeviceTab() throws Exception {
    app.launch("off");
    assertTrue(app.top() instanceof WelcomeActivity);
    // The 2.5 second wait outlasts the splash, which hands over to HomeActivity.
    app.play("wait:2500");
    HomeActivity home = (HomeActivity) app.top();
    assertTrue(((RadioButton) home.findViewById(R.id.home_tab_device)).isChecked());
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof MainDeviceFragment);
  }

  @Test
  public void leavingDuringTheSplashOpensNothingLater() throws Exception {
    app.launch("off");
    // Pausing and stopping the splash before its delay ends acts as the user leaving. No
    // HomeActivity may open later.
    app.stack.peek().pause().stop();
    app.play("wait:2500");
    assertTrue(app.stack.isEmpty());
  }

  @Test
  public void consentGatesTheDeviceTabUntilAccepted() throws Exception {
    app.launch("off").play("wait:2500");
    assertTrue(app.topDialog() instanceof PolicyDialog);
    // button2 declines the policy. Tapping add device then brings the policy back instead of
    // opening the device type screen.
    app.play("click:button2;click:btn_add_device");
    assertFalse(SPUtil.getInstance().getBoolean("privacy_policy_status"));
    assertTrue("the policy comes back", app.topDialog() instanceof PolicyDialog);
    assertTrue(app.top() instanceof HomeActivity);

    // button1 accepts, which stores the flag and closes the dialog.
    app.play("click:button1");
    assertTrue(SPUtil.getInstance().getBoolean("privacy_policy_status"));
    assertNull(app.topDialog());
    app.play("click:btn_add_device");
    assertTrue(app.top() instanceof DeviceTypeActivity);
  }

  @Test
  public void storageRefusalIsRememberedAndGrantLeadsToSettings() throws Exception {
    // Consent is accepted first. The Files tab then asks for storage, and the request is denied.
    app.launch("off").play("wait:2500;click:button1;click:home_tab_file;click:card;deny");
    assertTrue(SPUtil.getInstance().getBoolean("storage_permission"));
    assertEquals(View.VISIBLE, app.find("home_permission_grant").getVisibility());

    app.play("click:home_permission_grant");
    // The last intent sent outside the app must open the app's details settings.
    Intent settings = app.outside.get(app.outside.size() - 1);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
  }

  @Test
  public void storageGrantShowsTheFiles() throws Exception {
    app.launch("off").play("wait:2500;click:button1;click:home_tab_file;click:card;allow");
    assertFalse(SPUtil.getInstance().getBoolean("storage_permission", true));
    // find throws IllegalArgumentException for an absent view, which shows that the grant prompt
    // is gone.
    assertThrows("the grant prompt is gone", IllegalArgumentException.class, () -> app.find("home_permission_grant"));
  }

  @Test
  public void tabsSwitchAndBackTwiceWithinASecondLeaves() throws Exception {
    app.launch("off").play("wait:2500;click:button1;click:home_tab_setting");
    HomeActivity home = (HomeActivity) app.top();
    // Either the container holds SettingFragment, or a SettingFragment is visible among the added
    // fragments.
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof SettingFragment
        || visible(home, SettingFragment.class));
    app.play("click:home_tab_device;back");
    assertEquals(home.getString(R.string.home_exit_tip), lastToast());

    // 1.1 seconds is past the one-second window, so this back only warns again.
    app.play("wait:1100;back");
    assertTrue("a slow second back only warns again", app.top() instanceof HomeActivity);
    // An immediate back falls within the window. The exit is caught as ExitCalled with status 0.
    AppDriver.ExitCalled exit = assertThrows(AppDriver.ExitCalled.class, () -> app.play("back"));
    assertEquals(0, exit.status);
  }

  private static boolean visible(HomeActivity home, Class<?> type) {
    // Returns true at the first visible fragment of the given type, and false when none is
    // visible.
    for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f) && f.isVisible()) return true;
    }
    return false;
  }
}
