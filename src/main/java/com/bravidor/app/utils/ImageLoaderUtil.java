/*
 * Configures the Universal Image Loader singleton and builds display options that reuse one
 * drawable for the loading, empty-URI and failure states. initImageLoader has to run before
 * ImageLoader displays anything.
 */
package com.bravidor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderUtil {



	public static DisplayImageOptions buildDisplayOptions(int imageResource) {
		// Images are cached in memory and on disk and stretched to the exact target size. They are
		// decoded as RGB_565, which takes 2 bytes per pixel with no alpha instead of 4.
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(imageResource)
		.showImageForEmptyUri(imageResource)
		.showImageOnFail(imageResource)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
        .cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 图片缩放
		.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())//  设置图片的显示形式(简单)
		.build();
	}

	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Caps the width and height of bitmaps kept in the memory cache at 480 by 800.
		config.memoryCacheExtraOptions(480, 800);
		// Three loader threads at priority 4, one below the Thread default of 5, take tasks in
		// arrival order. Only one size per image is kept in memory, and the disk cache is bounded
		// at 50 MB and 100 files.
		config.threadPoolSize(3)
		.threadPriority(4)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024)) // 内存缓存容量 5MB
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 用 hashCode 生成缓存文件名
				.imageDownloader(new BaseImageDownloader(context)); // 图片下载器

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

}
