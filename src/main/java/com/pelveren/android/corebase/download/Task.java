/*
 * One resumable file download driven by a state machine. Its ProgressListener is fed by the XHttp
 * Download: it moves state, saves a TaskRow through TaskDao and posts listener callbacks to the
 * main thread through AsyncDispatcher. pause and cancel only set a flag and cancel the Download,
 * and onError then reads those flags to choose PAUSED, CANCELED or ERROR. Builder makes the first
 * Download; resuming after a pause builds a new one whose byte range starts at current.
 */
package com.pelveren.android.corebase.download;

import android.text.TextUtils;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.Download;
import com.pelveren.android.base.net.ProgressListener;
import com.pelveren.android.base.net.XHttp;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 代表单个下载任务
 */
public class Task implements Serializable {

    private final String tag;
    private final String url;
    private final String target;
    /**
     * Bytes already on disk when the current Download began; progress is reported relative to it.
     */
    private long resumeOffset = 0;
    private long current = 0;
    private long total = 0;
    /**
     * When non-empty and autoRename is false, data goes to target plus this suffix and is renamed
     * to target on finish.
     */
    private final String tmpSuffix;
    /**
     * Written from download callbacks and read from caller threads, hence volatile.
     */
    private volatile int state;
    private TaskListener listener = null;

    public interface State {
        int READY = 0;
        int EXECUTING = 1;
        int PAUSED = 2;
        int CANCELED = 3;
        int FINISH = 4;
        int ERROR = 5;
    }

    private Download download = null;
    /**
     * paused and canceled tell onError why the Download stopped, since both pause and cancel end
     * it with an error.
     */
    private volatile boolean paused = false;
    private volatile boolean canceled = false;
    private volatile boolean clearRecord = true;

    /**
     * Weak so the task does not keep XHttp or the database alive; record helpers skip their work
     * once the database is gone.
     */
    private final WeakReference<XHttp> httpRef;
    private final WeakReference<TaskDB> taskDbRef;

    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onStart() {
            Task.this.state = State.EXECUTING;
            Task.this.updateRecord();
            Task.this.postStart();
        }

        @Override
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            // total only grows, so a smaller length reported later cannot shrink it: with total
            // 1000 from a record and contentLength 400, total stays 1000.
            if(Task.this.total < contentLength) Task.this.total = contentLength;
            // Example: resumed at 600 with bytesRead 150 gives current 750.
            Task.this.current = Task.this.resumeOffset + bytesRead;
            if(done) {
                Task.this.state = State.FINISH;
                // The saved row has current equal to total, which XDownload.buildTask reads as a
                // finished download.
                Task.this.insertRecord();
                // Renames only when the data went to the temp path, the same test build and
                // startDownload use to choose storage.
                if(!TextUtils.isEmpty(tmpSuffix) && !Task.this.autoRename){
                    File file = new File(Task.this.target + Task.this.tmpSuffix);
                    boolean result = file.renameTo(new File(Task.this.target));
                    Logger.t(Tag.TAG).i("rename file %s", result?"ok":"fail");
                }
                // The Download is released and the refs cleared before posting, so no further
                // callback reaches this task.
                Task.this.releaseDownload();
                Task.this.clearRefs();
                Task.this.postSuccess();
            }else{
                Task.this.postProgress();
            }

        }

        @Override
        public void onError(Throwable e) {
            // pause() cancelled the Download: the row is saved for resuming, and refs stay so
            // startDownload can build a new Download.
            if(Task.this.paused && !Task.this.canceled) {
                Task.this.state = State.PAUSED;
                Task.this.insertRecord();
                Task.this.releaseDownload();
                Task.this.postPause();
            }else if(Task.this.canceled) {
                Task.this.state = State.CANCELED;
                // clearRecord comes from cancel(clear) and decides whether partial files and the
                // row are removed or kept.
                if(Task.this.clearRecord) {
                    Task.this.deleteFiles();
                    Task.this.deleteRecord();
                }else{
                    Task.this.insertRecord();
                }
                Task.this.releaseDownload();
                Task.this.clearRefs();
                Task.this.postCancel();
            }else{
                // A real failure: the row is saved but refs are kept, although start() does not
                // accept the ERROR state.
                Task.this.state = State.ERROR;
                Task.this.insertRecord();
                Task.this.releaseDownload();
                Task.this.postFailure(e);
            }

        }
    };

    private Task(Builder builder){
        this.tag = builder.tag;
        this.url = builder.url;
        this.target = builder.target;
        this.current = builder.current;
        // Both start from the builder's offset, so progress on the first Download adds to what was
        // already on disk.
        this.resumeOffset = builder.current;
        this.total = builder.total;
        this.tmpSuffix = builder.suffix;
        this.autoRename = builder.autoRename;
        this.listener = builder.listener;

        this.download = builder.download;
        // Hooks this task's callbacks onto the Download that Builder.build made.
        this.download.listener(this.progressListener);

        this.httpRef = builder.httpRef;
        this.taskDbRef = builder.taskDbRef;

        this.state = State.READY;
    }

    private final boolean autoRename;

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public void setListener(TaskListener listener) {
        // Ignored while a download runs; the listener can still change in other states.
        if(state == State.EXECUTING) return;
        this.listener = listener;
    }

    public String getTmpSuffix() {
        return tmpSuffix;
    }

    public TaskListener getListener(){
        return this.listener;
    }

    public int getState(){
        return this.state;
    }

    /**
     * Ends the task according to its state; FINISH and CANCELED match no case and nothing happens.
     */
    public synchronized void cancel(boolean clear){
        this.clearRecord = clear;
        switch (this.state) {
            case State.READY:
                // Nothing is running yet, so the task is finished here and onCancel is posted at
                // once.
                this.state = State.CANCELED;
                this.canceled = true;
                this.releaseDownload();
                this.clearRefs();
                this.postCancel();
                break;
            case State.EXECUTING:
                // The flag is set before the Download is cancelled, so its onError takes the
                // CANCELED branch and applies clearRecord there.
                this.canceled = true;
                if(this.download != null) this.download.cancal();
                break;
            case State.PAUSED:
            case State.ERROR:
                // The Download was already released by onError, so the cleanup runs here directly.
                this.state = State.CANCELED;
                //暂停或出错状态下按需删除文件和记录，并始终执行cancel的回调
                if(clear) {
                    this.deleteFiles();
                    this.deleteRecord();
                }
                this.clearRefs();
                this.postCancel();
                break;
        }
    }

    /**
     * 下载动作
     * @return 当前状态是否允许开始
     */
    public synchronized boolean start(){
        if(this.state == State.READY || this.state == State.PAUSED) {
            // Reset so that a later error is not mistaken for a pause.
            this.paused = false;
            //暂停后重新开始下载，需要重新建立下载对象
            if(this.state == State.PAUSED) startDownload();
            if(this.download != null) this.download.start();
            return true;
        }

        return false;
    }

    public synchronized void pause(){
        // state stays EXECUTING until the cancelled Download reports through onError, which then
        // moves it to PAUSED.
        if(this.state != State.EXECUTING) return;
        this.paused = true;
        if(this.download != null) {
            this.download.cancal();
            // Dropped so that start() must build a new Download with a range.
            this.download = null;
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Task)) return false;
        Task task = (Task) o;
        // Identity is url plus target, the same pair that keys the task table.
        return Objects.equals(url, task.url) && Objects.equals(target, task.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, target);
    }

    @Override
    public String toString() {
        return "Task{" +
                "url='" + url + '\'' +
                ", target='" + target + '\'' +
                ", current=" + current +
                ", total=" + total +
                ", state=" + state +
                '}';
    }

    private void startDownload() {
        // Progress on the new Download adds to the bytes already written.
        this.resumeOffset = this.current;
        this.download = httpRef.get().download(url).async(true)
                .autoRename(autoRename).listener(progressListener);
        if(!TextUtils.isEmpty(tmpSuffix) && !autoRename)
            this.download.storage(target + tmpSuffix);
        else
            this.download.storage(target);
        // The range end is inclusive: current 750 and total 1000 give Range(750, 999); with either
        // value at 0 the whole file is fetched.
        if(this.current > 0 && this.total > 0)
            this.download.range(new Download.Range(this.current, this.total - 1));
    }

    private void deleteFiles() {
        // 需要删除文件
        File file = new File(Task.this.target + Task.this.tmpSuffix);
        file.delete();
        file = new File(Task.this.target);
        file.delete();
    }

    private void releaseDownload(){
        if(this.download != null) {
            // Detaching the listener stops any callbacks from a Download that is still running.
            this.download.listener(null);
            this.download = null;
        }
    }

    private void clearRefs(){
        this.httpRef.clear();
        this.taskDbRef.clear();
    }

    /**
     * Each record helper writes a row made from the current field values, and skips the write once
     * the database has been collected.
     */
    private void deleteRecord(){
        if (this.taskDbRef.get() != null) {
            TaskDao dao = this.taskDbRef.get().taskDao();
            dao.delete(new TaskRow(tag, url, target, tmpSuffix, current, total));
        }
    }

    private void updateRecord(){
        if (this.taskDbRef.get() != null) {
            TaskDao dao = this.taskDbRef.get().taskDao();
            dao.update(new TaskRow(tag, url, target, tmpSuffix, current, total));
        }
    }

    private void insertRecord(){
        if (this.taskDbRef.get() != null) {
            TaskDao dao = this.taskDbRef.get().taskDao();
            dao.insert(new TaskRow(tag, url, target, tmpSuffix, current, total));
        }
    }

    private void postProgress(){
        // Each post method checks the listener here and again on the main thread, since
        // notifyCancel and notifySuccess may clear it in between.
        if(this.listener != null)
            AsyncDispatcher.runOnMain(this::notifyProgress);
    }

    private void postSuccess(){
        if(this.listener != null)
            AsyncDispatcher.runOnMain(this::notifySuccess);
    }

    private void postFailure(Throwable e){
        if(this.listener != null)
            AsyncDispatcher.runOnMain(() -> this.notifyFailure(e));
    }

    private void postPause(){
        if(this.listener != null)
            AsyncDispatcher.runOnMain(this::notifyPause);
    }

    private void postCancel(){
        if(this.listener != null)
            AsyncDispatcher.runOnMain(this::notifyCancel);
    }

    private void postStart(){
        if(this.listener != null)
            AsyncDispatcher.runOnMain(this::notifyStart);
    }

    private void notifyCancel(){
        if(this.listener != null) {
            this.listener.onCancel();
            // Cleared so no callback follows onCancel.
            this.listener = null;
        }
    }

    private void notifyPause(){
        if(this.listener != null)
            this.listener.onPause();
    }

    private void notifyProgress(){
        if(this.listener != null) {
            this.listener.onProgress(current, total);
        }
    }

    private void notifySuccess(){
        if(this.listener != null)
            this.listener.onSuccess();

        // Cleared after success so the finished task no longer holds the listener.
        this.listener = null;
    }

    private void notifyFailure(Throwable e){
        if(this.listener != null)
            this.listener.onFailure(e);
    }

    private void notifyStart(){
        if(this.listener != null)
            this.listener.onStart();
    }



    public static class Builder{
        public String tag = "";
        public String url;
        public String target;
        public String suffix = "";
        public TaskListener listener;
        public long current;
        public long total;
        public boolean autoRename = false;

        public Download download;
        public WeakReference<XHttp> httpRef;
        public WeakReference<TaskDB> taskDbRef;
        /**
         * Rejects null arguments up front because build() reads httpRef immediately.
         */
        public Builder(XHttp http, TaskDB db){
            if(http == null || db == null)
                throw new IllegalArgumentException("param all must none null");
            this.httpRef = new WeakReference<>(http);
            this.taskDbRef = new WeakReference<>(db);
        }

        public Builder setTag(String tag){
            this.tag = tag;
            return this;
        }

        public Builder setTarget(String target){
            this.target = target;
            return this;
        }

        public Builder setSuffix(String suffix){
            this.suffix = suffix;
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }

        public Builder setListener(TaskListener listener){
            this.listener = listener;
            return this;
        }

        public Builder setTotal(long total){
            this.total = total;
            return this;
        }

        public Builder setCurrent(long current){
            this.current = current;
            return this;
        }

        public Builder setAutoRename(boolean autoRename){
            this.autoRename = autoRename;
            return this;
        }

        /**
         * Builds the first Download with the same storage and range rules as startDownload; a
         * nonzero current with a known total makes it a resume.
         */
        public Task build(){
            this.download = this.httpRef.get()
                    .download(this.url)
                    .async(true)
                    .autoRename(this.autoRename);
            if(!TextUtils.isEmpty(this.suffix) && !this.autoRename)
                this.download.storage(target + this.suffix);
            else
                this.download.storage(target);
            if(this.current > 0 && this.total > 0)
                this.download.range(new Download.Range(this.current, this.total - 1));
            return new Task(this);
        }
    }
}
