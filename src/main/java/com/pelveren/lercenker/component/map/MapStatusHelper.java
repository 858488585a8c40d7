/*
 * A process-wide singleton that passes a map's visibility between a main application and a map
 * player using two broadcast actions. init must be called first with a context; every other method
 * goes through withContext and does nothing until then. A player reports its visibility with
 * ACTION_MAP_VISIBILITY_REMOTE. The main side answers a visible report by broadcasting its stored
 * mAllowShow with ACTION_MAP_VISIBILITY, which a player hands to its registered callback. Each
 * side learns of the other only through these broadcasts.
 */
package com.pelveren.lercenker.component.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.pelveren.lercenker.common.util.ObjUtil;
import com.pelveren.lercenker.common.util.ProcessUtil;
import com.pelveren.lercenker.main.model.FlavorLogUtil;

public class MapStatusHelper {
    /**
     * These action strings and the extra key must match on both sides, because each side filters
     * and reads broadcasts by them.
     */
    private static String ACTION_MAP_VISIBILITY = "ACTION_MAP_VISIBILITY";
    private static String ACTION_MAP_VISIBILITY_REMOTE = "ACTION_MAP_VISIBILITY_REMOTE";
    private static String visibility_key = "visibility_key";

    private BroadcastReceiver mMainReceiver;
    private BroadcastReceiver mRemoteReceiver;
    private Context mContext = null;
    OnMapVisibilityCall mapVisibilityCall = null;
    /**
     * The last value passed to setMapVisibility. It is replayed to the player whenever the player
     * reports itself visible.
     */
    boolean mAllowShow = false;

    private static MapStatusHelper helper;

    private MapStatusHelper() {
    }

    /**
     * The method lock already serialises callers, so the first call creates the one instance and
     * later calls return it.
     */
    public static synchronized MapStatusHelper getInstance() {
        if (helper == null) {
            synchronized (MapStatusHelper.class) {
                if (helper == null) {
                    helper = new MapStatusHelper();
                }
            }
        }
        return helper;
    }

    private void initMain() {
        withContext(context -> {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_MAP_VISIBILITY_REMOTE);
            ObjUtil.checkNull(mMainReceiver, r -> context.unregisterReceiver(mMainReceiver), () -> {
                // Passes the broadcast's boolean, false when the extra is missing, to whichever
                // callback is registered when the broadcast arrives.
                mRemoteReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        FlavorLogUtil.log(() -> "main:onReceive:" + intent.getAction());
                        if (ACTION_MAP_VISIBILITY_REMOTE.equals(intent.getAction())) {
                            // 远程请求map可见状态
                            ObjUtil.notNull(mapVisibilityCall, c -> c.onVisibility(intent.getBooleanExtra(visibility_key, false)));
                        }
                    }
                };
            });
            ContextCompat.registerReceiver(context, mRemoteReceiver, intentFilter, ContextCompat.RECEIVER_VISIBLE_TO_INSTANT_APPS);
            // Sets the default main-side callback. A visible report from the player triggers a
            // re-send of mAllowShow, so a player that becomes visible later still gets the current
            // setting; invisible reports are ignored. A later call to listenerMapVisibility
            // replaces this reply.
            listenerMapVisibility(visibility -> {
                FlavorLogUtil.log(() -> "onMaponVisibility-from remote:" + visibility);
                if (visibility) {
                    // 收到地图状态目标
                    sendMainMapSet(mAllowShow);
                }
            });
        });
    }

    private void initRemote() {
        withContext(context -> {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_MAP_VISIBILITY);
            ObjUtil.checkNull(mMainReceiver, r -> context.unregisterReceiver(mMainReceiver), () -> {
                mMainReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        FlavorLogUtil.log(() -> "remote:onReceive:" + intent.getAction());
                        if (ACTION_MAP_VISIBILITY.equals(intent.getAction())) {
                            // 主进程通知当前地图设置
                            ObjUtil.notNull(mapVisibilityCall, c -> c.onVisibility(intent.getBooleanExtra(visibility_key, false)));

                        }
                    }
                };
            });
            ContextCompat.registerReceiver(context, mMainReceiver, intentFilter, ContextCompat.RECEIVER_VISIBLE_TO_INSTANT_APPS);
        });
    }

    /**
     * Unregisters any receivers that are present and drops the callback. mContext is kept, so the
     * send methods still broadcast afterwards.
     */
    public void relsease() {
        withContext(context -> {
            ObjUtil.notNull(mMainReceiver, context::unregisterReceiver);
            ObjUtil.notNull(mRemoteReceiver, subReceiver -> context.unregisterReceiver(subReceiver));
            mMainReceiver = null;
            mRemoteReceiver = null;
            listenerMapVisibility(null);
        });
    }

    /**
     * Broadcasts ACTION_MAP_VISIBILITY, the action a helper initialised with minPlayer true
     * listens for.
     */
    private void sendMainMapSet(boolean visibility) {
        withContext(context -> {
            // 通过广播 通知地图状态
            FlavorLogUtil.log(() -> "sendMapMainSet:" + visibility + " " + ProcessUtil.getCurrentProcessName(context));

            Intent intent = new Intent();
            intent.setAction(ACTION_MAP_VISIBILITY);
            intent.putExtra(visibility_key, visibility);
            context.sendBroadcast(intent);
        });
    }

    /**
     * All context-dependent work is skipped silently while mContext is null, that is, before init
     * has run with a non-null context.
     */
    void withContext(ObjUtil.Action1<Context> a) {
        ObjUtil.notNull(mContext, a);
    }

    /**
     * A null context is ignored and leaves earlier state in place. minPlayer chooses which action
     * this process listens for, and the singleton keeps the given context from then on.
     */
    public void init(Context context, boolean minPlayer) {
        if (context == null) return;
        //设置map 关联 的context
        mContext = context;
        if (minPlayer) {
            // map player
            initRemote();
        } else {
            //主 应用
            initMain();
        }
    }

    public void listenerMapVisibility(OnMapVisibilityCall onOkclick) {
        this.mapVisibilityCall = onOkclick;
    }

    /**
     * 当前map 管理器的信息 可见性
     */
    public void sendOnMapVisibilityChange(boolean visibility) {
        // Broadcasts ACTION_MAP_VISIBILITY_REMOTE, the action a helper initialised with minPlayer
        // false listens for.
        withContext(context -> {
            FlavorLogUtil.log(() -> "sendMapVisibilityChange:" + visibility + " " + ProcessUtil.getCurrentProcessName(context));
            Intent intent = new Intent();
            intent.setAction(ACTION_MAP_VISIBILITY_REMOTE);
            intent.putExtra(visibility_key, visibility);
            context.sendBroadcast(intent);
        });

    }

    /**
     *  远程控制当前map 显隐
     */
    public void setMapVisibility(boolean allowShow) {
        // The value is stored before it is sent, so later visible reports from the player replay
        // the same value.
        mAllowShow = allowShow;
        sendMainMapSet(allowShow);
    }

    /**
     * map 可见性回调
     */
    public interface OnMapVisibilityCall {
        /**
         * Receives the boolean extra of the broadcast that was matched, or false if the extra is
         * absent.
         */
        void onVisibility(boolean visibility);
    }
}
