/*
 * Event object carrying a subscription flag that defaults to 0.
 */
package com.jalsaria.cosmetics.entity.event;

/**
 *
 * 描述  出现加关注按钮的事件
 * <p>
 */
public class LiveFocusEvent {

    public LiveFocusEvent(){

    }
    public int isSubscripe = 0;
}
