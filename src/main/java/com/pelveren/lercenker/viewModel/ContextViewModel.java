/*
 * Application-scoped ViewModel that holds no state of its own; it only passes the Application up
 * to AndroidViewModel.
 */
package com.pelveren.lercenker.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class ContextViewModel extends AndroidViewModel {

    public ContextViewModel(@NonNull Application application) {
        super(application);
    }

}
