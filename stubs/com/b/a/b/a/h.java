// Stand-in: universal-image-loader's QueueProcessingType under its obfuscated name; its field b is
// the real QueueProcessingType.LIFO of universal-image-loader 1.9.5.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class h {
	public static final QueueProcessingType b = QueueProcessingType.LIFO;
}
