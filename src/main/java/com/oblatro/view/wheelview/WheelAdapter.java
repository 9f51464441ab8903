package com.oblatro.view.wheelview;

/**
 * The items a wheel shows: how many there are and the text of each.
 */
public interface WheelAdapter {
    /**
     * 获取选项数目
     */
    int getItemsCount();

    /**
     * 获取指定位置的选项文字
     */
    String getItem(int index);
}
