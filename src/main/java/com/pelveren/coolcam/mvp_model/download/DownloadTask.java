/*
 * Downloads one entity's URL into a cache file with a byte-range request, and copies a fully read
 * file to the entity's target. start moves the task to DOWNLOADING and, unless a request is
 * already in flight, builds an RxJava chain. In that chain FileWriterFunction writes the body on
 * an io thread and checks the state field before every read, so pause, cancel or a PREPARE hold
 * take effect between chunks. DownloadObserver turns the end of the stream or an error into a
 * terminal callback on the main thread. It then clears observerInternal so a later start can make
 * a new request.
 */
package com.pelveren.coolcam.mvp_model.download;

import android.os.SystemClock;
import android.util.Log;

import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.mvp_model.api.DownloadAPIManager;
import com.pelveren.coolcam.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

public class DownloadTask {
    private static final String TAG = DownloadTask.class.getSimpleName();

    private DownloadEntity downloadEntity;

    /**
     * Set to null after a cancel or completion callback, so events that arrive later are reported
     * to no one.
     */
    private DownloadTaskObserver taskObserver;

    public static final class STATE {
        public static final int PREPARE = 0;
        public static final int DOWNLOADING = 1;
        public static final int PAUSE = 2;
        public static final int CANCELLED = 3;
        public static final int COMPLETED = 4;
        public static final int FAILURE = 5;
    }

    /**
     * An int field starts at 0, which is PREPARE, so a new task can be started at once; the writer
     * loop reads this field on an io thread.
     */
    private int state;

    public DownloadTask(DownloadEntity entity, DownloadTaskObserver observer) {
        this.downloadEntity = entity;
        this.taskObserver = observer;
    }

    /**
     * onStart and onLoading are posted to the main thread by actionOnUIThread. The terminal
     * callbacks come from DownloadObserver on the main thread, except the onCancelled that
     * setCancelled sends directly from its caller.
     */
    public interface DownloadTaskObserver {
        void onStart(DownloadEntity entity, long total);

        void onLoading(DownloadEntity entity, long progress, long total);

        void onPause(DownloadEntity entity, long progress);

        void onCancelled(DownloadEntity entity, long progress);

        void onComplete(DownloadEntity entity, String path);

        void onError(DownloadEntity entity, String err);
    }

    public boolean start() {
        // Restart is allowed from PREPARE, PAUSE or FAILURE; DOWNLOADING, CANCELLED and COMPLETED
        // return false without issuing a request. A start while a request is still in flight
        // resumes its writer loop, or, once that loop has left on a pause, asks again in onComplete.
        if (state == STATE.PREPARE || state == STATE.PAUSE || state == STATE.FAILURE) {
            // When a request is still in flight, startNewTaskPriv returns false, so start reports
            // false even though the state is now DOWNLOADING.
            restartPending = null != observerInternal;
            state = STATE.DOWNLOADING;
            return startNewTaskPriv();
        }
        return false;
    }

    public void pause() {
        // The writer loop sees PAUSE before its next read and leaves; onComplete then reports
        // onPause with the progress reached.
        if(state == STATE.DOWNLOADING) {
            this.state = STATE.PAUSE;
        }
    }

    public void setCancelled() {
        // While downloading, only the state changes; the writer loop exits and onComplete reports
        // onCancelled. In any other state onCancelled is sent here at once.
        if (state == STATE.DOWNLOADING) {
            this.state = STATE.CANCELLED;
        } else {
            state = STATE.CANCELLED;
            if(taskObserver != null) {
                taskObserver.onCancelled(this.downloadEntity, this.downloadEntity.getProgress());
            }
            taskObserver = null;
        }
    }

    public void removeListener() {
        if(downloadEntity != null) {
            downloadEntity.setListener(null);
        }
    }

    public void setEntity(DownloadEntity entity) {
        downloadEntity = entity;
    }

    public DownloadEntity getEntity() {
        return downloadEntity;
    }

    public int getState() {
        return state;
    }

    /**
     * No transition checks. Setting PREPARE while a writer loop runs makes that loop wait in 200
     * ms steps until the state changes.
     */
    public void setStatus(int status) {
        state = status;
    }

    /**
     * Non-null from the time a request is issued until onError or onComplete clears it; while set,
     * startNewTaskPriv refuses a second request.
     */
    private DisposableObserver<File> observerInternal;
    private boolean restartPending;

    private boolean startNewTaskPriv() {
        Log.e(TAG, "produceNewRequestPriv: fileName = " + downloadEntity.getName() + ", range = " + downloadEntity.getProgress());
        // This null check keeps one request per task.
        if(null == observerInternal) {
            observerInternal = new DownloadObserver<>();
        } else {
            return false;
        }

        Log.e(TAG, "download progress = " + downloadEntity.getProgress());
        DownloadAPIManager manager = DownloadAPIManager.getInstance();
        // The request carries getRange() and the URL. The body is mapped through
        // FileWriterFunction on an io thread and observed on the main thread; onTerminateDetach
        // drops chain references once the stream ends.
        manager.getDownloadService().download(getRange(), downloadEntity.getUrl())
                .onTerminateDetach()
                .map(new FileWriterFunction())
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())  // 指定事件发射所在的线程
                .observeOn(AndroidSchedulers.mainThread())  // 指定订阅者回调所在的线程
                .subscribe(observerInternal);
        return true;
    }

    private String getRange() {
        // For example, progress 1000 and total 5000 give "bytes=1000-4999". If either value is 0,
        // the whole-body value is sent instead.
        if(downloadEntity.getProgress() != 0 && downloadEntity.getTotal() != 0) {
            return "bytes=" + downloadEntity.getProgress() + "-" + (downloadEntity.getTotal() - 1);
        } else {
            return "0";
        }
    }

    private class DownloadObserver<T> extends DisposableObserver<T> {

        @Override
        public void onNext(T result) {
            // The file returned by FileWriterFunction is not used here.
            Log.e(TAG, "onNext");
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError : " + e.toString());
            state = STATE.FAILURE;
            // Progress is reset and the cache file deleted, so the next start asks for the whole
            // body and writes from byte 0.
            downloadEntity.setProgress(0);
            if (taskObserver != null) {
                taskObserver.onError(downloadEntity, e.toString());
            }
            if(null != observerInternal) {
                if (!observerInternal.isDisposed()) {
                    observerInternal.dispose();
                }
            }
            observerInternal = null;
            deleteTmpFile(CoolCamApplication.getInstance().getExternalCacheDir() + File.separator + downloadEntity.getName());
        }

        @Override
        public void onComplete() {
            Log.e(TAG, "onComplete state = " + state);
            SystemClock.sleep(500);
            // With no observer left, nothing is reported and the state stays as it was, not
            // COMPLETED.
            if (taskObserver != null) {
                // PAUSE and CANCELLED are checked before a pending restart, so a pause or cancel
                // made after start still wins.
                if (state == STATE.PAUSE) {
                    taskObserver.onPause(downloadEntity, downloadEntity.getProgress());
                } else if (state == STATE.CANCELLED) {
                    taskObserver.onCancelled(downloadEntity, downloadEntity.getProgress());
                    taskObserver = null;
                } else if (restartPending && downloadEntity.getProgress() < downloadEntity.getTotal()) {
                    // start() came after the writer loop left on a pause: the request is made
                    // again from the progress reached.
                    restartPending = false;
                    observerInternal = null;
                    startNewTaskPriv();
                    return;
                } else {
                    // Reached when the stream ended while DOWNLOADING and no restart is due.
                    state = STATE.COMPLETED;
                    taskObserver.onComplete(downloadEntity, downloadEntity.getTarget());
                    taskObserver = null;
                }
            }
            if(null != observerInternal) {
                if (!observerInternal.isDisposed()) {
                    observerInternal.dispose();
                }
            }
            observerInternal = null;
        }
    }

    private void deleteTmpFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private class FileWriterFunction implements Function<ResponseBody, File> {

        @Override
        public File apply(ResponseBody responseBody) throws Exception {
            // total is progress plus the body length, because a ranged body holds only the
            // remainder: progress 1000 and a 4000-byte body give 5000.
            long current = downloadEntity.getProgress();
            final long total = current + responseBody.contentLength();

            // In RxJava 2, a null returned from map is signalled as an error, so this case ends in
            // DownloadObserver.onError.
            if (total == 128) {
                Log.e(TAG, "apply total : " + total + " : 下载文件128B异常");
                return null;
            }

            // Stored before onStart is posted, so the posted action reads the new total.
            downloadEntity.setTotal(total);

            actionOnUIThread(new Action() {
                @Override
                public void run() throws Exception {
                    if(taskObserver != null) {
                        taskObserver.onStart(downloadEntity, downloadEntity.getTotal());
                    }
                }
            });

            Log.e(TAG, "apply: length = " + total);

            String fileName = downloadEntity.getName();
            //要下载到的本地文件
            String tmpPath = CoolCamApplication.getInstance().getExternalCacheDir() + File.separator + fileName;
            File tmpFile = new File(tmpPath);

            if ((!tmpFile.getParentFile().exists() && !tmpFile.getParentFile().mkdirs())) {
                throw new IOException("Create parent dir failed!");
            }

            if (!tmpFile.exists() && !tmpFile.createNewFile()) {
                throw new IOException("Create new file failed!");
            }

            //随机访问文件，可以指定断点续传的起始位置
            RandomAccessFile randomAccessFile = new RandomAccessFile(tmpFile, "rwd");
            // The seek puts resumed bytes after those already in the cache file. Mode "rwd" writes
            // each update to the content straight through to storage.
            randomAccessFile.seek(current);

            int read;
            long freshTime = 0;
            byte[] buffer = new byte[1024 * 8];
            BufferedInputStream inputStream = new BufferedInputStream(responseBody.byteStream());
            boolean flag = false;
            while (true) {
                // PREPARE holds the open stream without reading, polling every 200 ms.
                if(state == STATE.PREPARE) {
                    Thread.sleep(200);
                    Log.e("tmpTask", "name = " + downloadEntity.getName() + " paused!");
                    continue;
                } else if(state != STATE.DOWNLOADING) {
                    // PAUSE, CANCELLED or any other state ends the loop with flag false.
                    break;
                }

                read = inputStream.read(buffer);
                if (read == -1) {
                    // With an unknown length (contentLength -1) the end of the stream ends the body.
                    if (responseBody.contentLength() < 0) {
                        downloadEntity.setTotal(current);
                        flag = true;
                    }
                    break;
                }

                current += read;
                // Progress is updated before the write, so a failing write leaves the entity one
                // chunk ahead of the file; onError then resets progress to 0.
                downloadEntity.setProgress(current);
                randomAccessFile.write(buffer, 0, read);

                // Only a body read fully to total (or to the end of a stream of unknown length)
                // sets flag; pause, cancel or a short stream leave
                // the partial cache file for a later resume.
                if (current == total) {
                    flag = true;
                }

                // 每隔一秒通知一次外面的观察者，如果在最后一次，通知外面的观察者
                if ((System.currentTimeMillis() - freshTime > 1000) || current == total) {
                    freshTime = System.currentTimeMillis();
                    Log.e(TAG, "read = "+ read + ", current = " + current);
                    actionOnUIThread(new Action() {
                        @Override
                        public void run() throws Exception {
                            if(taskObserver != null) {
                                // The action reads progress when it runs on the main thread, which
                                // may be later than this chunk.
                                taskObserver.onLoading(downloadEntity, downloadEntity.getProgress(), total);
                            }
                        }
                    });
                }
            }

            Log.e(TAG, "total : " + total + " bytes!");

            randomAccessFile.close();
            inputStream.close();
            // Only a complete body is copied to the target, announced to the media scanner and
            // removed from the cache; otherwise the partial file stays for a resume.
            if(flag) {
                File file = new File(downloadEntity.getTarget());
                if ((!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
                    throw new IOException("Create parent dir failed!");
                }
                FileUtil.copyFile(tmpPath, downloadEntity.getTarget());
                Log.e(TAG, "apply download scannerMediaFile: " + file.getAbsolutePath());
                FileUtil.scannerMediaFile(file, CoolCamApplication.getInstance().getApplicationContext());
                FileUtil.deleteFile(tmpFile);
            }
            // The returned file may already be deleted; onNext ignores it.
            return tmpFile;
        }
    }

    private void actionOnUIThread(Action action) {
        // Observable.empty() completes at once, and observeOn moves that completion to the main
        // thread, so doOnComplete runs the action there. The action is queued, not awaited.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(action)
                .subscribe();
    }
}
