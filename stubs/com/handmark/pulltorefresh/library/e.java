// Stand-in for handmark PullToRefresh's Mode, under the obfuscated name the code uses (the library
// is not served): the pulls a PullToRefreshListView answers to.
package com.handmark.pulltorefresh.library;

public enum e {
	/** pull down from the top only */
	PULL_FROM_START,
	/** pull down from the top and up from the bottom */
	BOTH
}
