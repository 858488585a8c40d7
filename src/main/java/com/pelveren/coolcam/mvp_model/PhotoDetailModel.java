/*
 * Lazily created singleton with no fields or behaviour beyond getInstance, which uses
 * double-checked locking on a volatile field so all threads share one instance.
 */
package com.pelveren.coolcam.mvp_model;

public class PhotoDetailModel {
    private volatile static PhotoDetailModel mInstance;

    private PhotoDetailModel() {
    }

    public static PhotoDetailModel getInstance() {
        if (mInstance == null) {
            synchronized (PhotoDetailModel.class) {
                if (mInstance == null) {
                    mInstance = new PhotoDetailModel();
                }
            }
        }
        return mInstance;
    }
}
