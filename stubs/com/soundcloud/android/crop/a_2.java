// Stand-in: android-crop's Crop under its obfuscated name (the code calls the library through a
// renamed copy). It is the real Crop of android-crop 0.9.10, with the renamed methods handing on.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.net.Uri;

public class a_2 extends Crop {
	public a_2(Uri source) {
		super(source);
	}

	@Override
	public a_2 output(Uri output) {
		super.output(output);
		return this;
	}

	/** output */
	public a_2 a(Uri output) {
		return output(output);
	}

	/** withAspect */
	public a_2 a(int x, int y) {
		withAspect(x, y);
		return this;
	}

	/** withMaxSize */
	public a_2 b(int width, int height) {
		withMaxSize(width, height);
		return this;
	}

	/** start */
	public void a(Activity activity) {
		start(activity);
	}
}
