/*
 * Caps how many downloads run at once and re-queues unfinished ones from a local database. Tasks
 * live in the TaskQueue singleton, and each one is a DownloadTask wired to one shared observer.
 * That observer forwards progress to the entity's listener and keeps the cache rows current. On
 * pause, cancel, completion or error it also frees a slot and starts the next waiting task. A
 * counter guarded by MAX_REQUEST_LOCK tracks running tasks against a cap of three or one,
 * recomputed from the protocol type on every getInstance call.
 */
package com.pelveren.coolcam.mvp_model.download;

import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.entity.database.DownloadTaskCacheEntity;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.greendao.MyDownloadTaskCacheDao;

import java.util.List;

public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private final Object MAX_REQUEST_LOCK = new Object();
    private static volatile DownloadManager mInstance;
    /**
     * Running-task count. It rises when start, startAll or next launch a task, and falls once per
     * pause, cancel, complete or error callback.
     */
    private Integer mCounter = 0;
    /**
     * Static and rewritten by every getInstance call, so a protocol change alters the cap for
     * later starts without stopping running tasks.
     */
    private static Integer mDownloadTaskCount;
    /**
     * 	自动启动下一个任务
     */
    private boolean mAutoStart = true;

    /**
     * 	表示所有请求是否都被停止了
     */
    private boolean mDisbleAll = false;

    /**
     * 	是否开启缓存
     */
    private boolean mDownloadTaskCache = true;

    private DownloadTask.DownloadTaskObserver downLoadObserver = new DownloadTask.DownloadTaskObserver() {
        @Override
        public void onStart(DownloadEntity entity, long current) {
            if (entity != null && entity.getListener() != null) {
                entity.getListener().onStart(current);
            }

            if (mDownloadTaskCache) {
                MyDownloadTaskCacheDao.insertData(entity != null ? new DownloadTaskCacheEntity(null,
                        entity.getFileType(), entity.getName(), entity.getUrl(), entity.getTarget(), entity.getProgress(),
                        entity.getTotal()) : null);
            }
        }

        @Override
        public void onLoading(DownloadEntity entity, long current, long total) {
            // Locks the observer object, not the manager. Listener calls from different tasks are
            // serialized with each other, but not with the MAX_REQUEST_LOCK sections.
            synchronized (this) {
                if ( entity != null && entity.getListener() != null) {
                    entity.getListener().onLoading(current, total);
                }
            }
        }

        @Override
        public void onPause(DownloadEntity entity, long current) {
            synchronized (this) {
                if (entity != null && entity.getListener() != null) {
                    entity.getListener().onPause(current);
                }
            }
            // Freeing the slot lets a waiting task start. pauseAll sets mDisbleAll before pausing,
            // so these callbacks then start nothing.
            synchronized (MAX_REQUEST_LOCK) {
                //  Download task paused, the quantity of current downloading task is decreased
                mCounter --;
                next();
            }
        }

        @Override
        public void onCancelled(DownloadEntity entity, long current) {
            synchronized (this) {
                if (entity != null && entity.getListener() != null) {
                    entity.getListener().onCancelled(current);
                    entity.setListener(null);
                }

                if (mDownloadTaskCache && entity != null) {
                    // The cache row is kept, with only its progress updated, so a cancelled
                    // download is queued again when loadLocalTask runs at the next construction.
                    DownloadTaskCacheEntity bean = MyDownloadTaskCacheDao.queryData(entity.getUrl());
                    if (bean != null) {
                        bean.setProgress(current);
                        MyDownloadTaskCacheDao.insertData(bean);
                    }
                }
            }
            synchronized (MAX_REQUEST_LOCK) {
                mCounter --;
                next();
            }
        }

        @Override
        public void onComplete(DownloadEntity entity, String path) {
            synchronized (this) {
                // 	remove after task completed
                TaskQueue.getInstance().remove(entity);
                if (entity.getListener() != null) {
                    entity.getListener().onComplete(path);
                    entity.setListener(null);
                }

                if (mDownloadTaskCache) {
                    // Deleting the row by name keeps a finished file out of the tasks that
                    // loadLocalTask re-adds.
                    MyDownloadTaskCacheDao.deleteDateByName(entity.getName());
                }
            }
            synchronized (MAX_REQUEST_LOCK) {
                // Download task completed,the quantity of downloading task is decreased
                mCounter --;
                next();
            }
        }

        @Override
        public void onError(DownloadEntity entity, String message) {
            synchronized (this) {
                if (entity != null && entity.getListener() != null) {
                    entity.getListener().onError(message);
                }
            }
            // 	Download task error, the quantity of downloading task is decreased
            synchronized (MAX_REQUEST_LOCK) {
                mCounter --;
                next();
            }
        }
    };

    /**
     * Cached tasks are only added here, not started; starting them waits for start, startAll or
     * next.
     */
    private DownloadManager ()
    {
        if (mDownloadTaskCache) {
            loadLocalTask();
        }
    }

    public static DownloadManager getInstance()
    {
        if (mInstance == null)
            synchronized (DownloadManager.class) {
                if (mInstance == null)
                    mInstance = new DownloadManager();
            }

        // protocol type 0 allows three concurrent downloads, others one
        if (ProtocolProxy.getInstance().getProtocolType() == 0) {
            mDownloadTaskCount = 3;
        } else {
            mDownloadTaskCount = 1;
        }

        return mInstance;
    }

    public boolean isAutoStart()
    {
        return mAutoStart;
    }

    /**
     * setAutoStart
     * @param autoStart	if start download task automatically when add task or wait
     */
    public void setAutoStart(boolean autoStart)
    {
        this.mAutoStart = autoStart;
    }

    /**
     * load local task if cache could be used
     */
    private void loadLocalTask() {
        List<DownloadTaskCacheEntity> taskList = MyDownloadTaskCacheDao.queryAll();
        for (DownloadTaskCacheEntity bean : taskList) {
            // Only type, name, URL and target are restored; the cached progress is not copied onto
            // the entity.
            DownloadEntity entity = new DownloadEntity(bean.getFileType(), bean.getName(), bean.getUrl());
            entity.setTarget(bean.getTarget());
            add(entity);
        }
    }

    /**
     * add download task
     *
     */
    public void add(DownloadEntity entity) {
        // An entity the queue already holds is ignored, so adding it twice creates no second task.
        if (TaskQueue.getInstance().isTaskExist(entity)) {
            return;
        }
        TaskQueue.getInstance().add(new DownloadTask(entity, downLoadObserver));
    }

    /**
     * remove download task
     *
     */
    public void remove(DownloadEntity entity) {
        TaskQueue.getInstance().remove(entity);
    }

    /**
     * Cancel download task
     *
     */
    public void cancel(DownloadEntity entity) {
        TaskQueue.getInstance().setCancelled(entity);
    }

    public void cancelAll() {
        // Set before cancelling, so the slots freed by the resulting onCancelled callbacks start
        // no waiting task.
        mDisbleAll = true;
        TaskQueue.getInstance().setAllCancelled();
    }

    public void start(DownloadEntity entity) {
        if (mDisbleAll) mDisbleAll = false;
        // Example: with a cap of 1 and one task running, mCounter is 1, so the call returns and
        // the entity stays queued. The counter rises only when TaskQueue reports a start.
        if (mCounter >= mDownloadTaskCount) return;
        synchronized (MAX_REQUEST_LOCK) {
            if (TaskQueue.getInstance().start(entity)) {
                mCounter ++;
            }
        }
    }

    public void startAll() {
        mDisbleAll = false;
        TaskQueue.getInstance().startAll();
        List<DownloadTask> taskList = TaskQueue.getInstance().getAllTask();
        // Each listed task is started and counted until the cap is reached. With a cap of 3,
        // mCounter at 0 and five tasks, the first three start and the loop returns.
        for (DownloadTask task : taskList) {
            if (mDisbleAll) mDisbleAll = false;
            // A negative counter would let extra tasks through. At -2 with a cap of 1, three tasks
            // would start before the check stopped the loop.
            if (mCounter < 0) mCounter = 0;
            if (mCounter >= mDownloadTaskCount) return;
            task.start();
            mCounter ++;
        }
    }

    public void pause(DownloadEntity entity) {
        TaskQueue.getInstance().pause(entity);
    }

    public void pauseAll() {
        mDisbleAll = true;
        TaskQueue.getInstance().pauseAll();
    }

    /**
     * Starts the next waiting task if mAutoStart is set, not all tasks are disabled
     * and fewer than mDownloadTaskCount tasks are running
     *
     */
    private void next() {
        // Parsed as mAutoStart & (!mDisbleAll), a non-short-circuit and of the two flags.
        if (mAutoStart &! mDisbleAll) {
            if (mCounter >= mDownloadTaskCount) return;
            // The callbacks call this with MAX_REQUEST_LOCK already held. The counter rises only
            // when the queue actually started a task.
            if (TaskQueue.getInstance().next()) {
                mCounter ++;
            }
        }
    }

    public List<DownloadTask> getAllTask() {
        return TaskQueue.getInstance().getAllTask();
    }

    public void removeAllListener() {
        TaskQueue.getInstance().removeAllListener();
    }

}
