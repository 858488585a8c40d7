/*
 * Checks for a newer app version whenever a watched network becomes available. onCreate registers
 * one callback with NetMonitor for transports 1 and 2, and onDestroy releases the monitor. On
 * availability, the callback hands work to Scheduler.sub, fetches the newest-version JSON from the
 * stored base address, parses it into UpdateInfo and, if compareVersion says it is newer than the
 * built-in version string, posts it through FileMessageLiveData.
 */
package com.pelveren.lercenker.main.service;

import android.app.Service;
import android.content.Intent;
import android.net.Network;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelveren.android.corebase.parser.GsonParser;
import com.pelveren.lercenker.common.entity.UpdateInfo;
import com.pelveren.lercenker.common.util.NetMonitor;
import com.pelveren.lercenker.common.util.SPUtil;
import com.pelveren.lercenker.common.util.NetUtil;
import com.pelveren.lercenker.common.util.Scheduler;
import com.pelveren.lercenker.common.util.StringUtil;
import com.pelveren.lercenker.main.liveData.FileMessageLiveData;

import androidx.annotation.Keep;

public class UpdateService extends Service {
    /**
     * One callback serves both registered transports; it reacts only when a network becomes
     * available, and onLost does nothing.
     */
    private final NetMonitor.NetRequestCallback mNetRequestCallback = new NetMonitor.NetRequestCallback() {
        @Override
        public void onAvailable(int transport, Network network) {
            Scheduler.sub(() -> {
                String content = null;
                String baseUrl=getString();
                // transport 1: request over the given network; 2: cellular, only when not enabled
                if (transport == 1) {
                    // Binds the request to the network that just became available.
                    content = NetUtil.responseContent(baseUrl + "/app_base/api/v1/platforms/1/apps/Lercenker/versions/newest", network);
                } else if (transport == 2) {
                    if (!NetUtil.isCellularEnabled(UpdateService.this)) {
                        content = NetUtil.responseContent(baseUrl + "/app_base/api/v1/platforms/1/apps/Lercenker/versions/newest", null);
                    }
                }

                // content stays null when no request ran, such as transport 2 with cellular
                // enabled, and then nothing is parsed.
                if (!TextUtils.isEmpty(content)) {
                    UpdateInfo info = new GsonParser().parse(content, UpdateInfo.class);
                    // The update message is posted only when the parsed data exists and
                    // compareVersion returns true for the server's versionName against the fixed
                    // local version.
                    if (info != null && info.getData() != null
                            && StringUtil.compareVersion(info.getData().getVersionName(), "1.7.7")) {
                        FileMessageLiveData.getInstance().sendUpdateMessage(info);
                    }
                }
            });
        }

        @Override
        public void onLost(int transport, Network network) {

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // init must come before listen; both transports share the same callback.
        NetMonitor.getInstance().init(this);
        NetMonitor.getInstance().listen(1, mNetRequestCallback);
        NetMonitor.getInstance().listen(2, mNetRequestCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the init done in onCreate.
        NetMonitor.getInstance().release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
    /** The update server's base address: the setting "update_server", else the given server. */
    @Keep
    private String getString(){
        return SPUtil.getInstance().getString("update_server", "http://203.0.113.10:8864/");
    }
}
