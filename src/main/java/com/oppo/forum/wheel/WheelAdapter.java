package com.oppo.forum.wheel;

/**
 * wheel 适配器
 * 
 */
public interface WheelAdapter {
    
    /**
     * @return the count of wheel items
     */
	int getItemsCount();
    
    /**
     * @return the wheel item by {@code index}
     * @param index the item index
     */
    String getItem(int index);

    /**
     * @return the length of the longest wheel item in view
     */
    int getMaximumLength();
}
