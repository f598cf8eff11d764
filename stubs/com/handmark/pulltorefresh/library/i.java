// Stand-in for handmark PullToRefresh's OnRefreshListener2, under the obfuscated name the code uses
// (the library is not served). Its callers take no arguments.
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface i<V extends View> {
	/** onPullDownToRefresh */
	void a();

	/** onPullUpToRefresh */
	void b();
}
