// Stand-in for the kankan android-wheel changing listener (not served), under the obfuscated method
// name its callers override.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/** onChanged */
	void a();
}
