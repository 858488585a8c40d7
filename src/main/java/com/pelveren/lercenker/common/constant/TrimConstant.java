package com.pelveren.lercenker.common.constant;

public interface TrimConstant {
    /**
     * Trimmed clips must last between 5000 ms and 60000 ms.
     */
    long MIN_TRIM_LENGTH = 5 * 1000;// 裁片的最小时长 单位 ms
    long MAX_TRIM_LENGTH = 60 * 1000;// 裁片的最大时长 单位 ms
    int THUMBNAIL_DISPLAY_COUNT = 60;// 缩略图展示数量
}
