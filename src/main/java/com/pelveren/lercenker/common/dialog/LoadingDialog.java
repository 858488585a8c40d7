/*
 * Keeps one app-wide registry that maps each Context to its own loading Dialog, which cannot be
 * dismissed by the back key or an outside touch. init must run first for a context; it builds and
 * caches the dialog. After that, show, cancel and isShowing look the dialog up by the same context
 * and act on it. If nothing is cached for that context, these calls only log a debug line. release
 * cancels one entry and forgets it, and clear cancels every entry and empties the map. The lookups
 * in show, cancel and isShowing run while holding DIALOG_LOCK.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.ObjUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one loading dialog per context.
 */
public class LoadingDialog {
    /**
     * Shared by show, cancel and isShowing, and by release through cancel, so their lookups and
     * state checks do not interleave.
     */
    private static final Object DIALOG_LOCK = new Object();
    /**
     * Keyed by the Context itself, so the same instance must be passed to init, show and release.
     * An entry stays here until release or clear removes it.
     */
    private final HashMap<Context, Dialog> mWindowCache = new HashMap<>();
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LoadingDialog mInstance;

    private LoadingDialog() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops a second
     * thread that waited on the lock from creating another instance.
     */
    public static LoadingDialog getInstance() {
        if (mInstance == null) {
            synchronized (LoadingDialog.class) {
                if (null == mInstance) {
                    mInstance = new LoadingDialog();
                }
            }
        }

        return mInstance;
    }

    /**
     * Cancels only a dialog that is currently showing, and keeps it cached so a later show can
     * reuse it without calling init again.
     */
    public void cancel(Context accName) {
        synchronized (DIALOG_LOCK) {
            Dialog dialog = mWindowCache.get(accName);

            ObjUtil.checkNull(dialog, dialog1 -> {
                if (dialog1.isShowing()) {
                    dialog1.cancel();
                }
            }, () -> Logger.t("Lercenker").d("current dialog is null"));
        }
    }

    /**
     * Cancels every cached dialog, whether showing or not, then drops them all. Each context then
     * needs init again before show has any effect.
     */
    public void clear() {
        Set<Map.Entry<Context, Dialog>> entries = mWindowCache.entrySet();

        for (Map.Entry<Context, Dialog> entry : entries) {
            Dialog value = entry.getValue();
            if (null != value) {
                value.cancel();
            }
        }
        mWindowCache.clear();
    }

    /**
     * Both setCancelable(false) and setCanceledOnTouchOutside(false) are needed so that only
     * cancel, release or clear can close the dialog.
     */
    private Dialog createNewDialog(Context context) {
        View window = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        Dialog dialog = new Dialog(context, R.style.Theme_Dialog_Loading);
        dialog.setCancelable(false);
        dialog.setContentView(window);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A null context is ignored. An existing entry is kept rather than replaced, so calling init
     * again never orphans a dialog that is already on screen.
     */
    public void init(Context context) {
        if (null == context) {
            return;
        }
        Dialog dialog = mWindowCache.get(context);

        if (null == dialog) {
            Dialog newDialog = createNewDialog(context);

            mWindowCache.put(context, newDialog);
        }
    }

    /**
     * Returns false, after logging, when no dialog was cached for this context.
     */
    public boolean isShowing(Context accName) {
        synchronized (DIALOG_LOCK) {
            Dialog dialog = mWindowCache.get(accName);

            //noinspection ConstantConditions
            return ObjUtil.checkNullAndRet(dialog, Dialog::isShowing, () ->
                    Logger.t("Lercenker").d("current dialog is null"), false);
        }
    }

    /**
     * After this, show for the same context only logs until init is called again.
     */
    public void release(Context accName) {
        cancel(accName);
        mWindowCache.remove(accName);
    }

    /**
     * The isShowing check keeps a repeated show from re-showing a dialog that is already visible.
     */
    public void show(Context accName) {
        synchronized (DIALOG_LOCK) {
            Dialog dialog = mWindowCache.get(accName);

            ObjUtil.checkNull(dialog, dialog1 -> {
                if (!dialog1.isShowing()) {
                    dialog1.show();
                }
            }, () -> Logger.t("Lercenker").d("current dialog is null"));
        }
    }

}
