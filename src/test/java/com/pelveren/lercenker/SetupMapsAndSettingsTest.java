/*
 * Drives the app through scripted steps with app.play and checks the results: joining a Wi-Fi
 * dashcam, the map over the live view and the player, sharing a downloaded photo, the settings'
 * web pages, clearing the cache, exporting the logs and the dashcam's notices. The helpers read
 * state the screen doesn't show. overlays pulls the map's overlay list through reflection, points
 * and position read a polyline's and a marker's private fields, and open scans app.stack for an
 * activity that isn't finishing. Tests that need a connected dashcam start with liveView or
 * playVideo. The join tests share the ADD script and append their own password step to it.
 */
package com.pelveren.lercenker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.dialog.LoadingDialog;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.component.map.AdvancedMapComponent;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.main.view.ConnectionActivity;
import com.pelveren.lercenker.main.view.PreviewActivity;
import com.pelveren.lercenker.main.view.VideoPlaybackActivity;
import com.pelveren.map.view.XMapView;
import com.pelveren.open.link.Link;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Adding a Wi-Fi dashcam, the live view's and the player's map, sharing, the settings' pages, the
 * cache, the log export and the dashcam's notices, then the rules they rest on.
 */
public class SetupMapsAndSettingsTest extends AppTestBase {

  /**
   * Steps shared by the join tests: after the start's wait and first confirm, open adding a
   * device, pick Wi-Fi, confirm, grant the permission and pick row 0 of the dialog list. Callers
   * append ";type:=..." and a confirm for the password.
   */
  private static final String ADD = "wait:2500;click:button1;click:btn_add_device;click:ll_wifi_device;click:button1;allow;"
      + "row:rv_dialog_list=0";

  /**
   * Resolves the same string resource the screen uses, so assertions don't depend on hard-coded
   * words.
   */
  private String text(int id) {
    return app.app.getString(id);
  }

  /** The overlays of the shown map, of that kind. */
  private <T> List<T> overlays(Class<T> kind) {
    // The XMapView found by id wraps the SDK MapView, and getMap gives the BaiduMap whose overlays
    // are read next.
    MapView map = (MapView) ((XMapView) app.find("mapview")).getMapView();
    List<T> found = new ArrayList<>();
    // The map's overlay list is package-private, so it is called by reflection. It returns a copy,
    // so later map changes don't alter the list built here.
    for (Object o : (List<?>) ReflectionHelpers.callInstanceMethod(map.getMap(), "overlays")) {
      // Filters by runtime class, so asking for Marker yields markers only. An empty result means
      // there are none of that kind.
      if (kind.isInstance(o)) found.add(kind.cast(o));
    }
    return found;
  }

  private static int points(Polyline line) {
    // Reads the polyline's private point list by reflection, and its size is the number of track
    // points.
    return ((List<?>) ReflectionHelpers.getField(line, "points")).size();
  }

  private static Object position(Marker marker) {
    Object at = ReflectionHelpers.getField(marker, "position");
    // Joins latitude and longitude into one string so two positions compare with equals, e.g.
    // 31.2304 and 121.4737 give "31.2304,121.4737".
    return ReflectionHelpers.getField(at, "latitude") + "," + ReflectionHelpers.getField(at, "longitude");
  }

  /** Whether an activity of that class is open (the map window may lie over it). */
  private boolean open(Class<?> type) {
    // An activity counts only while it isn't finishing, so one left by back but still in the stack
    // reads as closed. Any matching entry is enough.
    return app.stack.stream().anyMatch(c -> type.isInstance(c.get()) && !c.get().isFinishing());
  }

  private boolean mapShown() {
    // The map runs as its own activity, so being shown means an AdvancedMapComponent is open.
    return open(AdvancedMapComponent.class);
  }

  /** A dashcam video opened in the player from the live view's files. */
  private void playVideo() throws Exception {
    liveView();
    // Opens the media files, switches to tab 1 and opens its row 1. The waits let each list load
    // before the next step.
    app.play("click:preview_operation_media_file;wait:2000;tab:tl_file_tabs=1;wait:1000;row:recycler_file_list=1;wait:2000");
    // Fails here, so a caller's map checks don't fail merely because the player never opened.
    assertTrue(open(VideoPlaybackActivity.class));
  }

  private WebView webView() {
    // Checks each window in turn and returns the first visible WebView found, or null if none
    // shows.
    for (View window : app.windows()) {
      WebView found = webViewIn(window);
      if (found != null) return found;
    }
    return null;
  }

  private static WebView webViewIn(View v) {
    // Hidden subtrees are skipped, so a WebView in a hidden page isn't picked over the visible
    // one.
    if (!v.isShown()) return null;
    if (v instanceof WebView) return (WebView) v;
    if (v instanceof ViewGroup) {
      // Depth-first, so the first visible WebView in child order wins.
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        WebView found = webViewIn(((ViewGroup) v).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  private String pageTitle() {
    return ((TextView) app.find("tv_file_header_title")).getText().toString();
  }

  private String cacheSize() {
    // The clear-cache item shows the size in a child view as formatted text, e.g. 3072 bytes reads
    // "3.0K".
    return ((TextView) app.find("miv_menu_item_clear_cache").findViewById(R.id.menu_item_view_content)).getText().toString();
  }

  private File exports() {
    // The folder the log export writes to, under the public Downloads directory. It should be
    // absent before the fifth tap and hold one subfolder after it.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Lercenker/Log/Error");
  }

  /* -------------------------- what the user does -------------------------- */

  @Test
  public void addsAWifiDashcamAndOpensItsLiveView() throws Exception {
    // An eight-digit password is accepted, and after the wait the live view must be open with
    // exactly this dashcam and password saved.
    app.launch("nearby").play(ADD + ";type:=12345678;click:button1;wait:3000");
    assertTrue(open(PreviewActivity.class));
    assertEquals(2, (int) Link.getInstance().getConnectionState().getData());
    List<DeviceInfo> saved = DeviceManager.loadDeviceList();
    assertEquals(1, saved.size());
    assertEquals("Lercenker_5A3C", saved.get(0).getWifiSSID());
    assertEquals("12345678", saved.get(0).getWifiPwd());
  }

  @Test
  public void liveViewMapFollowsThePhone() throws Exception {
    liveView();
    // The first location brings up the map over the live view, and the next two give the track
    // points before its size is taken.
    app.play("location:31.2304,121.4737;wait:3000");
    assertTrue(mapShown());
    app.play("location:31.2310,121.4745;wait:1500;location:31.2316,121.4753;wait:1500");
    List<Marker> markers = overlays(Marker.class);
    assertEquals(1, markers.size());
    Object at = position(markers.get(0));
    List<Polyline> lines = overlays(Polyline.class);
    assertEquals(1, lines.size());
    int before = points(lines.get(0));
    // A line needs two points. before is the baseline for the growth check after one more
    // location.
    assertTrue(before >= 2);
    app.play("location:31.2322,121.4761;wait:1500");
    // Positions compare as strings built by position, so a change in either coordinate counts.
    assertNotEquals("the marker moves with the phone", at, position(overlays(Marker.class).get(0)));
    assertTrue("the track grows", points(overlays(Polyline.class).get(0)) > before);
  }

  @Test
  public void videoTrackShowsAndItsMarkerFollowsPlayback() throws Exception {
    playVideo();
    assertTrue(mapShown());
    List<Polyline> lines = overlays(Polyline.class);
    assertEquals(1, lines.size());
    assertEquals("one point a second of the 8 s video", 8, points(lines.get(0)));
    // The start, the end and the playback position.
    assertEquals(3, overlays(Marker.class).size());
    // Marker positions are taken in map order before and after three seconds of playback. The
    // lists compare element by element, so one moved marker makes them differ.
    List<Object> seen = new ArrayList<>();
    for (Marker m : overlays(Marker.class)) seen.add(position(m));
    app.play("wait:3000");
    List<Object> later = new ArrayList<>();
    for (Marker m : overlays(Marker.class)) later.add(position(m));
    assertNotEquals("the playback marker moved on", seen, later);
  }

  @Test
  public void mapWindowOpensWithThePlayerAndClosesWithIt() throws Exception {
    playVideo();
    assertTrue(mapShown());
    assertTrue(app.find("mapview").isShown());
    // Back leaves the player, and the map opened with it must close too rather than stay open on
    // its own.
    app.play("back;wait:1500");
    assertFalse(open(VideoPlaybackActivity.class));
    assertFalse("the map window closed", mapShown());
  }

  @Test
  public void sharesADownloadedPhoto() throws Exception {
    liveView();
    // Row 1 of the media files opens the photo browser. Download comes before share, so the photo
    // exists on the phone when it is shared.
    app.play("click:preview_operation_media_file;wait:2000;row:recycler_file_list=1;wait:2500;"
        + "click:photo_browse_download;wait:3000;click:photo_browse_share;wait:500");
    String name = ((TextView) app.find("photo_browse_name")).getText().toString();
    // The last intent sent out of the app must be the chooser, and the intent it wraps is the
    // ACTION_SEND carrying the photo's URI.
    Intent chooser = app.outside.get(app.outside.size() - 1);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertNotNull(uri);
    // Resolves the shared URI back to a file path through the media store, so the check proves the
    // share points at the copy in the photo folder.
    try (Cursor row = app.app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals("the downloaded photo is shared", new File(FileConstant.PHOTO_MEDIA_DIR_PATH, name).getPath(), row.getString(0));
    }
  }

  @Test
  public void faqPageOpensFromTheSettings() throws Exception {
    // With no dashcam involved, the start needs only the wait and the first confirm before the
    // settings tab.
    app.launch("off").play("wait:2500;click:button1;click:home_tab_setting;click:miv_menu_item_faq;wait:500");
    assertEquals(text(R.string.setting_menu_item_title_faq), pageTitle());
    // The Robolectric shadow records the last URL the WebView loaded. The FAQ is a bundled English
    // asset page.
    assertEquals("file:///android_asset/LercenkerFAQ_En.html", shadowOf(webView()).getLastLoadedUrl());
  }

  @Test
  public void privacyPolicyAndUserAgreementPagesOpen() throws Exception {
    app.launch("off").play("wait:2500;click:button1;click:home_tab_setting;click:miv_menu_item_privacy_policy;wait:500");
    assertEquals(text(R.string.setting_menu_item_title_privacy_policy), pageTitle());
    assertEquals("file:///android_asset/privacy-en.html", shadowOf(webView()).getLastLoadedUrl());
    // Back on the web page returns to the settings list, where the user agreement item opens in a
    // WebView again.
    app.play("click:iv_web_back;wait:500;click:miv_menu_item_user_agreement;wait:500");
    assertEquals("file:///android_asset/useragreement-en.html", shadowOf(webView()).getLastLoadedUrl());
  }

  @Test
  public void clearsTheCacheAfterConfirmOnly() throws Exception {
    // Writes 3 KiB into the cache directory so the shown size is known: 3 * 1024 = 3072 bytes
    // reads "3.0K".
    Files.write(new File(app.app.getCacheDir(), "leftover").toPath(), new byte[3 * 1024]);
    app.launch("off").play("wait:2500;click:button1;click:home_tab_setting;wait:500");
    assertEquals("3.0K", cacheSize());
    // button2 is the dialog's negative button, so the file and the size must stay as they were.
    app.play("click:miv_menu_item_clear_cache;click:button2;wait:500");
    assertEquals("Cancel keeps it", "3.0K", cacheSize());
    // The pause lets the first dialog close before the item is tapped again. button1 confirms, and
    // the size drops to 0B with the file gone.
    app.play("wait:1000;click:miv_menu_item_clear_cache;click:button1;wait:1000");
    assertEquals("0B", cacheSize());
    assertFalse(new File(app.app.getCacheDir(), "leftover").exists());
  }

  @Test
  public void theFifthTapOnTheTitleExportsTheLogs() throws Exception {
    app.launch("off").play("wait:2500;click:button1;click:home_tab_setting");
    // Writes a log file where the app keeps its logs, once the settings tab is open, so the export
    // has something to copy.
    File log = new File(FileConstant.getLogDirPath(app.app), "logs_0.csv");
    log.getParentFile().mkdirs();
    Files.write(log.toPath(), "an error\n".getBytes(StandardCharsets.UTF_8));
    // The title counts taps: four must leave the export folder absent, and the fifth exports.
    app.play("click:tv_setting;click:tv_setting;click:tv_setting;click:tv_setting");
    assertFalse("four taps export nothing", exports().exists());
    app.play("click:tv_setting");
    // The toast names the export folder relative to external storage.
    assertEquals(Environment.DIRECTORY_DOWNLOADS + "/Lercenker/Log/Error", lastToast());
    // The export holds one subfolder, and the copy of logs_0.csv inside it must match the source
    // byte for byte.
    File[] stamps = exports().listFiles();
    assertEquals(1, stamps.length);
    assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(new File(stamps[0], log.getName()).toPath()));
  }

  @Test
  public void dashcamNotificationsReachTheLiveView() throws Exception {
    liveView();
    // The view is looked up once, and the same view is checked after each notice.
    View recording = app.top().findViewById(R.id.preview_component_rec_state);
    assertFalse(recording.isShown());
    // After notice 100 the recording sign must show, after 101 it must hide, and 102 must bring
    // the lock toast.
    app.play("dashcam:notify=100;wait:1000");
    assertTrue("a recording started on the dashcam shows", recording.isShown());
    app.play("dashcam:notify=101;wait:1000");
    assertFalse(recording.isShown());
    app.play("dashcam:notify=102;wait:500");
    assertEquals(text(R.string.preview_tip_lock), lastToast());
    // The map needs a location before it opens. Notice 106 follows, after which no loading dialog
    // may show on the map activity.
    app.play("location:31.2304,121.4737;wait:3000;dashcam:notify=106;wait:1500");
    // The map activity is taken from the stack, not from the top, since another window may lie
    // over it.
    Activity map = app.stack.stream().map(c -> c.get()).filter(a -> a instanceof AdvancedMapComponent).findFirst().get();
    assertFalse("the menu reloaded, its loading is gone", LoadingDialog.getInstance().isShowing(map));
  }

  /* ----------------------------- the rules ----------------------------- */

  @Test
  public void shortAndWrongWifiPasswordsAreRefusedAndNotSaved() throws Exception {
    // Seven digits is one fewer than the eight the join test uses, so the length toast shows and
    // the password dialog stays for another try.
    app.launch("nearby").play(ADD + ";type:=1234567;click:button1");
    assertEquals(text(R.string.connect_hint_password_lenth), lastToast());
    assertNotNull("the password dialog stays", app.topDialog());
    // A wrong eight-digit password passes the length check, but the join fails. The app stays on
    // the connection screen and saves neither a device nor a password.
    app.play("type:=87654321;click:button1;wait:3000");
    assertTrue(app.top() instanceof ConnectionActivity);
    assertTrue(DeviceManager.loadDeviceList().isEmpty());
    assertNull(WifiCacheUtil.getInstance().getPassword("Lercenker_5A3C"));
  }

  @Test
  public void aSavedWifiPasswordIsReused() throws Exception {
    // After the first join, back and a second add of a Wi-Fi device. The list now marks the
    // network as saved.
    app.launch("nearby").play(ADD + ";type:=12345678;click:button1;wait:3000;back;wait:1000;"
        + "click:iv_add_device;text:OK;click:ll_wifi_device");
    assertTrue(app.findText("Lercenker_5A3C(Saved)").isShown());
    // Picking it joins without the password dialog, and the device list still holds one entry, not
    // a duplicate.
    app.play("row:rv_dialog_list=0;wait:3000");
    assertTrue("joined without asking for the password", open(PreviewActivity.class));
    assertEquals(1, DeviceManager.loadDeviceList().size());
  }

  @Test
  public void aOnePointVideoTrackShowsNoMap() throws Exception {
    // The card's recordings keep their header and first fix only.
    for (File v : new File(Dashcam.get().root(), "sd/1").listFiles()) {
      List<String> lines = Files.readAllLines(v.toPath(), StandardCharsets.UTF_8);
      long modified = v.lastModified();
      // Only the first two lines are written back. The original modification time is then
      // restored, since the rewrite would reset it.
      Files.write(v.toPath(), (lines.get(0) + "\n" + lines.get(1) + "\n").getBytes(StandardCharsets.UTF_8));
      v.setLastModified(modified);
    }
    // With a one-point track the player still opens, but the map must not.
    playVideo();
    assertFalse(mapShown());
  }
}
