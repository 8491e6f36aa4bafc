package com.auto.fabestcare.views;

import kankan.wheel.widget.WheelView;

/**
 * 滚轮的滚动事件的接口，调用addScrollingListener添加到View中
 */
public interface OnWheelScrollListener {

	/**
	 * 开始滚动时调用
	 * @param wheel 滚轮的容器
	 */
    public abstract void onScrollingStarted(WheelView wheel);

    /**
     * 停止滚动时调用
     * @param wheel 滚轮的容器
     */
    public abstract void onScrollingFinished(WheelView wheel);
}
