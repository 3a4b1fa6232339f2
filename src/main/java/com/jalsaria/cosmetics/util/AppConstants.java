package com.jalsaria.cosmetics.util;

/**
 * 常量。
 */
public class AppConstants {

	/** 头像裁剪输出的边长（像素） */
	public static final int CROP_SIZE = 300;
}
