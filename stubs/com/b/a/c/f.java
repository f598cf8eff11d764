// Stand-in: universal-image-loader's StorageUtils under its obfuscated name. Hands on to the real
// StorageUtils of universal-image-loader 1.9.5.
package com.b.a.c;

import java.io.File;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

public final class f {
	/** getOwnCacheDirectory */
	public static File a(Context context, String cacheDir) {
		return StorageUtils.getOwnCacheDirectory(context, cacheDir);
	}
}
