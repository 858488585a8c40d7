/*
 * Settings contract: the presenter clears all cache and measures its size, which the view receives
 * as a string.
 */
package com.pelveren.lercenker.main.contract;

import android.app.Activity;
import android.content.Context;

public interface Setting {

    interface View {

        void updateCacheSize(String cacheSize);

    }

    interface Presenter {

        void clearAllCache(Activity activity);

        void setCacheSize(Context context);

    }

}
