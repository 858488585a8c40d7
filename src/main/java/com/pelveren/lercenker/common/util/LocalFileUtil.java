/*
 * Converts between device file names and local names that carry a phone name after the "_T_"
 * marker, and deletes local files through XFileUtil. getLocalFileName inserts the marker and phone
 * name before the extension, and getDeviceFileName cuts them out again.
 */
package com.pelveren.lercenker.common.util;

import android.app.Activity;

import com.pelveren.android.androidfit.XFileUtil;
import com.pelveren.lercenker.base.BaseDeleteFileInfoctivity;

public class LocalFileUtil {
    /**
     * The marker placed between the original name and the phone name; getDeviceFileName searches
     * for it to undo getLocalFileName.
     */
    static String splitChars = "_T_";

    /**
     * 删除本地文件
     */
    public static void deleteFiles(Activity activity,String ...paths){
        if(activity instanceof BaseDeleteFileInfoctivity){
            ((BaseDeleteFileInfoctivity) activity).setDeletePaths(paths);
        }
        XFileUtil.delete(activity,paths);
    }

    /**
     * 获取设备文件名
     */
    public static String getDeviceFileName(String fileName){
        if(isEmpty(fileName)){
            return fileName;
        }
        // For example, "a_T_P1.MP4" keeps "a" plus the extension from the first dot after the
        // marker, giving "a.MP4". A name with no marker, no dot after it, or nothing before it
        // comes back unchanged.
        if(fileName.contains(splitChars)){
            // 获取后缀名
            String suffixName = fileName.substring(fileName.indexOf(splitChars));
            // 判断是否有后缀
            if(suffixName.contains(".")){
                //还原到原来的文件名
                 String newLocalName = fileName.substring(0, fileName.indexOf(splitChars));
                 if(!isEmpty(newLocalName)){
                     fileName = newLocalName+suffixName.substring(suffixName.indexOf("."));
                 }
            }
        }
        return fileName;
    }
    /**
     * 获得本地文件名
     */
    public static String getLocalFileName(String fileName,String phoneName){
        if(fileName == null || fileName.length() ==0){
            return fileName; //处理fileName 有可能为空的情况
        }
        // Splits at the first dot, so "a.b.MP4" with phone "P1" gives "a_T_P1.b.MP4", which
        // getDeviceFileName turns back into "a.b.MP4". A name without a dot gets the marker and
        // phone name appended.
        if(fileName.contains(".")){
            String oldName = fileName.substring(0, fileName.indexOf("."));
            String suffixName = fileName.substring(fileName.indexOf("."));
            //拼接后缀名
           fileName = oldName+splitChars+phoneName+suffixName;
        }else {
            fileName += splitChars+phoneName;
        }
        return fileName;
    }

    private static boolean isEmpty(String fileName) {
        return fileName == null || fileName.length() == 0;
    }
}
