/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue, optionally formatted,
 * and reports the widest label so the wheel can size itself.
 */
package com.mivalio.timepick;

import java.util.Locale;

/**
 * Numeric wheel adapter: the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    // format for String.format, e.g. "%02d"; null shows the plain number
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so 1 to 12 gives 12 items; a maxValue below minValue gives zero
        // or fewer.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        if (getItemsCount() <= 0) {
            return 0;
        }
        // Only the first and last labels are measured; unformatted 1..12 gives max(1, 2) = 2.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
