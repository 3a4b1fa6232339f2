package com.jalsaria.cosmetics.entity.event;

/**
 * Push message 网络请求发送变换
 *
 */
public class PushMessageEvent extends BaseEvent{
}
