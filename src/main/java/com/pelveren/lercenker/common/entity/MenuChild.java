/*
 * A plain mutable holder for a menu entry, with only the default constructor. The strings and the
 * LinkMenu start null and both flags start true, so a fresh instance is clickable and shows its
 * arrow until a setter changes that.
 */
package com.pelveren.lercenker.common.entity;

import com.pelveren.open.link.LinkMenu;

/**
 * 侧滑菜单实体：一级菜单
 */
public class MenuChild {
    /**
     * 一级菜单文字
     */
    private String content = null;
    /**
     * 一级菜单取值文字
     */
    private String value = null;
    /**
     * 实体类对象数据
     */
    private LinkMenu menu = null;

    /**
     * Starts true, and is read by isCanClick and changed by setCanClick.
     */
    private boolean isCanClick = true;

    /**
     * 是否显示右边的箭头：true：显示   false：隐藏
     */
    private boolean hasRightTag = true;

    public String getContent() {
        return content;
    }


    public LinkMenu getMenu() {
        return menu;
    }

    public String getValue() {
        return value;
    }

    /**
     * This getter lacks a get or is prefix, so tools that find bean properties by those prefixes
     * will not pair it with setHasRightTag.
     */
    public boolean hasRightTag() {
        return hasRightTag;
    }


    public boolean isCanClick() {
        return isCanClick;
    }


    /**
     * The parameter is named canClick, which differs from the field name, so no this qualifier is
     * needed.
     */
    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasRightTag(boolean hasRightTag) {
        this.hasRightTag = hasRightTag;
    }

    public void setMenu(LinkMenu menu) {
        this.menu = menu;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
