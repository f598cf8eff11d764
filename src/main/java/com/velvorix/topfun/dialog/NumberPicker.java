/*
 * Builds its column in code: a step button, the value text and another step button. A step adds -1
 * or +1 and then wraps or clamps at the ends of the range. setMinValue and setMaxValue clamp the
 * value without redrawing, so the text stays stale until setValue, setFormatter or a step redraws
 * it.
 */
package com.velvorix.topfun.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small vertical picker: "▲" shows the previous value, "▼" the next, and the text between shows
 * the formatted current value. Only these buttons fire onValueChange; the setters do not.
 */
public class NumberPicker extends LinearLayout {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final TextView valueText;
    private int minValue, maxValue, value;
    /**
     * Wrapping is on until setWrapSelectorWheel(false) is called.
     */
    private boolean wrapSelectorWheel = true;
    private Formatter formatter;
    private OnValueChangeListener onValueChangeListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(stepButton("▲", -1));
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setSingleLine();
        addView(valueText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(stepButton("▼", 1));
        // Draws the starting value 0, since the minimum, maximum and value all start at 0.
        show();
    }

    private Button stepButton(String text, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> step(step));
        return button;
    }

    private void step(int step) {
        int newVal = value + step;
        // With min 1, max 12 and value 12, ▼ gives 13; wrapping turns that into 1, and without
        // wrapping it stays 12.
        if (newVal > maxValue) {
            newVal = wrapSelectorWheel ? minValue : maxValue;
        } else if (newVal < minValue) {
            newVal = wrapSelectorWheel ? maxValue : minValue;
        }
        // Reached when clamping holds the value at an end, or when min equals max; then there is
        // no redraw and no listener call.
        if (newVal == value) {
            return;
        }
        int oldVal = value;
        value = newVal;
        show();
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldVal, newVal);
        }
    }

    /** Shows the value; the range setters only clamp it, as their formatter may not fit yet. */
    private void show() {
        valueText.setText(formatter == null ? String.valueOf(value) : formatter.format(value));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Keeps min ≤ max by raising max: setMinValue(5) on a 0..3 picker makes both max and value
        // 5.
        maxValue = Math.max(maxValue, minValue);
        value = Math.max(value, minValue);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Lowers min when needed, so setMaxValue(2) on a 5..9 picker leaves the range 2..2 with
        // value 2.
        minValue = Math.min(minValue, maxValue);
        value = Math.min(value, maxValue);
    }

    public void setValue(int value) {
        // Clamps into the range, so setValue(20) on a 1..12 picker shows 12.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        show();
    }

    public int getValue() {
        return value;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    public void setFormatter(Formatter formatter) {
        // A null formatter goes back to showing the plain number.
        this.formatter = formatter;
        show();
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }
}
