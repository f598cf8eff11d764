// Stand-in: universal-image-loader's DisplayImageOptions under its obfuscated name; holds the real
// options of universal-image-loader 1.9.5.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 {
	final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}
}
