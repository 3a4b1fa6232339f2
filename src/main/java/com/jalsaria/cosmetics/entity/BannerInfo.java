/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.jalsaria.cosmetics.entity;

public class BannerInfo {
}
