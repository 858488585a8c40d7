/*
 * Shows a list of download tasks and lets the adapter's own counter start at most three of them at
 * a time. setData installs an AdapterTaskListener on each task. Those callbacks refresh rows,
 * remove finished or cancelled tasks from mTaskList and call startNext, which frees one slot and
 * starts waiting tasks until three are counted again. Row buttons start, pause or cancel one task,
 * while pauseAll, startAll and cancelAll act on the whole list and set the flags the callbacks
 * read. When the list empties, or every task is in state 5, OnCompleteListener learns whether the
 * run ended interrupted.
 */
package com.pelveren.lercenker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.download.Task;
import com.pelveren.android.corebase.download.TaskListener;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.util.FileUtil;
import com.pelveren.lercenker.common.view.SquareProgressView;
import com.pelveren.lercenker.main.model.FileInfoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.ToastUtil;

/**
 * 下载适配器
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder>{

    /**
     * A Vector, so single calls are synchronized; row positions are indexes into it, and onSuccess
     * and onCancel remove entries from it.
     */
    private List<DownloadTask> mTaskList = new Vector<>();
    private Context mContext;
    /**
     * Set by pauseAll and cleared by the next start request; while it is set, onPause does not
     * start another task, so pausing everything does not refill the slots.
     */
    private boolean pauseAllRequest = false;
    /**
     * Set when a row's start button is pressed right after pauseAll; startNext then also restarts
     * tasks in state 2, not only those in state 0.
     */
    private boolean startAllRequest = false;
    /**
     * onFailure, onCancel and cancelAll set it and onSuccess clears it, so the last event before
     * the list empties decides what onComplete receives.
     */
    private boolean interrupt = false;
    /**
     * Capped at 3 by startOne, startAll and startNext; pauseAll and cancelAll reset it to 0.
     */
    private int taskNum = 0; //已经启动的下载数

    private OnCompleteListener mOnCompleteListener;
    /**
     * Keyed by the final file path with the temp tag removed; onSuccess reads the signature stored
     * for that path.
     */
    Map<String, String> detailMap;

    public DownloadListAdapter(Context context) {
        mContext = context;
    }

    /**
     * If every task is in state 5, cancels them all without deleting files, which empties the
     * list; an empty list then fires onComplete, and since result is true there the flag passed
     * equals interrupt.
     */
    private synchronized boolean checkComplete() {
        if (isTaskAllError()) {
            cancelAll(false);
        }
        boolean result = mTaskList == null || mTaskList.isEmpty();
        if (result) {
            if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete(interrupt && result);
            }
        }
        return result;
    }

    private String getMbSize(long current, long total) {
        return FileUtil.formatSize(current) + "/" + FileUtil.formatSize(total);
    }

    /**
     * An empty list returns false, so emptiness alone never counts as all-failed.
     */
    private synchronized boolean isTaskAllError() {
        if (mTaskList != null && !mTaskList.isEmpty()) {
            for (DownloadTask downloadTask : mTaskList) {
                if (downloadTask.getTask().getState() != 5) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private synchronized void startNext() {
        if (checkComplete()) {
            return;
        }
        // A running task has just finished, paused or failed, so its slot is released; the floor
        // at 0 covers counts already reset by pauseAll or cancelAll.
        if (--taskNum < 0) {
            taskNum = 0;
        }
        // Scans from the top: with taskNum 1 after the decrement and tasks in states 1,0,0,0, it
        // starts the second and third, reaching 3, and leaves the fourth waiting.
        for (int i = 0; i < mTaskList.size() && taskNum < 3; i++) {
            Task task = mTaskList.get(i).getTask();
            if (task.getState() == 0 || (startAllRequest && task.getState() == 2)) {
                if (task.start()) {
                    taskNum++;
                }
            }
        }
        notifyDataSetChanged();
    }

    private synchronized void startOne(Task task) {
        // The slot is counted only when start() returns true, so a refused start leaves taskNum
        // unchanged.
        if (taskNum < 3 && task.start()) {
            taskNum++;
        }
    }

    public synchronized void cancelAll(boolean isDelete) {
        notifyDataSetChanged();
        interrupt = true;
        // The list is emptied before cancelling, so onCancel callbacks find it empty and skip
        // their own removal and startNext.
        List<DownloadTask> copy = new ArrayList<>(mTaskList);
        mTaskList.clear();
        for (Iterator<DownloadTask> iterator = copy.iterator(); iterator.hasNext(); ) {
            DownloadTask downloadTask = iterator.next();
            Task task = downloadTask.getTask();
            task.cancel(isDelete);
            iterator.remove();
        }
        taskNum = 0;
    }

    @Override
    public int getItemCount() {
        return mTaskList != null ? mTaskList.size() : 0;
    }

    public synchronized void pauseAll() {
        pauseAllRequest = true;
        for (DownloadTask taskInfo : mTaskList) {
            taskInfo.getTask().pause();
        }
        taskNum = 0;
    }

    /**
     * Appends rather than replaces, and reinstalls listeners on every task in the list, including
     * ones added by earlier calls.
     */
    public void setData(List<DownloadTask> downloadTaskArrayList, Map<String,String> detailMap) {
        if (downloadTaskArrayList != null) {
            mTaskList.addAll(downloadTaskArrayList);
            this.detailMap = detailMap;
            for (DownloadTask taskInfo : mTaskList) {
                taskInfo.getTask().setListener(new AdapterTaskListener(taskInfo));
            }
        }
    }

    public interface OnCompleteListener {
        void onComplete(boolean isInterrupt);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    public synchronized void startAll() {
        if (pauseAllRequest) {
            pauseAllRequest = false;
        }
        for (DownloadTask taskInfo : mTaskList) {
            // Short-circuits once three are counted, so no further start() is attempted.
            if (taskNum < 3 && taskInfo.getTask().start()) {
                taskNum++;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Task task = mTaskList.get(position).getTask();
        String fileName = task.getTag();
        holder.name.setText(fileName);
        // The total shown is the DownloadTask's size string, not task.getTotal(); that string must
        // parse as a long.
        holder.size.setText(getMbSize(task.getCurrent(),Long.parseLong(mTaskList.get(position).getSize())));

        if (0 != task.getTotal()) {
            // Integer percent: 512 of 2048 bytes gives 25. The zero check avoids dividing by zero
            // before a total is known.
            long progress = task.getCurrent() * 100 / task.getTotal();
            holder.progress.setPercent((int) progress);
        } else {
            holder.progress.setPercent(0);
        }
        Bitmap bitMap;
        String lower = fileName.toLowerCase();
        if (lower.endsWith("jpg") || lower.endsWith("png")) {
            bitMap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_download_progress_photo);
        } else {
            bitMap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_download_progress_video);
        }
        if (bitMap != null) {
            holder.progress.setImageBitmap(bitMap);
        }

        // State 5 shows the download-error toast on every bind of that row.
        if (task.getState() == 0 || task.getState() == 2) {
            holder.ctrlBtn.setBackgroundResource(R.mipmap.ic_download_start);
        } else if (task.getState() == 1) {
            holder.ctrlBtn.setBackgroundResource(R.mipmap.ic_download_pause);
        } else if (task.getState() == 5) {
            ToastUtil.show(mContext.getString(R.string.download_error));
            holder.ctrlBtn.setBackgroundResource(R.mipmap.ic_download_start);
        }

        // A press right after pauseAll switches to start-all mode, so later startNext calls also
        // resume tasks in state 2; any other press turns that mode off.
        holder.ctrlBtn.setOnClickListener(v -> {
            if (pauseAllRequest) {
                pauseAllRequest = false;
                startAllRequest = true;
            } else {
                startAllRequest = false;
            }
            if (task.getState() == 0 || task.getState() == 2) {
                startOne(task);
            } else if (task.getState() == 1) {
                task.pause();
            }
        });

        holder.cancelBtn.setOnClickListener(v -> {
            // Only cancelling a task in state 1 or 4 lets its onCancel start the next waiting
            // task.
            boolean resume = task.getState() == 1 || task.getState() == 4;
            if (task.getListener() != null && task.getListener() instanceof AdapterTaskListener) {
                ((AdapterTaskListener) task.getListener()).resumeNext(resume);
            }
            task.cancel(true);
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_file_download_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never reused for a different row.
        return position;
    }

    private class AdapterTaskListener implements TaskListener {

        private DownloadTask task;
        private boolean resumeNext = false;
        private int index = 0;

        AdapterTaskListener(DownloadTask task) {
            this.task = task;
        }

        void clearReference() {
            task = null;
        }

        @Override
        public void onCancel() {
            if (mTaskList != null && !mTaskList.isEmpty()) {
                index = mTaskList.indexOf(task);
                mTaskList.remove(task);
                // Refreshes every remaining row because positions after the removed one have
                // shifted.
                notifyItemRangeChanged(0, mTaskList.size());
                interrupt = true;
                if (resumeNext) {
                    startNext();
                }
            }
            clearReference();
            checkComplete();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The failed task stays in the list so its row shows state 5; startNext then runs
            // checkComplete, which cancels everything once all tasks are in state 5.
            index = mTaskList.indexOf(task);
            notifyItemChanged(index);
            interrupt = true;
            startNext();
        }

        @Override
        public void onPause() {
            index = mTaskList.indexOf(task);
            notifyItemChanged(index);
            // A pause caused by pauseAll leaves the slots empty; a single pause frees a slot for
            // the next task.
            if (!pauseAllRequest) {
                startNext();
            }
        }

        @Override
        public void onProgress(long current, long total) {
            index = mTaskList.indexOf(task);
            notifyItemChanged(index);
        }

        @Override
        public void onStart() {
            index = mTaskList.indexOf(task);
            notifyItemChanged(index);
        }

        @Override
        public void onSuccess() {
            File file = new File(task.getTask().getTarget());
            Logger.e("downloadSuccess:" + file.getAbsolutePath());
            // When the total equals 128, the downloaded file is deleted instead of being renamed
            // and registered.
            if (128 == task.getTask().getTotal()) {
                if (file.exists()) {
                    file.delete();
                }
            } else {
                String srcPath = file.getAbsolutePath();
                int startIndex = srcPath.indexOf("_tmp_");
                // The tag is _tmp_ followed by as many characters as the current millisecond count
                // has digits. For example, .../clip_tmp_1234567890123.mp4 gives the tag
                // _tmp_1234567890123 and the final path .../clip.mp4. The path must contain _tmp_.
                String tmpTag = srcPath.substring(startIndex, startIndex + "_tmp_".length() + String.valueOf(System.currentTimeMillis()).length());

                Logger.t("Lercenker").d("substring: %s", tmpTag);

                String rePath = srcPath.replace(tmpTag,"");
                File resultFile = new File(rePath);
                boolean rename = file.renameTo(resultFile);
                Logger.t("Lercenker").d("rename file: %s, rePath: %s", rename, rePath);

                String signature = detailMap.get(rePath);
                if(!TextUtils.isEmpty(signature)){
                    FileInfoHelper.getInstance().saveInfo(rePath,signature);
                    Logger.t("Lercenker").d("saveInfo："+rePath + " " + FileInfoHelper.getInstance().getInfo(rePath));
                }

                // The scan is given the target path even if renameTo returned false.
                FileUtil.scannerMediaFile(mContext, resultFile);
            }
            // The index is read before removal so notifyItemRemoved gets the old position.
            index = mTaskList.indexOf(task);
            mTaskList.remove(task);
            notifyItemRemoved(index);
            interrupt = false;
            clearReference();
            // A success also releases a slot and starts the next waiting task.
            startNext();
        }

        void resumeNext(boolean resume) {
            resumeNext = resume;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SquareProgressView progress;
        TextView name;
        TextView size;
        Button ctrlBtn;
        Button cancelBtn;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.progress = itemView.findViewById(R.id.progress_download);
            this.name = itemView.findViewById(R.id.tv_download_name);
            this.size = itemView.findViewById(R.id.tv_download_size);
            this.ctrlBtn = itemView.findViewById(R.id.btn_download_ctrl);
            this.cancelBtn = itemView.findViewById(R.id.btn_download_cancel);
        }
    }
}
