/*
 * Bundles a file-related message made of a fileType and dataSource, a messageType code from the
 * nested Type interface, and a payload. The payload is either a boolean value with an interrupt
 * flag or a list of selected FileBusinessEntity objects. Each constructor fills one payload shape
 * and leaves the other at its default of false or null. The list is stored by reference, so later
 * changes to it show through getSelectedFileList.
 */
package com.pelveren.lercenker.common.entity;

import java.util.List;
import java.util.Objects;

public final class FileMessage {
    private int fileType;
    private int dataSource;
    private int messageType;
    private boolean value;
    /**
     * Only the five-argument constructor sets this flag. It has no setter, and equals, hashCode
     * and toString leave it out.
     */
    private boolean interrupt;
    private List<FileBusinessEntity> selectedFileList;

    /**
     * value and interrupt default to false, and selectedFileList defaults to null.
     */
    public FileMessage(int fileType, int dataSource, int messageType) {
        this.fileType = fileType;
        this.dataSource = dataSource;
        this.messageType = messageType;
    }

    public FileMessage(int fileType, int dataSource, int messageType, boolean value) {
        // Delegates to the five-argument constructor with interrupt fixed at false.
        this(fileType, dataSource, messageType, value, false);
    }

    public FileMessage(int fileType, int dataSource, int messageType, boolean value, boolean interrupt) {
        this.fileType = fileType;
        this.dataSource = dataSource;
        this.messageType = messageType;
        this.value = value;
        this.interrupt = interrupt;
    }

    /**
     * The list reference is kept as given, not copied, and value and interrupt stay false.
     */
    public FileMessage(int fileType, int dataSource, int messageType, List<FileBusinessEntity> selectedFileList) {
        this.fileType = fileType;
        this.dataSource = dataSource;
        this.messageType = messageType;
        this.selectedFileList = selectedFileList;
    }

    public int getDataSource() {
        return dataSource;
    }

    public int getFileType() {
        return fileType;
    }

    public int getMessageType() {
        return messageType;
    }

    public List<FileBusinessEntity> getSelectedFileList() {
        return selectedFileList;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public boolean isValue() {
        return value;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSelectedFileList(List<FileBusinessEntity> selectedFileList) {
        this.selectedFileList = selectedFileList;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The list prints under the label selectFileData, through the list's toString and each
        // entity's toString.
        return "FileMessage{" +
                "fileType=" + fileType +
                ", dataSource=" + dataSource +
                ", messageType=" + messageType +
                ", value=" + value +
                ", selectFileData=" + selectedFileList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileMessage)) return false;
        FileMessage that = (FileMessage) o;
        // Objects.equals on two lists compares them element by element, in order, using
        // FileBusinessEntity.equals. Two null lists count as equal.
        return fileType == that.fileType && dataSource == that.dataSource && messageType == that.messageType && value == that.value && Objects.equals(selectedFileList, that.selectedFileList);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares. Because the list is hashed by content,
        // changing it after the message is placed in a hash set changes its hash.
        return Objects.hash(fileType, dataSource, messageType, value, selectedFileList);
    }

    /**
     * Codes for messageType are numbered 1 to 14 with no gaps. They are plain int constants, so
     * the constructors also accept any other int.
     */
    public interface Type {
        /**
         * 下载资源
         */
        int DOWNLOAD = 1;
        /**
         * 删除资源
         */
        int DELETE = 2;
        /**
         * 进入编辑模式
         */
        int ENTEREDIT = 3;
        /**
         * 全选
         */
        int SELECTALL = 4;
        /**
         * 局部全选
         */
        int ITEMSELECTALL = 5;
        /**
         * 已选资源
         */
        int SELECTDATA = 6;
        /**
         * 删除结果
         */
        int DELETERESULT = 7;
        /**
         * 退出编辑
         */
        int EXITEDIT = 8;
        /**
         * 本地无资源
         */
        int NOFILE = 9;
        /**
         * 默认类型
         */
        int DEFAULT = 10;
        int COPY = 11;
        int DISKCHANGESUCCESSED = 12;
        /**
         * 相机卡被插入
         */
        int NOTIFICATIONCARDINSERTED = 13;
        /**
         * 相机卡被拔出
         */
        int NOTIFICATIONCARDREMOVED = 14;
    }
}
