package com.pelveren.lercenker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (its name matches none of surefire's default includes): the app's start. Through
 * AppDriver it starts the manifest's providers and LAUNCHER activity under Robolectric, prints the
 * screen (view tree with id names, texts and states, the dialogs, the latest toast) and saves a
 * screenshot to target/screenshots; then it plays the steps given in -Dsteps, separated by ';'
 * (AppDriver's steps, and shot:NAME), printing the screen after each. -Ddashcam=on|nearby|off sets
 * the stand-in dashcam at the start.
 * Run: mvn -q test -Dtest=AppLauncher -Dsteps="wait:2500;click:home_tab_setting"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
  private AppDriver driver;
  private android.widget.Toast lastToast;
  private int shots;

  @Test
  public void launch() throws Exception {
    driver = new AppDriver();
    try {
      driver.launch(System.getProperty("dashcam", "off"));
      screen("start");
      for (String step : System.getProperty("steps", "").split(";")) {
        if (step.trim().isEmpty()) continue;
        System.out.println(">>> " + step.trim());
        if (step.trim().startsWith("shot:")) {
          shot(step.trim().substring(5));
        } else {
          driver.play(step.trim());
        }
        screen(step.trim());
      }
    } catch (AppDriver.ExitCalled e) {
      System.out.println("=== the app left: System.exit(" + e.status + ")");
    } finally {
      AppDriver.release();
    }
  }

  private Activity top() {
    return driver.stack.isEmpty() ? null : driver.top();
  }

  private void screen(String title) throws Exception {
    android.widget.Toast t = ShadowToast.getLatestToast();
    if (t != null && t != lastToast) {
      lastToast = t;
      String text = t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
          : ShadowToast.getTextOfLatestToast();
      System.out.println("toast: \"" + text + "\"");
    }
    if (top() == null) { System.out.println("=== no screen is open"); return; }
    Activity a = top();
    System.out.println("=== screen of " + a.getClass().getName() + " (title: " + a.getTitle() + ")");
    dump(a.getWindow().getDecorView(), "");
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (!d.isShowing()) continue;
      System.out.println("=== dialog " + d.getClass().getName());
      dump(d.getWindow().getDecorView(), "");
    }
    shot(String.format("%02d-%s", shots++, title.replaceAll("[^A-Za-z0-9_=-]", "_")));
  }

  private void shot(String name) throws Exception {
    View root = top().getWindow().getDecorView();
    if (root.getWidth() == 0) return;
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    root.draw(canvas);
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      View dv = d.isShowing() ? d.getWindow().getDecorView() : null;
      if (dv == null || dv.getWidth() == 0) continue;
      canvas.drawARGB(0x66, 0, 0, 0);
      canvas.save();
      canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
      dv.draw(canvas);
      canvas.restore();
    }
    File out = new File("target/screenshots/" + name + ".png");
    out.getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("screenshot: " + out.getPath());
  }

  static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = v.getId() > 0 ? safeName(v) : "";
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    String state = (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : "")
        + (v.isEnabled() ? "" : " [disabled]");
    if (!text.isEmpty() || !id.isEmpty() || v instanceof ViewGroup && indent.length() < 40) {
      System.out.println(indent + v.getClass().getSimpleName() + id + text + state);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  static String safeName(View v) {
    try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; }
  }
}
