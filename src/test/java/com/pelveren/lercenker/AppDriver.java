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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.pelveren.standin.Dashcam;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app under Robolectric as its user and the phone would: starts the manifest's providers
 * and LAUNCHER activity, follows the activities the app starts and finishes, and plays steps that
 * stand for the user's fingers: click:ID, type:ID=TEXT (type:=TEXT: the first text field),
 * row:ID=N (a list's row), back, wait:MS, allow / deny (the system's permission prompt),
 * dashcam:on|nearby|off (the stand-in dashcam on with the phone on its Wi-Fi, on, off).
 * System.exit, which the app calls to leave, throws ExitCalled instead of ending the JVM.
 */
public class AppDriver {
  final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  final Application app;
  private Object answered;
  /** What the app started that no activity of its own takes (system settings, the share sheet...). */
  public final List<Intent> outside = new ArrayList<>();

  /** The user left the app through System.exit. */
  public static class ExitCalled extends SecurityException {
    public final int status;

    ExitCalled(int status) {
      super("System.exit(" + status + ")");
      this.status = status;
    }
  }

  public AppDriver() {
    app = RuntimeEnvironment.getApplication();
  }

  /** Starts the providers and the launcher activity, with the dashcam in the given state. */
  public AppDriver launch(String dashcam) throws Exception {
    catchExit();
    ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
    for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
      Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
    }
    dashcam(dashcam);
    start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    settle();
    return this;
  }

  @SuppressWarnings("removal")
  static void catchExit() {
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(java.security.Permission perm) {}
      @Override public void checkPermission(java.security.Permission perm, Object context) {}
      @Override public void checkExit(int status) { throw new ExitCalled(status); }
    });
  }

  @SuppressWarnings("removal")
  public static void release() {
    System.setSecurityManager(null);
  }

  /** Plays the steps separated by ';' and lets the app settle after each. */
  public AppDriver play(String steps) throws Exception {
    for (String step : steps.split(";")) {
      if (!step.trim().isEmpty()) {
        step(step.trim());
        settle();
      }
    }
    return this;
  }

  void step(String step) throws Exception {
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
          Thread.sleep(Math.min(100, ms));
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
          follow();
        }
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

  public Activity top() { return stack.peek().get(); }

  private void dashcam(String state) {
    if (state.equals("on")) Dashcam.get().present(app);
    else if (state.equals("nearby")) Dashcam.get().powerOn();
    else Dashcam.get().absent(app);
  }

  /** The system's permission prompt: grants or refuses all it asked for. */
  private void answerPermissions(boolean allow) {
    Activity a = top();
    ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
    if (r == null || r == answered) throw new IllegalStateException("no permission prompt is showing");
    answered = r;
    int[] results = new int[r.requestedPermissions.length];
    Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (allow) shadowOf(app).grantPermissions(r.requestedPermissions);
    System.out.println((allow ? "allowed: " : "denied: ") + String.join(", ", r.requestedPermissions));
    a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
  }

  private void start(Intent intent) throws Exception {
    String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
    if (name == null) {
      ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
      if (r == null) {
        System.out.println("(no activity of the app takes " + intent + ")");
        outside.add(intent);
        return;
      }
      name = r.activityInfo.name;
    }
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    ActivityController<? extends Activity> below = stack.peek();
    stack.push(Robolectric.buildActivity(cls, intent).setup());
    if (below != null && started(below.get())) below.pause().stop();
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
        if (started(c.get())) c.pause().stop();
        c.destroy();
        if (wasTop && !stack.isEmpty()) stack.peek().restart().resume();
        changed = true;
      }
    }
  }

  private static boolean started(Activity a) {
    return ((androidx.lifecycle.LifecycleOwner) a).getLifecycle().getCurrentState()
        .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
  }

  public void settle() throws Exception {
    for (int i = 0; i < 5; i++) {
      follow();
      Thread.sleep(40);
    }
    follow();
  }

  public Dialog topDialog() {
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

  public View find(String idName) {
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

}
