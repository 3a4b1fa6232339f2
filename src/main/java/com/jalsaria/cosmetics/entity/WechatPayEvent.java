/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.jalsaria.cosmetics.entity;

public class WechatPayEvent {
}
