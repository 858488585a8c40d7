package com.pelveren.lercenker.common.util;

/**
 * Callback for a list item click carrying its position and data.
 */
public interface OnListItemClickListener<T> {
    /**
     * 列表被点击
     *
     * @param position 被点击的位置
     * @param entity   被点击项的实体数据类
     */
    void onClick(int position, T entity);
}
