package com.jalsaria.cosmetics.entity;

/**
 * 直播分享内容 of one share target: the same fields as ShareInfo.
 */
public class LiveShareInfo extends ShareInfo {
}
