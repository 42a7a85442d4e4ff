package com.sysavio.icharge.view.widget;

/**
 * @Description 侧滑菜单打开状态接口
 */
public interface SwipeMenuStateListener {
    /**
     * 侧滑菜单状态(是否打开)
     */
    void menuIsOpen(boolean state);
}
