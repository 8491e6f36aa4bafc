package com.auto.fabestcare.views;

/**
 * 滚轮的适配器接口
 */
public interface WheelAdapter {
	
    /**
     * 滚轮中的项的数量
     * @return
     */
    public int getItemsCount();
    
    /**
     * 获取该项的文字描述
     * @param index 索引
     * @return
     */
    public String getItem(int index);
    
    /**
     * 最文字的字符的最大长度
     * @return
     */
    public int getMaximumLength();
}
