package com.oppo.forum.wheel.city;

/**
 * wheel 适配器
 *
 */
public interface WheelAdapter {

    /**
     * 返回wheel 的数量
     */
    int getItemsCount();

    /**
     * 根据下标返回wheel item的内容
     */
    String getItem(int index);

    /**
     * @return 返回最大Item的长度
     */
    int getMaximumLength();

}
