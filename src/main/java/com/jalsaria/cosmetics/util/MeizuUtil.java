/*
 * Compares the screen's pixel count, the product of UIApplication.ScreenHeight and ScreenWidth,
 * with four fixed constants. isMeizuPhone matches any of the four, and each isMx method matches
 * exactly one. Only the product is compared, so the order of width and height does not matter.
 * Both UIApplication fields must be set before these methods are called.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.cosmetics.UIApplication;

public class MeizuUtil {

	public static final int MEIZU_3 = 1944000;

	public static final int MEIZU_4 = 2211840;

	public static final int MEIZU_PRO = 3932160;
	
	public static final int MEIZU_2 = 1024000;

	public static final boolean isMeizuPhone() {
		int heght = UIApplication.ScreenHeight;
		int width = UIApplication.ScreenWidth;
		int desity = heght * width;
		return desity == MEIZU_PRO || desity == MEIZU_4
				|| desity == MEIZU_3 || desity == MEIZU_2;
	}
	
	public static final boolean isMx2(){
		int heght = UIApplication.ScreenHeight;
		int width = UIApplication.ScreenWidth;
		int desity = heght * width;
		return desity == MEIZU_2;
	}
	public static final boolean isMx3(){
		int heght = UIApplication.ScreenHeight;
		int width = UIApplication.ScreenWidth;
		int desity = heght * width;
		return desity == MEIZU_3;
	}
	public static final boolean isMx4(){
		int heght = UIApplication.ScreenHeight;
		int width = UIApplication.ScreenWidth;
		int desity = heght * width;
		return desity == MEIZU_4;
	}
}
