/*
 * Lazily creates one shared instance holding one ImageDisplayer, which all three getters return,
 * so state set through one getter is seen through the others.
 */
package com.jalsaria.image.util;

/**
 * 图片加载入口：getLoader()、getDisplayer() 与 getCache() 都交给同一个 ImageDisplayer。
 */
public class ImageLoader {

	private static volatile ImageLoader instance;

	private final ImageDisplayer displayer = new ImageDisplayer();

	public static ImageLoader getInstance() {
		if (instance == null) {
			// The volatile field plus the second null check inside the lock keep two threads from
			// both creating an instance.
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	public ImageDisplayer getLoader() {
		return displayer;
	}

	public ImageDisplayer getDisplayer() {
		return displayer;
	}

	public ImageDisplayer getCache() {
		return displayer;
	}
}
