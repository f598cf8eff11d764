// Stand-in: universal-image-loader's UnlimitedDiskCache under its obfuscated name; it is the real
// one of universal-image-loader 1.9.5.
package com.b.a.a.a.a;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class b_2 extends UnlimitedDiskCache {
	public b_2(File cacheDir) {
		super(cacheDir);
	}
}
