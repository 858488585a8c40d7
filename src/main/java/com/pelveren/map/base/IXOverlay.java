/*
 * Declares a map overlay handle whose one operation removes it.
 */
package com.pelveren.map.base;

public interface IXOverlay {
    /**
     * 移除此覆盖物
     */
    void remove();
}
