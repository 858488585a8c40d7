package com.pelveren.lercenker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.standin.UpdateServer;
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
 * (AppDriver's steps, and shot:NAME), printing the screen after each; after the app left through
 * System.exit only a relaunch step goes on. -Ddashcam=on|nearby|off sets the stand-in dashcam at
 * the start; -Dupdate=VERSION (and -Dupdate.notes=TEXT) starts the stand-in update server with that
 * release and points the app's "update_server" setting at it; without it the setting points at
 * this machine, where nothing answers.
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
    UpdateServer updates = null;
    try {
      if (System.getProperty("update") != null) {
        // Started and set before launch, so the app's first update check reaches it.
        updates = new UpdateServer("Lercenker", System.getProperty("update"), System.getProperty("update.notes", ""));
        SPUtil.getInstance().putString("update_server", updates.baseUrl());
      } else {
        // No run calls the update server the code names: without -Dupdate nothing answers here.
        SPUtil.getInstance().putString("update_server", "http://127.0.0.1:9/");
      }
      driver.launch(System.getProperty("dashcam", "off"));
      screen("start");
      boolean left = false;
      for (String step : System.getProperty("steps", "").split(";")) {
        if (step.trim().isEmpty()) continue;
        // After the app left only a new start goes on.
        if (left && !step.trim().equals("relaunch")) break;
        left = false;
        System.out.println(">>> " + step.trim());
        try {
          if (step.trim().startsWith("shot:")) {
            shot(step.trim().substring(5));
          } else {
            driver.play(step.trim());
          }
        } catch (AppDriver.ExitCalled e) {
          System.out.println("=== the app left: System.exit(" + e.status + ")");
          left = true;
          // No screen is printed after leaving.
          continue;
        }
        screen(step.trim());
      }
    } finally {
      // In finally, so a failing step still restores System.exit and stops the server.
      AppDriver.release();
      if (updates != null) updates.stop();
    }
  }

  private Activity top() {
    return driver.stack.isEmpty() ? null : driver.top();
  }

  private void screen(String title) throws Exception {
    android.widget.Toast t = ShadowToast.getLatestToast();
    // A toast is printed once, when it is new.
    if (t != null && t != lastToast) {
      lastToast = t;
      String text = t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
          : ShadowToast.getTextOfLatestToast();
      System.out.println("toast: \"" + text + "\"");
    }
    if (!driver.services.isEmpty()) System.out.println("services running: " + driver.services.keySet());
    if (!driver.notifications().isEmpty()) System.out.println("notifications: " + driver.notifications());
    if (top() == null) { System.out.println("=== no screen is open"); return; }
    List<View> windows = driver.windows();
    Collections.reverse(windows);
    for (View w : windows) {
      Activity owner = driver.activityOfWindow(w);
      if (owner != null) {
        System.out.println("=== screen of " + owner.getClass().getName() + " (title: " + owner.getTitle() + ")");
      } else {
        System.out.println("=== " + windowName(w) + " (" + w.getWidth() + "x" + w.getHeight() + ")");
      }
      dump(w, "");
    }
    // Numbered from 00 so the files sort in step order. Characters other than letters, digits, _,
    // = and - become _: "click:home" gives "01-click_home".
    shot(String.format("%02d-%s", shots++, title.replaceAll("[^A-Za-z0-9_=-]", "_")));
  }

  private static String windowName(View w) {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.getWindow().peekDecorView() == w) return "dialog " + d.getClass().getName();
    }
    return "window " + w.getClass().getName();
  }

  /** Draws the windows the user sees, the bottom one first: dialogs centred and dimmed behind, popups where they stand. */
  private void shot(String name) throws Exception {
    List<View> windows = driver.windows();
    Collections.reverse(windows);
    // The bottom window, an activity's, sets the image size.
    View root = windows.get(0);
    if (root.getWidth() == 0) return;
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    for (View w : windows) {
      if (w.getWidth() == 0) continue;
      canvas.save();
      WindowManager.LayoutParams lp = w.getLayoutParams() instanceof WindowManager.LayoutParams
          ? (WindowManager.LayoutParams) w.getLayoutParams() : null;
      // Panels and top-gravity windows stand at their x and y. Other windows smaller than the root
      // are centred, dimmed behind when they ask for it.
      if (lp != null && (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
          || (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP)) {
        canvas.translate(lp.x, lp.y);
      } else if (w.getWidth() != root.getWidth() || w.getHeight() != root.getHeight()) {
        if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawARGB(0x66, 0, 0, 0);
        canvas.translate((root.getWidth() - w.getWidth()) / 2f, (root.getHeight() - w.getHeight()) / 2f);
      }
      w.draw(canvas);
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
    // Resource ids start at 0x01000000; ids from View.generateViewId lie below and have no name.
    String id = v.getId() >= 0x01000000 ? safeName(v) : "";
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    String state = (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : "")
        + (v.isEnabled() ? "" : " [disabled]");
    // A view with neither id nor text prints only as a group within 20 levels, at two spaces each;
    // its children are visited anyway.
    if (!text.isEmpty() || !id.isEmpty() || v instanceof ViewGroup && indent.length() < 40) {
      System.out.println(indent + v.getClass().getSimpleName() + id + text + state);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  static String safeName(View v) {
    // An id with no entry name prints no name.
    try { return " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; }
  }
}
