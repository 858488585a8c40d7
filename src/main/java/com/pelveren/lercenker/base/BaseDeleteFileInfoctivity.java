package com.pelveren.lercenker.base;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.pelveren.android.androidfit.XFileUtil;
import com.pelveren.android.common.mvp.AbsPresenter;
import com.pelveren.lercenker.main.model.FileInfoHelper;

import java.io.File;

/**
 * Base activity of the screens that delete local files: once the delete is confirmed (the
 * system's delete request, or the direct delete below Android 11, both answer with
 * XFileUtil.DELETE_REQUEST_CODE) the info kept for those files in FileInfoHelper goes too.
 */
public abstract class BaseDeleteFileInfoctivity<V, P extends AbsPresenter<V>> extends BaseMVPActivity<V, P> {
    private String[] mDeletePaths;

    /**
     * The local paths of the delete that is about to start.
     */
    public void setDeletePaths(String... paths) {
        // Call this before starting the delete. The paths stay set until an OK result for the
        // delete request arrives.
        mDeletePaths = paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled delete leaves the paths set. A later OK result removes them unless
        // setDeletePaths replaced them first.
        if (requestCode == XFileUtil.DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK && mDeletePaths != null) {
            for (String path : mDeletePaths) {
                if (path != null) {
                    // Infos are removed by absolute path, so a relative path removes the same
                    // entry as its absolute form.
                    FileInfoHelper.getInstance().removeInfo(new File(path).getAbsolutePath());
                }
            }
            // Clearing the paths stops a repeated result from removing them again.
            mDeletePaths = null;
        }
    }
}
