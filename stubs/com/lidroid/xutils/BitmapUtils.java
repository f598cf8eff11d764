// Stand-in for xUtils' BitmapUtils (not served): a small working replacement that hands on to
// universal-image-loader 1.9.5. If nothing has set up that loader yet, the first display does,
// with a disk cache in this object's folder named by its file name generator.
package com.lidroid.xutils;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.cache.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class BitmapUtils {
	private final Context context;
	private final String diskCachePath;
	private FileNameGenerator fileNameGenerator;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext();
		this.diskCachePath = diskCachePath;
	}

	public BitmapUtils configDiskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
		this.fileNameGenerator = fileNameGenerator;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	/** The callback, not this object, puts the loaded bitmap on the view. */
	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	private <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
		ImageLoader loader = loader();
		// A local file path is read through the loader's file scheme.
		String source = uri != null && uri.startsWith("/") ? "file://" + uri : uri;
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true);
		if (config != null) {
			options.showImageOnLoading(config.getLoadingDrawable())
					.showImageOnFail(config.getLoadFailedDrawable())
					.showImageForEmptyUri(config.getLoadFailedDrawable());
		}
		if (callBack == null) {
			// Without a callback the container is cast to ImageView and any other view throws,
			// whereas xUtils also sets other views' backgrounds.
			loader.displayImage(source, (ImageView) container, options.build());
			return;
		}
		loader.loadImage(source, null, options.build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Every load is reported as coming from the URI, even one served from the memory
				// or disk cache, which xUtils reports apart.
				callBack.onLoadCompleted(container, uri, loadedImage, config, BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, uri, config == null ? null : config.getLoadFailedDrawable());
			}
		}, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				callBack.onLoading(container, uri, config, total, current);
			}
		});
	}

	/**
	 * The loader is process-wide, so the first BitmapUtils to display fixes the disk folder and
	 * file names for every later one, unlike xUtils.
	 */
	private ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (ImageLoader.class) {
			if (!loader.isInited()) {
				File dir = diskCachePath != null ? new File(diskCachePath)
						: StorageUtils.getOwnCacheDirectory(context, "xutils/img");
				final FileNameGenerator names = fileNameGenerator;
				loader.init(new ImageLoaderConfiguration.Builder(context)
						.diskCache(new UnlimitedDiskCache(dir, null, names == null ? new HashCodeFileNameGenerator()
								: new com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator() {
									@Override
									public String generate(String imageUri) {
										return names.generate(imageUri);
									}
								}))
						.build());
			}
		}
		return loader;
	}
}
