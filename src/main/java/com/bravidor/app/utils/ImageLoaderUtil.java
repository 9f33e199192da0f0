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
		DisplayImageOptions options= new DisplayImageOptions.Builder()
		.a(imageResource)
		.b(imageResource)
		.c(imageResource)
		.a(true)
		.c(true)
        .b(true)
		.a(ImageScaleType.EXACTLY_STRETCHED) // 图片缩放
		.a(Bitmap.Config.RGB_565)  //设置图片的解码类型
		.d(true)
		.a(new SimpleBitmapDisplayer())//  设置图片的显示形式(简单)
		.a();
		return options;
	}

	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.a(480, 800);
		config.a(3)
		.b(4)
				.a(QueueProcessingType.FIFO).a()
				.a(new LruMemoryCache(5 * 1024 * 1024)) // 内存缓存容量 5MB
				.c(2 * 1024 * 1024)
				.d(13)
				.e(50 * 1024 * 1024)
				.f(100)
				.a(new HashCodeFileNameGenerator()) // 用 hashCode 生成缓存文件名
				.a(new BaseImageDownloader(context)); // 图片下载器

		// Initialize ImageLoader with configuration.
		ImageLoader.a().a(config.b());
	}

}
