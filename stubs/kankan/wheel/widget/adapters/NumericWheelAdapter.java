/*
 * Stand-in for the kankan wheel widget library, which no package registry serves: written for
 * this project from what make.java calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The whole numbers from minValue to maxValue, each formatted with format. */
public class NumericWheelAdapter {
    private final int minValue, maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        // An out-of-range index is still formatted here, while the library returns null.
        return String.format(format, minValue + index);
    }
}
