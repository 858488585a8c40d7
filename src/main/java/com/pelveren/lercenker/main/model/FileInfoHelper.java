/*
 * Wraps one SharedPreferences file for string key/value storage, using a single eagerly created
 * instance. init must run with a non-null Context before anything else works. Until then getInfo
 * returns null and saveInfo returns false.
 */
package com.pelveren.lercenker.main.model;

import android.content.Context;
import android.content.SharedPreferences;

public class FileInfoHelper {


    private static FileInfoHelper helper = new FileInfoHelper();

    public static FileInfoHelper getInstance() {
        return helper;
    }


    SharedPreferences preferences = null;
    SharedPreferences.Editor edit = null;


    public void init(Context context) {
         // Only the first init with a non-null Context opens the preferences, and later calls are
         // ignored.
         if (context != null && helper.preferences == null) {
             helper.preferences = context.getSharedPreferences("files_share", Context.MODE_PRIVATE
                     | Context.MODE_MULTI_PROCESS);
             helper.edit = helper.preferences.edit();
        }
    }

    public String getInfo(final String key) {
        if (preferences != null && key != null) {
            // A missing key yields an empty string, so a null result means the helper is
            // uninitialized or the key was null.
            return preferences.getString(key, "");
        }
        return null;
    }

    public boolean saveInfo(final String key, final String value) {
        if (edit != null && key != null && value != null) {
            edit.putString(key, value);
            // commit writes synchronously and returns whether the write succeeded.
            return edit.commit();
        }
        return false;
    }

    public void removeInfo(final String key) {
        if (edit != null && key != null) {
            edit.remove(key);
            edit.commit();
        }
    }
}
