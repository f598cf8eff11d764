// Stand-in: a renamed copy of universal-image-loader's StorageUtils. Hands on to the real
// StorageUtils of universal-image-loader 1.9.5.
package com.picture.loader.util;

import java.io.File;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

public final class StorageHelper {
	public static File getCacheDirectory(Context context, String cacheDir) {
		return StorageUtils.getOwnCacheDirectory(context, cacheDir);
	}
}
