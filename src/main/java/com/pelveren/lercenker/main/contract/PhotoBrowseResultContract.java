/*
 * Launches the photo viewer for a result and turns the Intent it returns into a BrowseOutput. The
 * extra keys are public constants for code that builds or reads these Intents.
 */
package com.pelveren.lercenker.main.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.lercenker.common.entity.BrowseOutput;
import com.pelveren.lercenker.common.entity.PhotoBrowseInput;
import com.pelveren.lercenker.main.view.PhotoBrowseActivity;

public class PhotoBrowseResultContract extends ActivityResultContract<PhotoBrowseInput, BrowseOutput> {

    final public static String EXTRA_CURRENT_POSITION = "current_position";
    final public static String EXTRA_FILE_LIST = "file_list";

    final public static String EXTRA_DOWNLOAD_EVENT = "download_event"; //返回值
    final public static String EXTRA_DELETED_EVENT = "delete_event"; //返回值
    final public static String EXTRA_POSITION = "event_position"; //返回值

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull PhotoBrowseInput browseInput) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        // Only the start position is put into the launch Intent.
        intent.putExtra(EXTRA_CURRENT_POSITION, browseInput.getPosition());
        return intent;
    }

    @Override
    public BrowseOutput parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled or data-less result yields null, which the launcher's callback must handle;
        // with RESULT_OK, missing extras default to false, false and 0, so an Intent carrying only
        // delete_event=true and event_position=3 gives deleteEvent true, downloadEvent false and
        // position 3.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            BrowseOutput browseInput = new BrowseOutput();
            browseInput.setDownloadEvent(intent.getBooleanExtra(EXTRA_DOWNLOAD_EVENT, false));
            browseInput.setDeleteEvent(intent.getBooleanExtra(EXTRA_DELETED_EVENT, false));
            browseInput.setPosition(intent.getIntExtra(EXTRA_POSITION, 0));
            return browseInput;
        }
        return null;
    }

}
