package com.pelveren.lercenker;

import android.widget.TextView;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
    for (String[] s : LAZY) {
      ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
    }
    for (String[] s : EAGER) {
      Class<?> type = Class.forName(s[0]);
      ReflectionHelpers.setStaticField(type, s[1], ReflectionHelpers.callConstructor(type));
    }
    Dashcam.reset();
    // FileConstant fixed the phone's public folders when the first test loaded it: each test's phone
    // has its storage there, empty.
    Path storage = new File(FileConstant.PICTURES_ROOT_STORAGE_PATH).getParentFile().toPath();
    try (Stream<Path> all = Files.walk(storage)) {
      all.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(storage)).forEach(f -> f.toFile().delete());
    }
    ShadowEnvironment.setExternalStoragePublicDirectory(storage);
    app = new AppDriver();
  }

  @After
  public void stopApp() {
    AppDriver.release();
  }

  /** The text of the toast shown last. */
  protected static String lastToast() {
    return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
  }
}
