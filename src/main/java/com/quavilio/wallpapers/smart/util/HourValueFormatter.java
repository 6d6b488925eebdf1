/*
 * Chart value formatter that casts each float value to a long, dropping any fraction, and renders
 * it through TimeUtil.formatTimeUnit.
 */
package com.quavilio.wallpapers.smart.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HourValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        return TimeUtil.formatTimeUnit((long) value);
    }


}
