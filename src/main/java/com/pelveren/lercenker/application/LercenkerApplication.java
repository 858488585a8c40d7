/*
 * Starts the app in every process. onCreate runs initApplication, which registers an activity
 * callback and installs the console logger, disk logger, crash handler and toast style. It then
 * branches on the current process name. The main process gets an RxJava error handler, the
 * process-lifecycle observer and AssistLink; a ":map" process gets Wi-Fi binding and the map SDK;
 * a ":netbridge" process starts NetBridgeLoader. Heavier main-process SDK setup waits until the
 * first activity resumes and then publishes completion through getInitProgress. The main process's
 * foreground and background changes go out as local broadcasts.
 */
package com.pelveren.lercenker.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelveren.android.base.logger.AndroidLogAdapter;
import com.pelveren.android.base.logger.DiskLogAdapter;
import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.lercenker.BuildConfig;
import com.pelveren.lercenker.common.constant.FileConstant;
import com.pelveren.lercenker.common.util.NetMonitor;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.ProcessUtil;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.Scheduler;
import com.pelveren.lercenker.common.util.WebViewUtil;
import com.pelveren.lercenker.common.util.WifiCacheUtil;
import com.pelveren.lercenker.component.map.MapStatusHelper;
import com.pelveren.lercenker.main.model.FileInfoHelper;
import com.pelveren.lercenker.main.model.FlavorLogUtil;
import com.pelveren.lercenker.main.model.connect.NetBridgeLoader;
import com.pelveren.map.XMap;
import com.pelveren.open.android.assistlink.AssistLink;
import com.pelveren.open.android.core.ADSECore;
import com.pelveren.open.android.gpsparser.ADSEGPSParser;
import com.pelveren.open.android.lpr.LPRUtil;
import com.pelveren.open.android.sr.Creator;
import com.pelveren.open.link.Link;

import io.reactivex.plugins.RxJavaPlugins;

import unnamed.ToastStyle;
import unnamed.ToastUtil;

public class LercenkerApplication extends Application implements DefaultLifecycleObserver {

    /**
     * Local broadcast action sent from onResume, with EXTRA_APP_STATE true, and from onStop, with
     * EXTRA_APP_STATE false.
     */
    public static final String ACTION_APP_LIFECYCLE_CHANGED = "application_lifecycle_changed";
    public static final String EXTRA_APP_STATE = "extra_app_state";


    /**
     * Makes the deferred startup in onActivityResumed run at most once per process.
     */
    boolean mLauncher = false;

    /**
     * Starts false and becomes true only after initMainProcress and the WebView step finish, so
     * observers can wait on it before using those SDKs.
     */
    private MutableLiveData<Boolean> mInitProgress = new MutableLiveData<>(false);

    public LiveData<Boolean> getInitProgress() {
        return mInitProgress;
    }

    public void initApplication() {
        registerActivityCallback();
        // Console output accepts every level and tag.
        Logger.addLogAdapter(
                AndroidLogAdapter.newBuilder()
                        .tag("Lercenker")
                        .loggable((int level, String tag) -> true)
                        .build()
        );
        // Disk logging always keeps ERROR and above; lower levels are written only when
        // BuildConfig.LOGABLE is true.
        Logger.addLogAdapter(
                DiskLogAdapter.newBuilder()
                        .tag("Lercenker")
                        .loggable((int level, String tag) -> level >= Log.ERROR || BuildConfig.LOGABLE)
                        .logFolderPath(FileConstant.getLogDirPath(this))
                        .build()
        );
        // Installed after both log adapters, so the handler's own Logger calls have somewhere to
        // go.
        LercenkerUncaughtExceptionHandler.getInstance().init(this);

        String curProcessName;
        // Process.myProcessName exists only from API 33, so older devices use ProcessUtil instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            curProcessName = android.os.Process.myProcessName();
        } else {
            curProcessName = ProcessUtil.getCurrentProcessName(this);
        }
        Logger.t("Lercenker").d("process: [%s] running!", curProcessName);
        ToastUtil.init(this);
        ToastUtil.setStyle(new ToastStyle());
        ToastUtil.setGravity(Gravity.BOTTOM, 0, 200);

        // Preferences are set up before the process branches below, because the map branch and the
        // deferred main-process step both read them.
        SPUtil.getInstance().init(this);
        // A process named exactly like the package is the main process, so the RxJava handler, the
        // lifecycle observer and AssistLink are set up only there.
        if (getPackageName().equalsIgnoreCase(curProcessName)) {
            RxJavaPlugins.setErrorHandler(throwable -> Logger.e(throwable, "Catch rxjava unhandled exception"));
            // Registering here means the lifecycle broadcasts come only from the main process.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            AssistLink.init(this);
        }

        if (!TextUtils.isEmpty(curProcessName) && curProcessName.endsWith(":map")) {
            SPUtil.getInstance().init(this);
            // If the net bridge is not running, this process binds itself to each Wi-Fi network
            // that becomes available, so its traffic uses Wi-Fi. onLost does nothing, so the last
            // binding stays in place.
            if (!NetBridgeLoader.DEFAULT().isNetBridgeRunning(this)) {
                NetMonitor.getInstance().init(this);
                NetMonitor.getInstance().listen(NetworkCapabilities.TRANSPORT_WIFI, new NetMonitor.NetRequestCallback() {
                    @Override
                    public void onAvailable(int type, Network network) {
                        NetUtil.bindProcessToNetwork(getApplicationContext(), network);
                    }

                    @Override
                    public void onLost(int type, Network network) {
                    }
                });
            }
            // The map SDK starts only after the stored privacy-policy flag is true; if the flag is
            // absent, false is the default and the SDK is skipped.
            if (SPUtil.getInstance().getBoolean("privacy_policy_status", false)) {
                //设置隐私合规
                XMap.setAgreePrivacy(this, true);
                //SDK初始化
                XMap.initialize(this);
            }
        }
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.endsWith(":netbridge")) {
            NetBridgeLoader.DEFAULT().init(this);
        }
        FlavorLogUtil.enableLog(BuildConfig.LOGABLE);
    }

    /**
     * Every process runs the full initApplication; the process-name checks inside decide what
     * actually starts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initApplication();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        Logger.t("Lercenker").i("on application pause");
    }

    /**
     * Sends true when the process-level lifecycle resumes, that is, when the app comes to the
     * foreground.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Logger.t("Lercenker").i("on application resume");
        Intent intent = new Intent(ACTION_APP_LIFECYCLE_CHANGED);
        intent.putExtra(EXTRA_APP_STATE, true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Logger.t("Lercenker").i("on application start");
    }

    /**
     * Sends false once no activity of the process is started any more.
     */
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        Logger.t("Lercenker").i("on application stop");
        Intent intent = new Intent(ACTION_APP_LIFECYCLE_CHANGED);
        intent.putExtra(EXTRA_APP_STATE, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void registerActivityCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The flag is set before the main-process check, so the first resumed activity in
                // any process uses up the one-time trigger.
                if (!mLauncher) {
                    mLauncher = true;
                    if (ProcessUtil.isMainProcess(activity)) {
                        // initMainProcress runs inside Scheduler.sub, and the WebView step is
                        // queued through Scheduler.main only after it returns, so that step and
                        // the progress flag always follow the SDK setup.
                        Scheduler.sub(() -> {
                            initMainProcress();
                            Scheduler.main(() -> {
                                boolean privacyState = SPUtil.getInstance().getBoolean("privacy_policy_status", false);
                                if (privacyState) {
                                    WebViewUtil.initWebView(getApplicationContext());
                                }
                                // postValue hands the value to observers on the main thread,
                                // whichever thread calls it.
                                mInitProgress.postValue(true);
                            });
                        });
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Runs once, after the first resumed activity of the main process. The SDKs gated on privacy
     * consent are skipped if consent was not stored at that moment, and nothing here runs them
     * again later in the same process.
     */
    private void initMainProcress() {
        WifiCacheUtil.getInstance().init(this);
        FileInfoHelper.getInstance().init(this);
        // A missing key defaults to true and is left alone; a stored false is overwritten with
        // true.
        if (!SPUtil.getInstance().getBoolean("net_bridge_permission", true)) {
            SPUtil.getInstance().putBoolean("net_bridge_permission", true);
        }
        boolean privacyState = SPUtil.getInstance().getBoolean("privacy_policy_status", false);
        if (privacyState) {
            //设置隐私合规
            XMap.setAgreePrivacy(this, true);
            //SDK初始化
            XMap.initialize(this);
        }
        if (privacyState) {
            ADSECore.initializeOnUserProtocolAgreed();
        }

        Link.getInstance().init(this);

        ADSEGPSParser.init(this);
        Creator.init(this);

        NetBridgeLoader.DEFAULT().enableStateListen(this);

        // An initialisation failure is only printed, and the remaining steps still run.
        try {
            XDownload.getInstance().init(this, 15, 3, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LPRUtil.getInstance().init(getAssets());
        MapStatusHelper.getInstance().init(this, false);
    }
}
