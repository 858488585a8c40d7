package com.pelveren.android.corebase.download;

/**
 * 后台下载回调接口
 */
public interface TaskListener {
    /**
     * 下载成功回调
     */
    void onSuccess();

    /**
     * 进度变化回调
     * @param current 当前值
     * @param total 总值
     */
    void onProgress(long current, long total);

    /**
     * 开始后台下载回调
     */
    void onStart();

    /**
     * 下载中暂停回调
     */
    void onPause();

    /**
     * 取消下载回调，取消后将不会再执行当前回调
     */
    void onCancel();

    /**
     * 失败回调
     * @param e 错误信息
     */
    void onFailure(Throwable e);
}
