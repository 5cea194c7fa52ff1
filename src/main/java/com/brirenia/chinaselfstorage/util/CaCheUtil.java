package com.brirenia.chinaselfstorage.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 清除缓存: the image loader's memory and disc caches.
 */
public class CaCheUtil {

	public static void clearCaChe() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}
}
