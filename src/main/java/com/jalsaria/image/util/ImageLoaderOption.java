/*
 * Builds Universal Image Loader display settings for several kinds of images. Each method returns
 * a fresh DisplayImageOptions with memory and disk caching on, no image scaling and RGB_565
 * decoding. They differ in the placeholder shown while loading, for an empty URI and on failure,
 * and one of them adds rounded corners.
 */
package com.jalsaria.image.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.DisplayUtil;

public class ImageLoaderOption {

    /**
     * 通用图片加载配置
     */
    public static DisplayImageOptions getDefaultOption() {
        // The placeholder is a plain color resource, so a loading or failed image shows a flat
        // block of that color.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.corner) // 设置图片下载期间显示的图片
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.color.corner) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.color.corner) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
                .build(); // 构建完成
        return options;
    }

    /**
     * 用户信息背景图片加载配置
     */
    public static DisplayImageOptions getUserInfoOption() {
        // Same settings as the default, but every placeholder is the user-info background
        // drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_user_info) // 设置图片下载期间显示的图片
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.bg_user_info) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.bg_user_info) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
                .build(); // 构建完成
        return options;
    }

    /**
     * 圆角图片加载配置
     */
    public static DisplayImageOptions getSpecialOption(Context mContext) {
        // The 5 dp corner radius is converted to pixels for the given context, so the corners look
        // the same across screen densities.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.corner) // 设置图片下载期间显示的图片
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.color.corner) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.color.corner) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.dip2px(mContext, 5))).build(); // 构建完成
        return options;
    }

    /**
     * 圆形头像图片加载配置
     */
    public static DisplayImageOptions getHeaderCircleOption() {
        // No displayer is set, so only the placeholder drawable is circular; loaded avatars use
        // the library's default displayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.no_face_circle) // 设置图片下载期间显示的图片
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.no_face_circle) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.no_face_circle) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示
                .build(); // 构建完成
        return options;
    }
}
