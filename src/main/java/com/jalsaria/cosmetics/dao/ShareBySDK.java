/*
 * Opens a OnekeyShare dialog for a title, text, thumbnail and link. The constructor replaces a
 * blank title or content with a default string. For Weibo and Line, the text is rebuilt as the
 * title plus a labelled link. A blank thumbnail URL falls back to a fixed image, and a null
 * platform leaves the choice to the user.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.line.Line;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.jalsaria.cosmetics.R;

/***
 * 类描述: 调用sdk提供的分享机制,专门用于处理分享
 */
public class ShareBySDK {

	private String title;
	private String content;
	private String url_param;
	private Context context;
	private String url;


	/**
	 * @param url  分享的缩略图
	 * @param title 分享的标题
	 * @param content 分享的简介
	 * @param url_param 分享的跳转url链接
	 * @param context 调用分享的上下文
	 */
	public ShareBySDK(String url, String title, String content,
                      String url_param, Context context) {
		this.url = url;
		this.title = title;
		this.content = content;
		this.url_param = url_param;
		this.context = context;
		init();
	}

	/**
	 * Fills in blank values once, so showShare works with the defaulted title and content.
	 */
	private void init() {
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.title_play_info);
		}
		if (TextUtils.isEmpty(content)) {
			content = context.getString(R.string.title_play_info);
		}
	}

	/**
	 * 执行分享
	 * @param silent 是否直接分享, true不显示编辑界面
	 * @param platform 分享的平台, 为null时由用户选择
	 * @param captureView 未使用
	 */
	public void showShare(boolean silent, String platform, boolean captureView) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(TextUtils.isEmpty(title)
				? context.getString(R.string.app_name) : title);
		oks.setTitleUrl(url_param);
		String text = content;
		// Example: platform SinaWeibo, title "T" and link "u" give the text "T", a newline, then
		// the share_info_title string, ":" and "u".
		if (SinaWeibo.NAME.equals(platform) || Line.NAME.equals(platform)) {
			StringBuilder desc = new StringBuilder();
			desc.append(title).append("\n");
			desc.append(context.getString(R.string.share_info_title)).append(":").append(url_param);
			text = desc.toString();
		}

		oks.setText(TextUtils.isEmpty(text) ? "" : text);
		// The default is written back into the field, so later calls on this instance reuse it.
		if (TextUtils.isEmpty(url)) {
			url = "http://img.picstore.example/2015/07/30/cba5adb75a4718cf90c4d972aebc9eca.png";
		}
		oks.setImageUrl(url);
		oks.setUrl(url_param);
		oks.setFilePath("http://img.picstore.example/2015/07/30/cba5adb75a4718cf90c4d972aebc9eca.png");

		oks.setComment("分享");
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url_param);

		// With silent set to true, the editing screen is skipped and the share is sent directly.
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		//设置为对话框模式
		oks.setDialogMode();
		oks.show(context);
	}

	//微信
	public final static String WECHAT = "Wechat";
	//微信好友圈
	public final static String WECHATMOMENTS = "WechatMoments";
	//新浪微博
	public final static String SINAWEIBO = "SinaWeibo";
	//QQ空间
	public final static String QZone = "QZone";


}
