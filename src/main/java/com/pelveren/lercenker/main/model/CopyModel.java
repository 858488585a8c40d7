/*
 * Starts a file copy through RxLinkSDK and then polls copy progress once a second, reporting to a
 * single TaskListener. startCopy sends the command, or skips it when the command is empty. It then
 * calls qrySchedule, which posts a runnable that queries progress and reposts itself 1000 ms
 * later. Polling stops when progress reaches 100 or when removeCallback is called. Failed progress
 * queries are tolerated up to MAX_COUNT times before an error is reported, and startCopy resets
 * that count.
 */
package com.pelveren.lercenker.main.model;

import android.os.Handler;
import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.base.LinkSdkResultStateObserver;
import com.pelveren.lercenker.common.util.RxHelper;
import com.pelveren.lercenker.excption.LinkSdkException;
import com.pelveren.lercenker.model.RxLinkSDK;

public class CopyModel {
    private static CopyModel mCopyModel;
    /**
     * new Handler() binds to the Looper of the thread that builds the singleton. The first
     * getInstance call must therefore come from a thread with a Looper, and the polling runnable
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private TaskListener mTaskListener;

    private final static int MAX_COUNT = 5;
    /**
     * Counts failed progress queries since the last startCopy. A successful query does not reset
     * it.
     */
    private int copyProgressOnFailCount = 0;

    public static CopyModel getInstance() {
        if (mCopyModel == null) {
            synchronized (CopyModel.class) {
                if (mCopyModel == null) {
                    mCopyModel = new CopyModel();
                }
            }
        }
        return mCopyModel;
    }

    /**
     * 查询文件拷贝进度
     *
     */
    private void qryScheduleInternal() {
        try {
            RxLinkSDK.getFileCopyProgress()
                    .compose(RxHelper.schedulersIO2Main())
                    .subscribe(new LinkSdkResultStateObserver() {
                        @Override
                        public void onFail(LinkSdkException exception) {
                            Logger.e("文件拷贝查询失败 onFail" + exception.getCode());
                            // With MAX_COUNT 5, the first five failures (count 0 to 4) only
                            // increment the count. From the sixth failure on, every failure calls
                            // onError, and the runnable keeps polling meanwhile.
                            if (copyProgressOnFailCount < MAX_COUNT) {
                                copyProgressOnFailCount++;
                            } else {
                                mTaskListener.onError(exception.getCode());
                            }
                        }

                        @Override
                        public void onState(Integer code) {
                            Logger.e("文件拷贝查询失败 " + code);
                            mTaskListener.onError(code);
                        }

                        @Override
                        public void onSuccess(Integer schedule) {
                            // The result arrives after run has already reposted itself, so
                            // removing callbacks here cancels that next scheduled query. The value
                            // 100 is still delivered below.
                            if (schedule == 100) {
                                mHandler.removeCallbacks(mRunnable);
                            }

                            // Values of 0 or below, and values above 100, are not forwarded to the
                            // listener.
                            if (schedule > 0 && schedule <= 100) {
                                if (mTaskListener != null) {
                                    mTaskListener.onProgress(schedule);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启查询拷贝进度
     */
    public void qrySchedule() {
        // Each call posts another run of the same runnable. removeCallbacks drops every queued
        // instance of it.
        mHandler.post(mRunnable);
    }

    /**
     * Only the static reference is cleared. The next getInstance builds a new instance with its
     * own Handler and no listener.
     */
    public void release() {
        if (mCopyModel != null) {
            mCopyModel = null;
        }
    }

    public void removeCallback() {
        mHandler.removeCallbacks(mRunnable);
    }

    public interface TaskListener {
        void onError(int code);

        void onProgress(int progress);
    }


    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }


    /**
     * 开始拷贝后查询进度
     *
     * @param cmd 为空时，自动查询
     */
    public void startCopy(String cmd) {
        // Gives each copy session a fresh failure allowance.
        copyProgressOnFailCount = 0;
        // 有内容时才执行拷贝
        if (!TextUtils.isEmpty(cmd)) {
            RxLinkSDK.copyFile(cmd)
                    .compose(RxHelper.schedulersIO2Main())
                    .subscribe(new LinkSdkResultStateObserver() {
                        @Override
                        public void onFail(LinkSdkException exception) {
                            Logger.e("文件拷贝操作失败 " + exception);
                            mTaskListener.onError(exception.getCode());
                        }

                        @Override
                        public void onState(Integer code) {
                            Logger.d("startCopy State " + code);

                        }

                        @Override
                        public void onSuccess(Integer i) {
                            Logger.d("Success " + cmd);
                            // Polling starts only after the copy command succeeds. A failure goes
                            // to onError instead, and no polling begins.
                            qrySchedule();
                        }
                    });
        } else {
            // A null or empty cmd sends no copy command and only starts polling.
            qrySchedule();
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            qryScheduleInternal();
            // The query is issued first and the next run is scheduled after it. The loop continues
            // until the callbacks are removed.
            mHandler.postDelayed(this, 1000);
        }
    };
}
