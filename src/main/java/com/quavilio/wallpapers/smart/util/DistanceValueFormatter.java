package com.quavilio.wallpapers.smart.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar value labels for distances, with the unit ("km" or "miles") that BarChartView2 stores as
 * each entry's data.
 */
public class DistanceValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        Object unit = entry.getData();
        return unit == null ? String.format("%.2f", value) : String.format("%.2f %s", value, unit);
    }
}
