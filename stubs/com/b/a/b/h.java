// Stand-in: universal-image-loader's ImageLoaderConfiguration.Builder under its obfuscated name.
// Hands on to the real builder of universal-image-loader 1.9.5.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class h {
	private final ImageLoaderConfiguration.Builder builder;

	public h(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** denyCacheImageMultipleSizesInMemory */
	public h a() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** threadPriority, below the UI thread */
	public h b() {
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		return this;
	}

	/** writeDebugLogs */
	public h c() {
		builder.writeDebugLogs();
		return this;
	}

	/** diskCacheFileNameGenerator */
	public h a(FileNameGenerator generator) {
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** tasksProcessingOrder */
	public h a(QueueProcessingType type) {
		builder.tasksProcessingOrder(type);
		return this;
	}

	/** diskCache */
	public h a(DiskCache diskCache) {
		builder.diskCache(diskCache);
		return this;
	}

	/** build */
	public ImageLoaderConfiguration d() {
		return builder.build();
	}
}
