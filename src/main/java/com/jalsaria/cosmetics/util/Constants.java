package com.jalsaria.cosmetics.util;

/**
 * 全局常量。
 */
public class Constants {

	/** 服务器时间减本机时间（秒），由 SystemDao 取得服务器时间后设置 */
	public static long DIF_TIME = 0;

	/** 上传图片时附带的校验文字最多保留的字数 */
	public static final int UPLOAD_SHARE_IMAGE_LENGTH = 140;

	/** 百度播放器的 AK（按自己的账号填写） */
	public static final String AK = "YOUR_BAIDU_PLAYER_AK";
}
