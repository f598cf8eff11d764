// Stand-in: universal-image-loader's DisplayImageOptions.Builder under its obfuscated name. Hands
// on to the real builder of universal-image-loader 1.9.5.
package com.b.a.b;

import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class e_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** showImageOnLoading */
	public e_2 a(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	/** showImageForEmptyUri */
	public e_2 b(int resId) {
		builder.showImageForEmptyUri(resId);
		return this;
	}

	/** showImageOnFail */
	public e_2 c(int resId) {
		builder.showImageOnFail(resId);
		return this;
	}

	/** resetViewBeforeLoading */
	public e_2 b() {
		builder.resetViewBeforeLoading(true);
		return this;
	}

	/** cacheInMemory */
	public e_2 c() {
		builder.cacheInMemory(true);
		return this;
	}

	/** cacheOnDisk */
	public e_2 a() {
		builder.cacheOnDisk(true);
		return this;
	}

	public e_2 a(Handler handler) {
		builder.handler(handler);
		return this;
	}

	/** build */
	public d_2 d() {
		return new d_2(builder.build());
	}
}
