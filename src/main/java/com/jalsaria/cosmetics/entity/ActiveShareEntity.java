package com.jalsaria.cosmetics.entity;

/**
 * 活动分享内容 of one share target: the same fields as ShareInfo.
 */
public class ActiveShareEntity extends ShareInfo {
}
