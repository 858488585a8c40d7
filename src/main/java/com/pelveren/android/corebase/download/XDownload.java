/*
 * Singleton that holds the XHttp client, the task database and the temp suffix, all set by init.
 * init must run before buildTask, which reads taskDb directly. buildTask looks up the stored row
 * for url and target and compares it with the files on disk to choose one of three outcomes: no
 * task, a resume from the saved offset, or a fresh start. It then builds the Task with the shared
 * client, database and suffix.
 */
package com.pelveren.android.corebase.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.pelveren.android.base.net.XHttp;

import java.io.File;
import java.util.List;

/**
 * 功能： 基于 XHttp 实现的断点续传下载工具
 */
public class XDownload {
    private static XDownload instance = null;
    private XHttp http;
    private TaskDB taskDb;
    private String tmpSuffix = "";
    private XDownload(){

    }

    public static XDownload getInstance(){
        if(instance == null){
            synchronized (XDownload.class) {
                if(instance == null)
                    instance = new XDownload();
            }
        }
        return instance;
    }

    /**
     * Returns null when the row shows current equal to total and the target file has that full
     * length, for example current = total = 1000 with a 1000-byte file. A row with current 400,
     * total 1000 and a 400-byte final or temp file resumes at 400 with the stored tag. Any other
     * case starts from 0 with the given tag.
     */
    public Task buildTask(String tag, String url, String target, TaskListener listener){
        String _tag = "";
        long _resumeOffset = 0;
        long _total = 0;
        final List<TaskRow> taskRows = taskDb.taskDao().findByUrlAndTarget(url, target);
        if(!taskRows.isEmpty()){
            TaskRow r = taskRows.get(0);
            // file is the final path and file2 is the temp path; either may hold the partial data,
            // depending on how the earlier task stored it.
            final File file = new File(r.getTarget());
            final File file2 = new File(r.getTarget() + r.getSuffix());
            if(r.getCurrent() == r.getTotal()){
                if(file.exists() && file.length() == r.getTotal()){
                    // 空任务
                    return null;
                }else{
                    // 重新下载
                }
            }else{
                if(file.exists() && file.length() == r.getCurrent()){
                    // 下载文件已断点完成，继续下载
                    _resumeOffset = r.getCurrent();
                    _total = r.getTotal();
                    _tag = r.getTag();
                }else if(file2.exists() && file2.length() == r.getCurrent()){
                    // 下载文件已断点完成，继续下载
                    _resumeOffset = r.getCurrent();
                    _total = r.getTotal();
                    _tag = r.getTag();
                }else{
                    //重新开始下载
                }
            }
        }

        return new Task.Builder(http, taskDb)
                .setTag(!TextUtils.isEmpty(_tag) ? _tag : tag)
                .setUrl(url)
                .setTarget(target)
                .setCurrent(_resumeOffset)
                .setTotal(_total)
                .setSuffix(this.tmpSuffix)
                .setAutoRename(false)
                .setListener(listener)
                .build();
    }

    public void init(Context context, int timeout, int maxDownloadNum, String tmpSuffix){
        http = XHttp.newBuilder()
                .connectTimeout(timeout)
                .maxRequests(maxDownloadNum)
                .build();
        // allowMainThreadQueries lets buildTask and the Task record writes run on whatever thread
        // calls them, including the main one.
        taskDb = Room.databaseBuilder(context, TaskDB.class, "download_task.db")
                .allowMainThreadQueries()
                .build();
        this.tmpSuffix = tmpSuffix;
    }

    private static boolean alwaysAccept(int value, String text) {
        return true;
    }
}
