/*
 * Keeps one process-wide, ordered list of DownloadTasks and finds each task by its entity's URL.
 * The DownloadEntity overloads pass entity.getUrl() to the String versions, and the first task
 * whose URL matches is the one acted on. remove saves the entity's name, URL, target, progress and
 * total through MyDownloadTaskCacheDao before dropping the task; the cancel methods drop tasks
 * without saving. startAll only marks tasks PREPARE, and each next() call starts the first one, so
 * callers advance the queue one task at a time.
 */
package com.pelveren.coolcam.mvp_model.download;

import com.pelveren.coolcam.entity.DownloadEntity;
import com.pelveren.coolcam.entity.database.DownloadTaskCacheEntity;
import com.pelveren.coolcam.util.greendao.MyDownloadTaskCacheDao;

import java.util.List;
import java.util.Vector;

/**
 * 任务下载队列
 */

public class TaskQueue {

    private static final String TAG = TaskQueue.class.getSimpleName();

    /**
     * getAllTask hands out this live list itself, and removeAllListener iterates it without taking
     * the queue lock.
     */
    private List<DownloadTask> mTaskList = new Vector<>();

    private volatile static TaskQueue mInstance;

    private TaskQueue() {
    }

    /**
     * Double-checked locking; the volatile field makes sure another thread sees a fully built
     * instance.
     */
    public static TaskQueue getInstance() {
        if (mInstance == null) {
            synchronized (TaskQueue.class) {
                if (mInstance == null) {
                    mInstance = new TaskQueue();
                }
            }
        }
        return mInstance;
    }

    public synchronized int size() {
        return mTaskList.size();
    }

    public synchronized List<DownloadTask> getAllTask() {
        return mTaskList;
    }

    public synchronized void add(DownloadTask task) {
        mTaskList.add(task);
    }

    public synchronized void remove(String url) {
        int index = -1;
        for (int i=0; i<mTaskList.size(); i++) {
            DownloadEntity entity = mTaskList.get(i).getEntity();
            if (entity.getUrl().equals(url)) {
                index = i;
                break;
            }
        }
        // The task is removed only after its entity is saved, so a later download of the same URL
        // can resume from the stored progress and total.
        if (index >= 0) {
            DownloadEntity entity = mTaskList.get(index).getEntity();
            DownloadTaskCacheEntity download = null;
            if(entity != null) {
                download = new DownloadTaskCacheEntity(null, entity.getFileType(),
                        entity.getName(), entity.getUrl(), entity.getTarget(),
                        entity.getProgress(), entity.getTotal());
            }
            MyDownloadTaskCacheDao.insertData(download);
            mTaskList.remove(index);
        }
    }

    public synchronized void remove(DownloadEntity entity) {
        remove(entity.getUrl());
    }

    public synchronized boolean isTaskExist(String url) {
        boolean isExist = false;
        for (int i=0; i<mTaskList.size(); i++) {
            DownloadEntity entity = mTaskList.get(i).getEntity();
            if (entity.getUrl().equals(url)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public synchronized boolean isTaskExist(DownloadEntity entity) {
        return isTaskExist(entity.getUrl());
    }

    public synchronized boolean start(String url) {
        for (DownloadTask task : mTaskList) {
            DownloadEntity entity = task.getEntity();
            if (entity.getUrl().equals(url)) {
                // Returns the task's own result, which is false when it is already downloading,
                // cancelled, completed or still has a request in flight.
                return task.start();
            }
        }
        return false;
    }

    public synchronized boolean start(DownloadEntity entity) {
        return start(entity.getUrl());
    }

    public synchronized void startAll() {
        for (DownloadTask task : mTaskList) {
            // A task that is DOWNLOADING is left alone. A paused, failed, cancelled or completed
            // task becomes PREPARE and waits for next() to start it.
            if(DownloadTask.STATE.DOWNLOADING != task.getState()) {
                task.setStatus(DownloadTask.STATE.PREPARE);
            }
        }
    }

    public synchronized void pause(String url) {
        for (DownloadTask task : mTaskList) {
            DownloadEntity entity = task.getEntity();
            if (entity.getUrl().equals(url)) {
                task.pause();
                break;
            }
        }
    }

    public synchronized void pause(DownloadEntity entity) {
        pause(entity.getUrl());
    }

    public synchronized void pauseAll() {
        for (DownloadTask task : mTaskList) {
            task.pause();
        }
    }

    public synchronized void setCancelled(String url) {
        DownloadTask cancelledTask = null;
        for (DownloadTask task : mTaskList) {
            DownloadEntity entity = task.getEntity();
            if (entity.getUrl().equals(url)) {
                cancelledTask = task;
                break;
            }
        }
        if (cancelledTask != null) {
            // The task is taken out of the list first. A task that is not downloading then reports
            // onCancelled from inside this call.
            mTaskList.remove(cancelledTask);
            cancelledTask.setCancelled();
        }
    }

    public synchronized void setCancelled(DownloadEntity entity) {
        setCancelled(entity.getUrl());
    }

    public synchronized void setAllCancelled() {
        for (DownloadTask task : mTaskList) {
            task.setCancelled();
        }
        // Unlike remove, nothing is written to the download cache, so cancelled progress is not
        // kept.
        mTaskList.clear();
    }

    public synchronized boolean next() {
        for (DownloadTask task : mTaskList) {
            if (task.getState() == DownloadTask.STATE.PREPARE) {
                // Only the first PREPARE task in list order is tried. If it returns false, the
                // method returns false without trying later tasks.
                return task.start();
            }
        }
        return false;
    }

    /**
     * Clears each entity's listener; each task's DownloadTaskObserver is left as it is.
     */
    public void removeAllListener() {
        for (DownloadTask task : mTaskList) {
            task.removeListener();
        }
    }

}
