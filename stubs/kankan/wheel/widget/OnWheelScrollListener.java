// Stand-in for the kankan android-wheel scrolling listener (not served), under the obfuscated
// method names its callers override.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	/** onScrollingStarted */
	void a();

	/** onScrollingFinished */
	void b();
}
