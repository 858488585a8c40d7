/*
 * Launches video playback for a result and reads its answer into the same BrowseOutput type the
 * photo viewer contract uses. The input supplies position, file detail and an AR flag on the way
 * in; the way out carries download and delete flags and a position.
 */
package com.pelveren.lercenker.main.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.lercenker.common.entity.BrowseOutput;
import com.pelveren.lercenker.common.entity.VideoPlaybackInput;
import com.pelveren.lercenker.main.view.VideoPlaybackActivity;

public class VideoPlaybackResultContract extends ActivityResultContract<VideoPlaybackInput, BrowseOutput> {

    final public static String EXTRA_CURRENT_POSITION = "current_position";
    final public static String EXTRA_FILE_INFO = "file_info";
    final public static String EXTRA_AR = "ar";

    final public static String EXTRA_DOWNLOAD_EVENT = "download_event"; //返回值
    final public static String EXTRA_DELETED_EVENT = "delete_event"; //返回值
    /**
     * Its value is position, while the photo contract's EXTRA_POSITION is event_position, so
     * results must be written with the key of the contract in use.
     */
    final public static String EXTRA_POSITION = "position"; //返回值

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull VideoPlaybackInput inputData) {
        Intent intent = new Intent(context, VideoPlaybackActivity.class);
        intent.putExtra(EXTRA_CURRENT_POSITION, inputData.getPosition());
        intent.putExtra(EXTRA_FILE_INFO, inputData.getFileDetail());
        intent.putExtra(EXTRA_AR, inputData.isNeedAR());
        return intent;
    }

    @Override
    public BrowseOutput parseResult(int resultCode, @Nullable Intent intent) {
        // Null comes back for any result other than RESULT_OK or when the Intent is missing;
        // absent extras read as false, false and 0.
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
