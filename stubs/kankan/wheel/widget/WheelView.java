// Stand-in for the kankan android-wheel WheelView (not served): a small working replacement built on
// the platform's NumberPicker. It shows its adapter's texts; a drag tells the scrolling listeners
// when it starts and ends, and every change of the current item (by drag or by setCurrentItem)
// tells the changing listeners.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends NumberPicker {
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener listener : changingListeners) {
					listener.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE && !scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(WheelView.this);
					}
				} else if (scrollState == SCROLL_STATE_IDLE && scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(WheelView.this);
					}
				}
			}
		});
	}

	/**
	 * Unlike kankan's, which keeps the current item, this resets to item 0 without telling
	 * changing listeners.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		int count = adapter.getItemsCount();
		String[] texts = new String[Math.max(count, 1)];
		texts[0] = "";
		for (int i = 0; i < count; i++) {
			texts[i] = String.valueOf(adapter.getItemText(i));
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setValue(0);
		setWrapSelectorWheel(false);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/**
	 * An out-of-range index is clamped to the nearest end here, while kankan's non-cyclic wheel
	 * ignores it.
	 */
	public void setCurrentItem(int index) {
		int old = getValue();
		setValue(index);
		if (getValue() != old) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, getValue());
			}
		}
	}
}
