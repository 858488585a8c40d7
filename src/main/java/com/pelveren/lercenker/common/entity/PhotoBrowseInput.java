package com.pelveren.lercenker.common.entity;

/**
 * Carries the list position into the photo browser; the file list itself goes through FileModel.
 */
public class PhotoBrowseInput {
    /**
     * An index into the list held by FileModel. It is not checked against the list's size here.
     */
    private int position;

    public PhotoBrowseInput(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
