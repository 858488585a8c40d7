package com.pelveren.open.link;

/**
 * Progress callback interface
 */
public interface LinkProgressCallback {

    /**
     * Upload, download progress
     *
     * @param current   Current amount of data
     * @param total     The total amount of data
     * @param speed     Transfer rate
     * @param remaining Transmission of residual size
     */
    void onProgress(double current, double total, double speed, double remaining);
}
