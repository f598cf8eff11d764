// Stand-in for xUtils' BitmapLoadFrom (not served): where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
