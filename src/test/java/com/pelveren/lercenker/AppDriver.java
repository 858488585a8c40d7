package com.pelveren.lercenker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.baidu.location.LocationClient;
import com.google.android.material.tabs.TabLayout;
import com.pelveren.lercenker.main.model.connect.NetBridgeLoader;
import com.pelveren.open.link.LinkCode;
import com.pelveren.standin.Dashcam;
import com.pelveren.standin.MediaStoreProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the app under Robolectric as its user and the phone would: starts the manifest's providers
 * and LAUNCHER activity, follows the activities and services the app starts and finishes (a
 * finished activity hands its result to the one that started it; an activity under a translucent
 * one is only paused), and plays steps that stand for the user's fingers: click:ID, text:LABEL,
 * type:ID=TEXT (type:=TEXT: the first text field), row:ID=N (a list's row), tab:ID=N,
 * swipe:ID=left|right|down|up (down on a refresh layout pulls to refresh, up loads more), back,
 * wait:MS, allow / deny (the system's permission prompt, or its prompt to delete media files),
 * location:LAT,LON (the phone's position), dashcam:on|nearby|off (the stand-in dashcam on with the
 * phone on its Wi-Fi, on, off), dashcam:notify=CODE[,DATA], dashcam:card=out|in, bluetooth:on|off
 * (the phone's Bluetooth, which has LE and is on at the start), relaunch (close the app, start it
 * again), netbridge:open|close (what the connectors do below Android 10: open the net bridge from the
 * top activity, which asks for the VPN consent that allow / deny answer, or close it),
 * netbridge:control (a tap on the control of the net bridge's notification).
 * System.exit, which the app calls to leave, throws ExitCalled instead of ending the JVM.
 */
public class AppDriver {
  /**
   * The top activity is at the head: push adds on top and peek gives it.
   */
  final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  final Application app;
  /**
   * The last permission or delete request answered, so one prompt still shown as the latest is
   * never answered twice.
   */
  private Object answered;
  /** What the app started that no activity or service of its own takes (system settings, the share sheet...). */
  public final List<Intent> outside = new ArrayList<>();
  /** The running services by class name. */
  final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
  /** For each open activity: the intent that started it and the activity that gets its result. */
  private final Map<Activity, Object[]> startedBy = new HashMap<>();
  /**
   * One counter across all services, so every onStartCommand gets a new start id, as the system
   * gives.
   */
  private int startId;
  /** The system's VPN consent screen, as VpnService.prepare gives it. */
  private static final Intent VPN_CONSENT = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
  /**
   * Reused across frames and replaced only by a larger one, since a window wider or taller than it
   * would not fit.
   */
  private android.graphics.Bitmap scratch;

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
    // Set first, so a System.exit while providers or the first activity start throws ExitCalled.
    catchExit();
    // As on a phone, the public folders (Pictures, Movies, Download...) lie in external storage.
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
        PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
    // getPackageInfo gives null, not an empty array, when the manifest declares no providers.
    for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
      Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
    }
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    // No VPN consent yet: VpnService.prepare gives the system's consent screen.
    ShadowVpnService.setPrepareResult(VPN_CONSENT);
    // Bluetooth and the dashcam are set before the first activity starts, so it sees them when it
    // is created.
    bluetooth(true);
    dashcam(dashcam);
    start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    settle();
    return this;
  }

  @SuppressWarnings("removal")
  static void catchExit() {
    // Every other check passes, so only exiting changes; without the empty overrides the manager
    // would refuse what the app and Robolectric do.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(java.security.Permission perm) {}
      @Override public void checkPermission(java.security.Permission perm, Object context) {}
      @Override public void checkExit(int status) { throw new ExitCalled(status); }
    });
  }

  @SuppressWarnings("removal")
  public static void release() {
    // Without this, code later in the same JVM still cannot exit.
    System.setSecurityManager(null);
  }

  /** Plays the steps separated by ';' and lets the app settle after each. */
  public AppDriver play(String steps) throws Exception {
    // Blank parts are skipped, as in "a;;b" or after a trailing ';'.
    for (String step : steps.split(";")) {
      if (!step.trim().isEmpty()) {
        step(step.trim());
        settle();
      }
    }
    return this;
  }

  void step(String step) throws Exception {
    // Only the first ':' and the first '=' split. "dashcam:notify=3,a=b" gives verb dashcam, key
    // notify and value "3,a=b". Without ':' the whole step is the verb; without '=' the key is the
    // whole arg and the value is empty.
    String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
    String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
    String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
    String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
    switch (verb) {
      case "click":
        find(arg).performClick();
        break;
      case "text":
        click(findText(arg));
        break;
      case "type": {
        EditText field = (EditText) (key.isEmpty() ? firstEditText() : find(key));
        field.setText(value);
        break;
      }
      case "row": {
        View list = find(key);
        int n = Integer.parseInt(value);
        if (list instanceof AdapterView) {
          AdapterView<?> a = (AdapterView<?>) list;
          // getChildAt counts only laid-out children, so the position is taken relative to the
          // first visible row: row 12 with row 10 shown first is child 2.
          a.performItemClick(a.getChildAt(n - a.getFirstVisiblePosition()), n, a.getItemIdAtPosition(n));
        } else {
          ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView.performClick();
        }
        break;
      }
      case "tab":
        ((TabLayout) find(key)).getTabAt(Integer.parseInt(value)).select();
        break;
      case "swipe":
        swipe(find(key), value);
        break;
      case "back": {
        Dialog d = topDialog();
        // A shown dialog gets back first, before the activity under it.
        if (d != null) d.onBackPressed(); else top().onBackPressed();
        break;
      }
      case "wait":
        // Real time and looper time run in slices of 100 ms, and started activities are followed
        // between slices: wait:250 runs 100, 100, 50. The real sleep lets background threads run
        // alongside.
        for (long ms = Long.parseLong(arg); ms > 0; ms -= 100) {
          Thread.sleep(Math.min(100, ms));
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
          follow();
        }
        break;
      case "allow":
      case "deny":
        // A delete prompt is tried first, then the VPN consent, then the permission prompt. The
        // first two give false when they are not showing; the last throws.
        if (!answerDeleteRequest(verb.equals("allow")) && !answerVpnConsent(verb.equals("allow"))) {
          answerPermissions(verb.equals("allow"));
        }
        break;
      case "location": {
        String[] ll = arg.split(",");
        // Latitude first. A missing longitude throws.
        LocationClient.setStandInLocation(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
        break;
      }
      case "dashcam":
        if (key.equals("notify")) {
          // A limit of 2 keeps commas in the data: "5,a,b" gives code 5 and data "a,b".
          String[] n = value.split(",", 2);
          Dashcam.get().postNotify(Integer.parseInt(n[0]), n.length > 1 ? n[1] : "");
        } else if (key.equals("card")) {
          Dashcam.get().setExternalStorageState(value.equals("out")
              ? LinkCode.StorageState.LINK_CARD_REMOVED : LinkCode.StorageState.LINK_CARD_OK);
        } else {
          // Any other arg, "on" and "nearby" included, sets the dashcam state as at launch.
          dashcam(arg);
        }
        break;
      case "bluetooth":
        bluetooth(arg.equals("on"));
        break;
      case "netbridge":
        // Anything but open or close sends the control broadcast, limited to the app's own
        // package.
        if (arg.equals("open")) NetBridgeLoader.DEFAULT().tryOpen(top());
        else if (arg.equals("close")) NetBridgeLoader.DEFAULT().close(top());
        else app.sendBroadcast(new Intent("action_netbridge_control").setPackage(app.getPackageName()));
        break;
      case "relaunch":
        // Closed first, so the new launcher activity is alone on the stack.
        close();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        break;
      default:
        throw new IllegalArgumentException("unknown step " + step);
    }
  }

  /**
   * Throws NullPointerException when no activity is open.
   */
  public Activity top() { return stack.peek().get(); }

  private void dashcam(String state) {
    // Anything but "on" or "nearby" means off.
    if (state.equals("on")) Dashcam.get().present(app);
    else if (state.equals("nearby")) Dashcam.get().powerOn();
    else Dashcam.get().absent(app);
  }

  /** The phone's Bluetooth turns on or off, and the system tells the apps. */
  private void bluetooth(boolean on) {
    shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    // Sent even when the state does not change, as at launch, where Bluetooth starts on.
    app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
        .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
  }

  /** The system's permission prompt: grants or refuses all it asked for. */
  private void answerPermissions(boolean allow) {
    Activity a = top();
    ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
    // The shadow keeps returning the last request until the app asks again; answered stops it
    // being answered twice.
    if (r == null || r == answered) throw new IllegalStateException("no permission prompt is showing");
    answered = r;
    int[] results = new int[r.requestedPermissions.length];
    Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    // Granted before the result is dispatched, so a permission check in the callback already sees
    // it.
    if (allow) shadowOf(app).grantPermissions(r.requestedPermissions);
    System.out.println((allow ? "allowed: " : "denied: ") + String.join(", ", r.requestedPermissions));
    // As the system answers: through the activity's result, which also ends its pending request.
    Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
    // This who-prefix routes the result to onRequestPermissionsResult, as Activity does for the
    // system's own answer.
    ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
        ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, r.requestCode),
        ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
        ClassParameter.from(String.class, "permission request"));
  }

  /**
   * The system's prompt to delete media files (MediaStore.createDeleteRequest, started for a result):
   * allowed, the files and their media rows go; the activity gets RESULT_OK, else RESULT_CANCELED.
   */
  private boolean answerDeleteRequest(boolean allow) {
    Activity a = top();
    ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
    // Only a RoboIntentSender carries the intent it was made from.
    if (r == null || r == answered || !(r.intentSender instanceof RoboIntentSender)) return false;
    Intent prompt = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
    if (!MediaStoreProvider.ACTION_DELETE_REQUEST.equals(prompt.getAction())) return false;
    answered = r;
    ClipData uris = prompt.getClipData();
    for (int i = 0; allow && i < uris.getItemCount(); i++) app.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
    System.out.println((allow ? "allowed: delete " : "denied: delete ") + uris.getItemCount() + " media files");
    ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
        ClassParameter.from(String.class, null), ClassParameter.from(int.class, r.requestCode),
        ClassParameter.from(int.class, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED),
        ClassParameter.from(Intent.class, null), ClassParameter.from(String.class, "delete request"));
    return true;
  }

  /**
   * The system's VPN consent (VpnService.prepare's intent, started for a result): allowed, the app
   * may run its VPN and the activity gets RESULT_OK, else RESULT_CANCELED.
   */
  private boolean answerVpnConsent(boolean allow) {
    Activity a = top();
    ShadowActivity.IntentForResult r;
    // Drains the started-for-result queue up to the consent. Intents before it are dropped, and a
    // consent once taken is gone, so a second allow finds none.
    while ((r = shadowOf(a).getNextStartedActivityForResult()) != null && !VPN_CONSENT.filterEquals(r.intent)) {}
    if (r == null) return false;
    // A null prepare result means consent is given: later prepare calls give no intent.
    if (allow) ShadowVpnService.setPrepareResult(null);
    System.out.println((allow ? "allowed" : "denied") + ": VPN");
    ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
        ClassParameter.from(String.class, null), ClassParameter.from(int.class, r.requestCode),
        ClassParameter.from(int.class, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED),
        ClassParameter.from(Intent.class, null), ClassParameter.from(String.class, "VPN consent"));
    return true;
  }

  /** The texts of the notifications shown, as their custom views read. */
  List<String> notifications() {
    List<String> texts = new ArrayList<>();
    for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
      // Only custom content views are read; each is inflated into a throwaway parent.
      if (n.contentView != null) texts(n.contentView.apply(app, new android.widget.FrameLayout(app)), texts);
    }
    return texts;
  }

  private static void texts(View v, List<String> found) {
    if (v instanceof TextView) found.add(((TextView) v).getText().toString());
    // Depth-first, a parent's text before its children's.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), found);
  }

  /** A click as a finger gives it: on the view, else on the nearest clickable view or list row around it. */
  private static void click(View v) {
    // Walks up the ancestors. At each level a list row is checked before clickability, so a row's
    // item click runs even when the row view is clickable.
    for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
      if (c.getParent() instanceof AdapterView) {
        AdapterView<?> a = (AdapterView<?>) c.getParent();
        int n = a.getPositionForView(c);
        a.performItemClick(c, n, a.getItemIdAtPosition(n));
        return;
      }
      if (c.hasOnClickListeners() || c.isClickable()) {
        c.performClick();
        return;
      }
    }
    // Nothing up to the root is clickable, so the click goes to the view itself.
    v.performClick();
  }

  /** A finger's swipe across the view; down and up on a refresh layout pull to refresh and load more. */
  private void swipe(View v, String direction) {
    // Left and right on a refresh layout still go through touch events.
    if (v instanceof RefreshLayout && (direction.equals("down") || direction.equals("up"))) {
      if (direction.equals("down")) ((RefreshLayout) v).autoRefresh(); else ((RefreshLayout) v).autoLoadMore();
      return;
    }
    float w = v.getWidth(), h = v.getHeight();
    float x0 = w / 2, y0 = h / 2, dx = 0, dy = 0;
    // 60% of the size from the centre: on a 1000 px wide view, left goes from x 500 to -100 in ten
    // 60 px moves. Any other direction means down.
    if (direction.equals("left")) dx = -0.6f * w; else if (direction.equals("right")) dx = 0.6f * w;
    else if (direction.equals("up")) dy = -0.6f * h; else dy = 0.6f * h;
    // Moves come 10 ms apart and the UP 10 ms after the last move, at 110 ms.
    long t0 = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x0, y0, 0));
    for (int i = 1; i <= 10; i++) {
      v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE,
          x0 + dx * i / 10, y0 + dy * i / 10, 0));
    }
    v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 110, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
  }

  private void start(Intent intent) throws Exception {
    // A component of another package (the system's screens) is outside the app.
    String name = intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())
        ? intent.getComponent().getClassName() : null;
    if (name == null) {
      ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
      // Unresolved intents are only recorded. For a chooser, the wrapped intent and its stream are
      // printed.
      if (r == null) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("(no activity of the app takes " + intent + (inner == null ? "" : ": " + inner
            + " " + inner.getParcelableExtra(Intent.EXTRA_STREAM)) + ")");
        outside.add(intent);
        return;
      }
      name = r.activityInfo.name;
    }
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    ActivityController<? extends Activity> below = stack.peek();
    // setup resumes the new activity before the one below is paused or stopped.
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    stack.push(c);
    // Kept for handResult: the starting intent, and the activity below it that may get the result.
    startedBy.put(c.get(), new Object[]{intent, below == null ? null : below.get()});
    // An activity below that is already stopped is left as it is.
    if (below != null && started(below.get())) {
      // An activity under a translucent one stays visible: it is paused, not stopped.
      if (translucent(c.get())) below.pause(); else below.pause().stop();
    }
  }

  private static boolean translucent(Activity a) {
    TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
    try {
      // False when the theme does not set the attribute.
      return t.getBoolean(0, false);
    } finally {
      t.recycle();
    }
  }

  /** Starts what the app asked to start, closes what it finished, until nothing changes. */
  private void follow() throws Exception {
    boolean changed = true;
    // Repeats until one pass changes nothing.
    while (changed) {
      changed = false;
      // Runs posted work first, so what it started or finished is in the queues read below.
      shadowOf(Looper.getMainLooper()).idle();
      frame();
      Intent next = shadowOf(app).getNextStartedActivity();
      // One activity per pass, so each is pushed over the one started before it.
      if (next != null) { start(next); changed = true; }
      changed |= followServices();
      List<ActivityController<? extends Activity>> done = new ArrayList<>();
      // Collected first, since the stack cannot change while it is iterated.
      for (ActivityController<? extends Activity> c : stack) if (c.get().isFinishing()) done.add(c);
      for (ActivityController<? extends Activity> c : done) {
        boolean wasTop = c == stack.peek();
        stack.remove(c);
        if (started(c.get())) c.pause().stop();
        c.destroy();
        // The result is handed before the activity below resumes, as onActivityResult precedes
        // onResume on a phone.
        handResult(c.get());
        if (wasTop && !stack.isEmpty()) {
          ActivityController<? extends Activity> now = stack.peek();
          // If the finished activity was opaque, the one it uncovers was stopped, so it restarts
          // before it resumes.
          if (started(now.get())) now.resume(); else now.restart().resume();
        }
        changed = true;
      }
    }
  }

  /** Draws the shown windows as the display does on each frame, which runs the views' scrolls and settles. */
  private void frame() {
    if (stack.isEmpty()) return;
    for (View w : windows()) {
      // Windows not yet laid out are skipped, since createBitmap refuses a zero size.
      if (w.getWidth() == 0 || w.getHeight() == 0) continue;
      if (scratch == null || scratch.getWidth() < w.getWidth() || scratch.getHeight() < w.getHeight()) {
        scratch = android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
      }
      // Only the side effects of drawing matter; the image is never read.
      w.draw(new android.graphics.Canvas(scratch));
    }
  }

  /** A finished activity started for a result hands that result to the activity that started it. */
  private void handResult(Activity done) {
    Object[] by = startedBy.remove(done);
    Activity to = by == null ? null : (Activity) by[1];
    if (to == null || to.isDestroyed()) return;
    Object instrumentation = Shadow.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread())
        .getInstrumentation());
    // Robolectric's instrumentation records the intents started for a result. A plain
    // startActivity leaves no entry, so finishing it hands nothing back.
    Map<?, ?> forResult = ReflectionHelpers.getField(instrumentation, "intentRequestCodeMap");
    if (!forResult.containsKey(new Intent.FilterComparison((Intent) by[0]))) return;
    shadowOf(to).receiveResult((Intent) by[0], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
  }

  /** Creates and starts the services the app started, and destroys those it or they stopped. */
  private boolean followServices() throws Exception {
    boolean changed = false;
    Intent i;
    // A service that is already running is not created again but gets onStartCommand again, as on
    // a phone.
    while ((i = shadowOf(app).getNextStartedService()) != null) {
      ServiceInfo info = serviceInfo(i);
      if (info == null) {
        System.out.println("(no service of the app takes " + i + ")");
        outside.add(i);
        continue;
      }
      ServiceController<? extends Service> c = services.get(info.name);
      if (c == null) {
        c = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), i).create();
        services.put(info.name, c);
      }
      c.get().onStartCommand(i, 0, ++startId);
      changed = true;
    }
    while ((i = shadowOf(app).getNextStoppedService()) != null) {
      ServiceInfo info = serviceInfo(i);
      if (info != null && services.containsKey(info.name)) { stopService(info); changed = true; }
    }
    // A copy, since stopService removes from services.
    for (String name : new ArrayList<>(services.keySet())) {
      if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
        stopService(app.getPackageManager().getServiceInfo(new ComponentName(app, name), 0));
        changed = true;
      }
    }
    return changed;
  }

  private ServiceInfo serviceInfo(Intent i) {
    try {
      if (i.getComponent() != null) return app.getPackageManager().getServiceInfo(i.getComponent(), 0);
      ResolveInfo r = app.getPackageManager().resolveService(i, 0);
      return r == null ? null : r.serviceInfo;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** Destroys a service; a System.exit there ends its own process only, if it runs in one. */
  private void stopService(ServiceInfo info) {
    ServiceController<? extends Service> c = services.remove(info.name);
    try {
      c.destroy();
    } catch (ExitCalled e) {
      // An exit in the app's own process (processName null or the package name) rethrows as the
      // app leaving; in a separate process it is only printed.
      if (info.processName == null || info.processName.equals(app.getPackageName())) throw e;
      System.out.println("(process " + info.processName + " left: " + e.getMessage() + ")");
    }
  }

  /** Closes the app as the system does: every activity, then every service. */
  private void close() {
    while (!stack.isEmpty()) {
      ActivityController<? extends Activity> c = stack.pop();
      // Cleared so no result is handed to a closed activity.
      startedBy.remove(c.get());
      if (!c.get().isDestroyed()) {
        if (started(c.get())) c.pause().stop();
        c.destroy();
      }
    }
    for (String name : new ArrayList<>(services.keySet())) {
      try {
        stopService(app.getPackageManager().getServiceInfo(new ComponentName(app, name), 0));
      } catch (PackageManager.NameNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static boolean started(Activity a) {
    return ((androidx.lifecycle.LifecycleOwner) a).getLifecycle().getCurrentState()
        .isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
  }

  public void settle() throws Exception {
    // Five passes 40 ms apart and a last one, about 200 ms of real time. This gives background
    // threads time to post to the main looper.
    for (int i = 0; i < 5; i++) {
      follow();
      Thread.sleep(40);
    }
    follow();
  }

  public Dialog topDialog() {
    Dialog top = null;
    // The last shown dialog that still shows is the top one.
    for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
    return top;
  }

  /** The first text field of the top dialog, else of the screen. */
  private View firstEditText() {
    Dialog d = topDialog();
    View v = firstOf(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView(),
        x -> x instanceof EditText);
    if (v == null) throw new IllegalArgumentException("no text field on the screen");
    return v;
  }

  /** The first shown view in the tree that the test takes. */
  private static View firstOf(View v, java.util.function.Predicate<View> test) {
    // isShown is false under a hidden ancestor too, so a hidden subtree is skipped whole.
    if (!v.isShown()) return null;
    if (test.test(v)) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = firstOf(((ViewGroup) v).getChildAt(i), test);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * The windows the user sees, the top one first: dialogs and popups, the top activity, and the
   * activities under it while the ones above are translucent.
   */
  List<View> windows() {
    List<Activity> seen = new ArrayList<>();
    for (ActivityController<? extends Activity> c : stack) {
      seen.add(c.get());
      // Stops after the first opaque activity, which still counts as seen.
      if (!translucent(c.get())) break;
    }
    List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(
        android.view.WindowManagerGlobal.getInstance(), "mViews"));
    // mViews holds windows in the order added; reversed, the latest comes first.
    Collections.reverse(roots);
    List<View> shown = new ArrayList<>();
    for (View root : roots) {
      // An activity's own window has a DecorContext over the application; it is added below.
      if (root.getContext().getClass().getSimpleName().equals("DecorContext")) continue;
      Activity owner = activityOf(root.getContext());
      // A window owned by no activity always counts. A dialog of an activity under an opaque one
      // does not.
      if (owner == null || seen.contains(owner)) shown.add(root);
    }
    for (Activity a : seen) if (a.getWindow().peekDecorView() != null) shown.add(a.getWindow().peekDecorView());
    return shown;
  }

  /** The open activity whose own window this is, or null. */
  Activity activityOfWindow(View window) {
    for (ActivityController<? extends Activity> c : stack) {
      if (c.get().getWindow().peekDecorView() == window) return c.get();
    }
    return null;
  }

  private static Activity activityOf(Context c) {
    while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
    return c instanceof Activity ? (Activity) c : null;
  }

  /** The shown view of that id name, in the windows the user sees, the top one first. */
  public View find(String idName) {
    // Looked up in the app's package, then com.pelveren.lercenker, then android. Left at 0, the id
    // matches no view, so the lookup ends in the exception below.
    int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
    if (id == 0) id = app.getResources().getIdentifier(idName, "id", "com.pelveren.lercenker");
    if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
    if (stack.isEmpty()) throw new IllegalStateException("no screen is open");
    final int wanted = id;
    for (View root : windows()) {
      View v = firstOf(root, x -> x.getId() == wanted);
      if (v != null) return v;
    }
    throw new IllegalArgumentException("no view #" + idName + " on the screen");
  }

  /**
   * The shown view whose text is that label, in the windows the user sees, the top one first; in
   * a window the one drawn last, which lies on top (an open drawer's row over the screen's).
   */
  public View findText(String label) {
    for (View root : windows()) {
      List<View> found = new ArrayList<>();
      // The test always gives false, so every shown view is visited in drawing order; the last one
      // found is drawn last.
      firstOf(root, x -> {
        if (x instanceof TextView && label.contentEquals(((TextView) x).getText())) found.add(x);
        return false;
      });
      if (!found.isEmpty()) return found.get(found.size() - 1);
    }
    throw new IllegalArgumentException("no view reads \"" + label + "\" on the screen");
  }

}
