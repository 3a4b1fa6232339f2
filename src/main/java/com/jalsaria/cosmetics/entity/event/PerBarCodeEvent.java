package com.jalsaria.cosmetics.entity.event;

/**
 * 获取二维码事件
 * 
 */
public class PerBarCodeEvent  extends BaseEvent {
}
