package com.pelveren.lercenker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pelveren.standin.Dashcam;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (its name matches none of surefire's default includes): the app's start. It starts the
 * manifest's providers and LAUNCHER activity under Robolectric, lets the main looper run, follows the
 * activities the app starts and finishes, prints the screen and saves a screenshot. Then it plays the
 * steps given in -Dsteps, separated by ';', printing the screen after each:
 * click:ID, type:ID=TEXT (type:=TEXT: the first text field), row:ID=N (a list's row), back, wait:MS, shot:NAME,
 * allow / deny (answers the system's permission prompt), dashcam:on|nearby|off.
 * -Ddashcam=on starts with the stand-in dashcam powered on and the phone on its Wi-Fi; nearby: the
 * dashcam is on, the phone not yet on its Wi-Fi.
 * Run: mvn -q test -Dtest=AppLauncher -Dsteps="wait:2500;click:home_tab_setting"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private Application app;
  private android.widget.Toast lastToast;
  private int shots;
  private Object answered;

  /** The phone's user leaves through System.exit: it ends the run, not the JVM. */
  static class ExitCalled extends SecurityException {
    final int status;
    ExitCalled(int status) { super("System.exit(" + status + ")"); this.status = status; }
  }

  @Test
  public void launch() throws Exception {
    app = RuntimeEnvironment.getApplication();
    catchExit();
    try {
      startProviders(app);
      dashcam(System.getProperty("dashcam", "off"));
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      System.out.println("application: " + app.getClass().getName() + ", launch intent: " + launch);
      start(launch);
      settle();
      screen("start");
      String steps = System.getProperty("steps", "");
      for (String step : steps.split(";")) {
        if (step.trim().isEmpty()) continue;
        System.out.println(">>> " + step.trim());
        play(step.trim());
        settle();
        screen(step.trim());
      }
    } catch (ExitCalled e) {
      System.out.println("=== the app left: System.exit(" + e.status + ")");
    } finally {
      System.setSecurityManager(null);
    }
  }

  /** Robolectric creates the Application but not the manifest's providers: start them as declared. */
  static void startProviders(Application app) throws Exception {
    ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
    for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
      Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
    }
  }

  @SuppressWarnings("removal")
  static void catchExit() {
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(java.security.Permission perm) {}
      @Override public void checkPermission(java.security.Permission perm, Object context) {}
      @Override public void checkExit(int status) { throw new ExitCalled(status); }
    });
  }

  private void play(String step) throws Exception {
    String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
    String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
    switch (verb) {
      case "click":
        find(arg).performClick();
        break;
      case "type": {
        String id = arg.substring(0, arg.indexOf('='));
        EditText field = (EditText) (id.isEmpty() ? firstEditText() : find(id));
        field.setText(arg.substring(arg.indexOf('=') + 1));
        break;
      }
      case "row": {
        View list = find(arg.substring(0, arg.indexOf('=')));
        int n = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
        if (list instanceof AdapterView) {
          AdapterView<?> a = (AdapterView<?>) list;
          a.performItemClick(a.getChildAt(n - a.getFirstVisiblePosition()), n, a.getItemIdAtPosition(n));
        } else {
          ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView.performClick();
        }
        break;
      }
      case "back": {
        Dialog d = topDialog();
        if (d != null) d.onBackPressed(); else top().onBackPressed();
        break;
      }
      case "wait":
        for (long ms = Long.parseLong(arg); ms > 0; ms -= 100) {
          Thread.sleep(20);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
          follow();
        }
        break;
      case "shot":
        shot(arg);
        break;
      case "allow":
      case "deny":
        answerPermissions(verb.equals("allow"));
        break;
      case "dashcam":
        dashcam(arg);
        break;
      default:
        throw new IllegalArgumentException("unknown step " + step);
    }
  }

  private Activity top() { return stack.peek().get(); }

  private void dashcam(String state) {
    if (state.equals("on")) Dashcam.get().present(app);
    else if (state.equals("nearby")) Dashcam.get().powerOn();
    else Dashcam.get().absent(app);
  }

  /** The system's permission prompt: grants or refuses all it asked for. */
  private void answerPermissions(boolean allow) {
    Activity a = top();
    org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
    if (r == null || r == answered) throw new IllegalStateException("no permission prompt is showing");
    answered = r;
    int[] results = new int[r.requestedPermissions.length];
    java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (allow) shadowOf(app).grantPermissions(r.requestedPermissions);
    System.out.println((allow ? "allowed: " : "denied: ") + String.join(", ", r.requestedPermissions));
    a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
  }

  private void start(Intent intent) throws Exception {
    String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    if (name == null) {
      ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
      if (r == null) { System.out.println("(no activity of the app takes " + intent + ")"); return; }
      name = r.activityInfo.name;
    }
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    ActivityController<? extends Activity> below = stack.peek();
    stack.push(Robolectric.buildActivity(cls, intent).setup());
    if (below != null && !below.get().isFinishing()) below.pause().stop();
  }

  /** Starts what the app asked to start, closes what it finished, until nothing changes. */
  private void follow() throws Exception {
    boolean changed = true;
    while (changed) {
      changed = false;
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null) { start(next); changed = true; }
      List<ActivityController<? extends Activity>> done = new ArrayList<>();
      for (ActivityController<? extends Activity> c : stack) if (c.get().isFinishing()) done.add(c);
      for (ActivityController<? extends Activity> c : done) {
        boolean wasTop = c == stack.peek();
        stack.remove(c);
        c.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) stack.peek().restart().resume();
        changed = true;
      }
    }
  }

  private void settle() throws Exception {
    for (int i = 0; i < 5; i++) {
      follow();
      Thread.sleep(40);
    }
    follow();
  }

  private Dialog topDialog() {
    Dialog top = null;
    for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
    return top;
  }

  /** The first text field of the top dialog, else of the screen. */
  private View firstEditText() {
    Dialog d = topDialog();
    View v = firstOf(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView());
    if (v == null) throw new IllegalArgumentException("no text field on the screen");
    return v;
  }

  private static View firstOf(View v) {
    if (v instanceof EditText && v.isShown()) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = firstOf(((ViewGroup) v).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  private View find(String idName) {
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    if (id == 0) id = app.getResources().getIdentifier(idName, "id", "com.pelveren.lercenker");
    if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      if (!shown.get(i).isShowing()) continue;
      View v = shown.get(i).getWindow().getDecorView().findViewById(id);
      if (v != null) return v;
    }
    if (stack.isEmpty()) throw new IllegalStateException("no screen is open");
    View v = top().getWindow().getDecorView().findViewById(id);
    if (v == null) throw new IllegalArgumentException("no view #" + idName + " on the screen");
    return v;
  }

  private void screen(String title) throws Exception {
    android.widget.Toast t = ShadowToast.getLatestToast();
    if (t != null && t != lastToast) {
      lastToast = t;
      String text = t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
          : ShadowToast.getTextOfLatestToast();
      System.out.println("toast: \"" + text + "\"");
    }
    if (stack.isEmpty()) { System.out.println("=== no screen is open"); return; }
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
