// Stand-in for handmark PullToRefresh's OnLastItemVisibleListener, under the obfuscated name the
// code uses (the library is not served).
package com.handmark.pulltorefresh.library;

public interface f {
	/** onLastItemVisible */
	void a();
}
