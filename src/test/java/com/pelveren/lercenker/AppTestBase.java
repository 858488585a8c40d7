package com.pelveren.lercenker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import com.pelveren.lercenker.common.entity.DeviceInfo;
import com.pelveren.lercenker.main.model.DeviceManager;
import com.pelveren.lercenker.viewModel.ViewModelProviderSingleton;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.netbridge.NetBridgeHelper;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Comparator;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import unnamed.WifiConnector;

/**
 * Each test starts the app from its launcher as a fresh process would: the app's process-wide
 * singletons, which Robolectric keeps from test to test, start over, and the stand-in dashcam is
 * fresh and off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  /** Lazily made singletons: class, static field. */
  private static final String[][] LAZY = {
      {"com.pelveren.open.link.Link", "instance"},
      {"com.pelveren.lercenker.main.model.DeviceManager", "instance"},
      {"com.pelveren.lercenker.main.model.FileModel", "mInstance"},
      {"com.pelveren.lercenker.main.model.connect.NetBridgeImpl", "instance"},
      {"com.pelveren.open.android.netbridge.NetBridgeHelper", "stateReceiver"},
      {"com.pelveren.netbridge.NetMonitor", "instance"},
      {"com.pelveren.lercenker.common.util.NetMonitor", "mInstance"},
      {"com.pelveren.lercenker.common.util.WifiCacheUtil", "instance"},
      {"com.pelveren.lercenker.common.dialog.LoadingDialog", "mInstance"},
      {"com.pelveren.lercenker.component.map.MapStatusHelper", "helper"},
      {"com.pelveren.android.corebase.download.XDownload", "instance"},
  };
  /** Eagerly made singletons: class, static field, made anew. */
  private static final String[][] EAGER = {
      {"com.pelveren.lercenker.main.model.FileInfoHelper", "helper"},
      {"com.pelveren.lercenker.main.liveData.FileMessageLiveData", "mInstance"},
      {"com.pelveren.lercenker.main.contract.LinkMenuStateManage", "linkMenuStateManage"},
  };

  protected AppDriver app;

  @Before
  public void startApp() throws Exception {
    // Nulling each field makes the next getInstance build a fresh object for this test's
    // application. The names are strings, so a renamed class or field fails every test at run time
    // rather than at compile time.
    for (String[] s : LAZY) {
      ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
    }
    // These are built when their class loads, so nulling them would leave nothing; a new one is
    // made with the no-argument constructor in its place.
    for (String[] s : EAGER) {
      Class<?> type = Class.forName(s[0]);
      ReflectionHelpers.setStaticField(type, s[1], ReflectionHelpers.callConstructor(type));
    }
    // The application's onCreate set up AssistLink, which kept the first test's application: it is
    // set up anew for this one.
    ReflectionHelpers.setStaticField(AssistLink.class, "sContext", null);
    // The net bridge state this process last heard of: none yet.
    ReflectionHelpers.setStaticField(NetBridgeHelper.class, "running", false);
    ReflectionHelpers.setStaticField(WifiConnector.class, "instance", null);
    // The app's view models, and the library's factory that makes them, kept it too.
    ((ViewModelStore) ReflectionHelpers.getStaticField(ViewModelProviderSingleton.class, "mAppModelStore")).clear();
    // The shared factory keeps the application it was first made with; nulling it lets the next
    // view model be made for this test's application.
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    // The phone's position a run gave the stand-in location client is gone too.
    ReflectionHelpers.setStaticField(com.baidu.location.LocationClient.class, "standInLocation", null);
    // This must come after sContext is nulled so that init binds AssistLink to this test's
    // application.
    AssistLink.init(RuntimeEnvironment.getApplication());
    Dashcam.reset();
    // FileConstant fixed the phone's public folders when the first test loaded it: each test's phone
    // has its storage there, empty.
    Path storage = new File(FileConstant.PICTURES_ROOT_STORAGE_PATH).getParentFile().toPath();
    // Files.walk lists a folder before its contents, so reverse order deletes children first and
    // each folder is already empty when its turn comes. The root itself is kept so the path stays
    // valid.
    try (Stream<Path> all = Files.walk(storage)) {
      all.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(storage)).forEach(f -> f.toFile().delete());
    }
    // The shadow's public directory is pointed at the same folder FileConstant fixed, so the app
    // and these tests agree on where media lands.
    ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    app = new AppDriver();
    // No test calls the update server the code names: it is this machine, where nothing answers
    // unless a test starts the stand-in update server there.
    SPUtil.getInstance().putString("update_server", "http://127.0.0.1:9/");
  }

  @After
  public void stopApp() {
    AppDriver.release();
  }

  /** The live view, reached as a user does: a dashcam saved earlier and on, connect from the Device tab. */
  protected void liveView() throws Exception {
    shadowOf(app.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO);
    DeviceInfo info = new DeviceInfo();
    info.setName("Lercenker_5A3C");
    info.setWifiSSID("Lercenker_5A3C");
    info.setCreateTime(System.currentTimeMillis());
    info.setUpdateTime(System.currentTimeMillis());
    // The saved Wi-Fi name matches the dashcam's, so connecting finds a known device. A different
    // saved name makes the app ask whether to add a new one.
    DeviceManager.addNewDevice(info);
    // The first 2.5 s and button1 give consent on the home screen; the 2 s after connecting let
    // the link settle.
    app.launch("on").play("wait:2500;click:button1;click:tv_connect;wait:2000");
  }

  /** The texts of the shown views with that id name in the windows the user sees. */
  protected List<String> texts(String idName) {
    // An unknown name gives 0, and no view carries id 0, so the list comes back empty instead of
    // throwing.
    int id = app.app.getResources().getIdentifier(idName, "id", app.app.getPackageName());
    List<String> found = new ArrayList<>();
    for (View window : app.windows()) collect(window, id, found);
    return found;
  }

  private static void collect(View v, int id, List<String> found) {
    // A hidden view's whole subtree is skipped, even if some child would itself count as visible.
    if (!v.isShown()) return;
    // A view with this id that is not a TextView throws ClassCastException here.
    if (v.getId() == id) found.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }
  }

  /** The text of the toast shown last. */
  protected static String lastToast() {
    return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
  }
}
