/*
 * Lazily created singleton with no fields or behaviour beyond getInstance, which uses
 * double-checked locking on a volatile field so all threads share one instance.
 */
package com.pelveren.coolcam.mvp_model;

public class VideoDetailModel {
    private volatile static VideoDetailModel mInstance;

    private VideoDetailModel() {
    }

    public static VideoDetailModel getInstance() {
        if (mInstance == null) {
            synchronized (VideoDetailModel.class) {
                if (mInstance == null) {
                    mInstance = new VideoDetailModel();
                }
            }
        }
        return mInstance;
    }
}
