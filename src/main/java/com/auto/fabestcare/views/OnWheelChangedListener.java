package com.auto.fabestcare.views;

import kankan.wheel.widget.WheelView;

/**
 * 滚轮改变的事件的接口，调用addChangingListener添加到View中
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮的值改变时，调用该接口
     * @param wheel 滚轮的容器
     * @param oldValue 上一个值
     * @param newValue 新的值
     */
    public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
