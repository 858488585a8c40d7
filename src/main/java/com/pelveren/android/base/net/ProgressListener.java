package com.pelveren.android.base.net;

/**
 * Called on the thread running the download, which in async mode is an OkHttp worker thread.
 */
public interface ProgressListener {
    /**
     * called when download with progress
     *
     * @param currentLength current count
     * @param totalLength   total count
     * @param done          when download is finished,  it will be true
     */
    void onProgress(long currentLength, long totalLength, boolean done);

    /**
     * called when download is started
     */
    void onStart();

    /**
     * called when error occurs
     *
     * @param e exception
     */
    void onError(Throwable e);

}
