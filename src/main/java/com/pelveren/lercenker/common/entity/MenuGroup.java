package com.pelveren.lercenker.common.entity;

/**
 * 侧滑菜单实体：菜单分组（录像、拍照、画质、设备）
 */
public class MenuGroup {
    /**
     * 分组名称
     */
    private String name = null;

    /**
     * 分组类型，决定分组图标
     */
    public GroupType groupType = GroupType.DEVICE;

    /**
     * Flipped on each tap of the group row; the adapter picks the indicator arrow from it.
     */
    public boolean rightAnimStatus = false;

    /**
     * Null until setName is called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public enum GroupType {
        /**
         * DEVICE is the default of groupType.
         */
        VIDEO, PHOTO, QUALITY, DEVICE
    }
}
