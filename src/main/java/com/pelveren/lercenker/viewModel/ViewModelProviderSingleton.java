/*
 * Hands out ViewModels kept in one static ViewModelStore rather than an activity's store, so each
 * accessor returns the same instance per class for the life of the process. Each call builds a
 * fresh ViewModelProvider over that store with the AndroidViewModelFactory, which creates the
 * model on first request and reuses it afterwards.
 */
package com.pelveren.lercenker.viewModel;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

public class ViewModelProviderSingleton {

    private static final ViewModelStore mAppModelStore = new ViewModelStore();


    public static ContextViewModel getContextViewModel(Application application){
        // The application argument only matters on the first request for a class; later calls find
        // the stored instance and return it.
        return new ViewModelProvider(mAppModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(ContextViewModel.class);
    }

    public static DeviceViewModel getDeviceViewModel(Application application){
        return new ViewModelProvider(mAppModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(DeviceViewModel.class);
    }

    public static PlateViewModel getPlateViewModel(Application application){
        return new ViewModelProvider(mAppModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(PlateViewModel.class);
    }
}
