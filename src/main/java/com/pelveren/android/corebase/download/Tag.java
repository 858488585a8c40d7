/*
 * Log tag that Task uses when it logs the rename result.
 */
package com.pelveren.android.corebase.download;

//文件下载模块通用Tag
public interface Tag {
    String TAG = "TaskManager";
}
