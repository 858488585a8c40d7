/*
 * Keeps one process-wide list of FileEntity objects in a public static field that any caller can
 * replace or read.
 */
package com.pelveren.coolcam.util;

import com.pelveren.coolcam.entity.FileEntity;

import java.util.List;

public class DataSave {
    public static List<FileEntity> date;

    public static List<FileEntity> getDate() {
        return date;
    }

    public static void setDate(List<FileEntity> date) {
        DataSave.date = date;
    }
}
