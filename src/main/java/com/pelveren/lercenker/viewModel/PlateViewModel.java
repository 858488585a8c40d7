/*
 * Keeps one YoloCache reference that callers share by setting and reading it through this model;
 * it is held until replaced.
 */
package com.pelveren.lercenker.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.pelveren.lercenker.model.plate.YoloCache;

public class PlateViewModel extends AndroidViewModel {

    /**
     * Null until setPlateCache is called, so readers must handle a null cache.
     */
    private YoloCache mPlateCache = null;

    public PlateViewModel(@NonNull Application application) {
        super(application);
    }

    public YoloCache getPlateCache() {
        return mPlateCache;
    }

    public void setPlateCache(YoloCache mPlateCache) {
        this.mPlateCache = mPlateCache;
    }
}
