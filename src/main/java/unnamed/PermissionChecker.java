package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission request: {@code with(activity).request(permissions).callback(listener)}, or
 * {@code with(activity).permissions(..).onExplainReason(..).onForwardToSettings(..).request(listener)}.
 * Only the permissions not yet granted are asked for, through a headless fragment added to the
 * activity, whose result comes back to the listener. A denial the system would ask again for goes
 * to the explain-reason callback once (its dialog asks again or gives up); one it would not goes to
 * the forward-to-settings callback.
 */
public final class PermissionChecker {
    private static final String FRAGMENT_TAG = "unnamed.PermissionChecker.RequestFragment";

    private final FragmentActivity mActivity;
    /**
     * May hold duplicates; finish reports each permission once.
     */
    private final List<String> mPermissions = new ArrayList<>();
    private ExplainReasonCallback mExplainReasonCallback = null;
    private ForwardToSettingsCallback mForwardToSettingsCallback = null;

    private PermissionResultListener mListener = null;
    private final List<String> mGranted = new ArrayList<>();
    /**
     * The explain-reason callback is offered once per checker; a second denial goes on to settings
     * or finish.
     */
    private boolean mReasonExplained = false;

    private PermissionChecker(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * A checker keeps its granted list and explained flag, so use a new one for each request.
     */
    public static PermissionChecker with(@NonNull FragmentActivity activity) {
        return new PermissionChecker(activity);
    }

    public static boolean isGranted(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public PermissionChecker permissions(String... permissions) {
        // Appends; repeated calls add to the permissions already given.
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionChecker request(String... permissions) {
        return permissions(permissions);
    }

    public PermissionChecker onExplainReason(ExplainReasonCallback callback) {
        mExplainReasonCallback = callback;
        return this;
    }

    public PermissionChecker onForwardToSettings(ForwardToSettingsCallback callback) {
        mForwardToSettingsCallback = callback;
        return this;
    }

    /**
     * Starts the request; the listener gets the outcome on the main thread.
     */
    public void request(@NonNull PermissionResultListener listener) {
        // Cleared again in finish, so the listener is called at most once.
        mListener = listener;
        List<String> toAsk = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGranted(mActivity, permission)) {
                mGranted.add(permission);
            } else {
                toAsk.add(permission);
            }
        }
        // Nothing to ask: the result is delivered at once, on the calling thread.
        if (toAsk.isEmpty()) {
            finish();
            return;
        }
        ask(toAsk);
    }

    /**
     * Same as request(listener).
     */
    public void callback(@NonNull PermissionResultListener listener) {
        request(listener);
    }

    private void ask(List<String> permissions) {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // A fragment transaction after the state is saved throws; the permissions not yet granted
        // are reported denied instead.
        if (manager.isStateSaved() || mActivity.isFinishing()) {
            finish();
            return;
        }
        // Reuses the fragment an earlier request added to this activity.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow brings the fragment to its created state before its launcher is used;
            // launching earlier throws.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        // The fragment holds one pending callback; a second ask before the first result replaces
        // it.
        fragment.ask(permissions, result -> onAsked(permissions, result));
    }

    private void onAsked(List<String> asked, Map<String, Boolean> result) {
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            // The result map may lack a permission, so the current grant state decides then.
            if (Boolean.TRUE.equals(result.get(permission)) || isGranted(mActivity, permission)) {
                mGranted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            finish();
            return;
        }
        List<String> askable = new ArrayList<>();
        List<String> refused = new ArrayList<>();
        for (String permission : denied) {
            // True means the system would show its dialog again; false after a permanent denial.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                askable.add(permission);
            } else {
                refused.add(permission);
            }
        }
        // finish is not called here; the listener is only reached once the rationale dialog asks
        // again or gives up.
        if (mExplainReasonCallback != null && !mReasonExplained && !askable.isEmpty()) {
            mReasonExplained = true;
            mExplainReasonCallback.onExplainReason(new Rationale(), askable);
            return;
        }
        if (mForwardToSettingsCallback != null && !refused.isEmpty()) {
            // The settings callback only informs; the result follows at once.
            mForwardToSettingsCallback.onForwardToSettings(refused, denied);
        }
        finish();
    }

    /**
     * Reports every requested permission as granted or denied, whichever round it was asked in.
     */
    private void finish() {
        // Taken and cleared before the call so a re-entrant finish delivers nothing twice.
        PermissionResultListener listener = mListener;
        mListener = null;
        if (listener == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            // Anything not in mGranted counts as denied, including permissions never asked for.
            List<String> list = mGranted.contains(permission) ? granted : denied;
            if (!list.contains(permission)) {
                list.add(permission);
            }
        }
        listener.onResult(denied.isEmpty(), granted, denied);
    }

    /**
     * Called with the denied permissions the system would still ask for.
     */
    public interface ExplainReasonCallback {
        void onExplainReason(Rationale rationale, List<String> permissions);
    }

    /**
     * Called with the denied permissions the system will no longer ask for (they can only be
     * granted in the app's settings) and with all permissions denied in this round.
     */
    public interface ForwardToSettingsCallback {
        void onForwardToSettings(List<String> denied, List<String> permissions);
    }

    /**
     * Lets the explain-reason callback tell the user why the permissions are needed.
     */
    public final class Rationale {
        private Rationale() {
        }

        /**
         * Shows the message; the positive button asks again for the permissions, the negative
         * one ends the request with the permissions denied.
         */
        public void showReasonDialog(List<String> permissions, String message, String positiveText, String negativeText) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveText, (dialog, which) -> ask(new ArrayList<>(permissions)))
                    .setNegativeButton(negativeText, (dialog, which) -> finish())
                    .show();
        }
    }

    /**
     * Headless fragment through which the permissions are asked for.
     */
    public static final class RequestFragment extends Fragment {
        /**
         * registerForActivityResult must run before the fragment is created, which a field
         * initializer ensures.
         */
        private final ActivityResultLauncher<String[]> mLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        private Consumer<Map<String, Boolean>> mPending = null;

        void ask(List<String> permissions, Consumer<Map<String, Boolean>> callback) {
            mPending = callback;
            mLauncher.launch(permissions.toArray(new String[0]));
        }

        private void onResult(Map<String, Boolean> result) {
            Consumer<Map<String, Boolean>> callback = mPending;
            // Cleared before the call so a result is handed on once only.
            mPending = null;
            if (callback != null) {
                callback.accept(result);
            }
        }
    }
}
