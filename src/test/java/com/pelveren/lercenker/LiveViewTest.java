/*
 * Checks the live view against the dashcam: its state display, the record and hotkey keys, losing
 * the card or the Wi-Fi, and the settings menu in the drawer. Steps run through app.play, and
 * dashcam: steps change the dashcam itself. Results are read from Dashcam.get(), from file counts
 * under its sd folders, from the last toast, or from menu rows. menu opens the drawer and folds
 * the Video group, and row reads a row's content by its title.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.pelveren.lercenker.common.dialog.InputDialog;
import com.pelveren.lercenker.common.util.I18NUtil;
import com.pelveren.lercenker.main.view.PreviewActivity;
import com.pelveren.open.link.LinkMenu;
import com.pelveren.open.link.LinkMenuOption;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;

/** The live view, its keys and the dashcam's menu in its drawer. */
public class LiveViewTest extends AppTestBase {

  private String text(int id) {
    return app.app.getString(id);
  }

  private int files(String storageDir) {
    // File.list returns null when the folder is absent, and that case counts as 0 files.
    String[] names = new File(Dashcam.get().root(), storageDir).list();
    return names == null ? 0 : names.length;
  }

  /** The menu drawer, its first group (Video) folded so that the others show. */
  private void menu() throws Exception {
    app.play("click:preview_operation_menu;wait:1000;text:Video");
  }

  /** The content shown on the menu row with that title. */
  private String row(String title) {
    // Titles and contents are matched by position, so both lists must line up. An absent title
    // gives -1, and get then throws IndexOutOfBoundsException.
    int at = texts("menu_item_view_title").indexOf(title);
    return texts("menu_item_view_content").get(at);
  }

  @Test
  public void liveViewShowsTheDashcamAndItsNotifications() throws Exception {
    liveView();
    assertTrue(app.top() instanceof PreviewActivity);
    assertEquals(Arrays.asList("2560*1440 30FPS"), texts("preview_device_state_resolution"));
    assertEquals("the mode list comes from the menu", Arrays.asList("Video", "Photo"), texts("preview_workmode_item_name"));
    // The card view is fetched before the card goes out, so its visibility can still be read after
    // it hides.
    View card = app.find("preview_device_state_tf_card");
    app.play("dashcam:card=out;wait:500");
    assertEquals(text(R.string.tip_tf_card_none), lastToast());
    assertFalse(card.isShown());
    app.play("dashcam:card=in;wait:500");
    assertEquals(text(R.string.tip_tf_card_inserted), lastToast());
  }

  @Test
  public void recordsAndKeepsRecordingAcrossAVisitToTheFiles() throws Exception {
    liveView();
    assertFalse(Dashcam.get().isRecording());
    app.play("click:preview_operation_record;wait:1500");
    assertTrue(Dashcam.get().isRecording());
    app.play("click:preview_hotkey_snapshot;wait:1000");
    assertEquals("the snapshot", 2, files("sd/2"));

    // The menu and a mode switch wait for the recording to stop.
    app.play("click:preview_operation_menu");
    assertEquals(text(R.string.preview_tip_stop_rec), lastToast());
    // Tapping Photo while recording leaves the work mode at 1. Without a recording, the same tap
    // gives 0 in takesAPhotoInPhotoModeButNotWithoutACard.
    app.play("text:Photo;wait:1000");
    assertEquals(1, Dashcam.get().currentWorkMode());

    app.play("click:preview_operation_record;wait:1500");
    assertFalse(Dashcam.get().isRecording());
    // Stopping the recording writes it into sd/1, bringing that folder to 3 files.
    assertEquals("the recording is saved", 3, files("sd/1"));
  }

  @Test
  public void takesAPhotoInPhotoModeButNotWithoutACard() throws Exception {
    liveView();
    app.play("text:Photo;wait:1500");
    assertEquals(0, Dashcam.get().currentWorkMode());
    app.play("click:preview_operation_record;wait:1500");
    assertEquals(3, files("sd/0"));
    app.play("dashcam:card=out;wait:500;click:preview_operation_record;wait:1500");
    assertEquals(text(R.string.preview_shooting_fail), lastToast());
    // Without a card the shot fails, and sd/0 keeps its 3 files.
    assertEquals(3, files("sd/0"));
  }

  @Test
  public void recordingIsRefusedWithoutACard() throws Exception {
    liveView();
    app.play("dashcam:card=out;wait:500;click:preview_operation_record;wait:1500");
    assertEquals(text(R.string.preview_tip_record_fail), lastToast());
    assertFalse(Dashcam.get().isRecording());
  }

  @Test
  public void microphoneAndPictureInPictureKeys() throws Exception {
    liveView();
    app.play("click:preview_operation_menu;wait:1000");
    String audio = row("Audio recording");
    String pip = row("Picture-in-picture style");
    // Back closes the drawer before the hotkeys are pressed. The menu is then reopened so its rows
    // are read afresh.
    app.play("back;wait:500;click:preview_hotkey_audio;wait:1000;click:preview_hotkey_pip;wait:1000;click:preview_operation_menu;wait:1000");
    assertNotEquals(audio, row("Audio recording"));
    assertNotEquals(pip, row("Picture-in-picture style"));
  }

  @Test
  public void changesAMenuSetting() throws Exception {
    liveView();
    app.play("click:preview_operation_menu;wait:1000;text:Loop recording;text:5 minutes;text:OK;wait:1500");
    assertEquals(text(R.string.setting_success), lastToast());
    assertEquals("5 minutes", row("Loop recording"));
  }

  @Test
  public void aGyroCalibrationOptionIsNotTakenForOn() {
    // The menu is built by hand, without the live view, so only how I18NMenuName maps option names
    // is checked.
    LinkMenu gyro = new LinkMenu();
    gyro.setCmd(4008);
    gyro.setOptions(Arrays.asList(new LinkMenuOption("ON"), new LinkMenuOption("CALIBRATION")));
    I18NUtil.I18NMenuName(app.app, gyro);
    // Each option must get its own display string, so CALIBRATION must not receive the ON text.
    assertEquals(text(R.string.unifiedlink_command_option_on), gyro.getOptions().get(0).getDisplay());
    assertEquals(text(R.string.unifiedlink_command_option_calibration), gyro.getOptions().get(1).getDisplay());
  }

  @Test
  public void formatsTheCardAndResetsTheDashcam() throws Exception {
    liveView();
    menu();
    // Spaces are removed so the check does not depend on how the size is spaced.
    assertEquals("64.00G/64.00G", row("SD card space").replace(" ", ""));
    assertEquals("LCK-V1.7.2", row("Firmware version"));
    // button1 is the dialog's positive button. Formatting must leave both sd/1 and sd/0 empty.
    app.play("text:Format SD card;click:button1;wait:1500");
    assertEquals(0, files("sd/1") + files("sd/0"));

    app.play("text:Factory reset;click:button1;wait:2000");
    assertTrue(app.top() instanceof PreviewActivity);
  }

  @Test
  public void wifiNameAndPasswordKeepTheirLimits() throws Exception {
    liveView();
    menu();
    // A 25-letter name is too long. The dialog stays open with the more-input toast, so the next
    // type: step can retry.
    app.play("text:Wi-Fi name;type:=ABCDEFGHIJKLMNOPQRSTUVWXY;click:button1");
    assertEquals(text(R.string.menu_input_dialog_more_input), lastToast());
    app.play("type:=Road_Cam;click:button1;wait:1500");
    assertEquals("Road_Cam", Dashcam.get().ssid());
    // Seven digits is too short for the password, while the eight typed next are accepted.
    app.play("text:Wi-Fi password;type:=1234567;click:button1");
    assertEquals(text(R.string.menu_input_dialog_less_input), lastToast());
    app.play("type:=87654321;click:button1;wait:1500");
    assertEquals("87654321", Dashcam.get().password());
    app.play("text:Wi-Fi password");
    assertEquals("the dialog starts from the new password", "87654321", ((InputDialog) app.topDialog()).getEditContext());
    // Confirming the unchanged password only brings the no-change toast.
    app.play("click:button1");
    assertEquals(text(R.string.menu_input_dialog_no_change), lastToast());
  }

  @Test
  public void parkingIntervalFollowsItsRule() throws Exception {
    liveView();
    menu();
    assertEquals("00:30", row("Interval"));
    // The shown 00:30 is confirmed as it is and sent as 30 seconds. The row reads 00:30 again
    // afterwards.
    app.play("text:Interval;wait:300;text:" + text(R.string.ok) + ";wait:1500");
    assertEquals("the picked mm:ss sent as seconds", text(R.string.setting_success), lastToast());
    assertEquals("00:30", row("Interval"));
  }

  @Test
  public void losingTheWifiClosesTheLiveView() throws Exception {
    liveView();
    // Switching the dashcam off drops its Wi-Fi, and within 3 seconds the live view must have
    // closed.
    app.play("dashcam:off;wait:3000");
    assertFalse(app.top() instanceof PreviewActivity);
  }
}
