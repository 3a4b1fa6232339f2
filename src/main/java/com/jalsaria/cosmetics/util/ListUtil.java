package com.jalsaria.cosmetics.util;

/** Another name of FileUtils. */
public class ListUtil extends FileUtils {

	/** 图片目录，以分隔符结尾。 */
	public static final String imageDir = PATH;

	/** 图片目录（不存在时创建），以分隔符结尾。 */
	public static String getImageDir() {
		makeDir();
		return PATH;
	}

	/** 临时图片目录（不存在时创建），以分隔符结尾。 */
	public static String getImageCachePath() {
		return get_PATH();
	}
}
