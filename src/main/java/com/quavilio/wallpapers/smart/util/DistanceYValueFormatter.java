package com.quavilio.wallpapers.smart.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Y-axis labels for distances with the unit given ("km" or "miles").
 */
public class DistanceYValueFormatter implements YAxisValueFormatter {

    private String mUnit;

    public DistanceYValueFormatter(String unit) {
        mUnit = unit;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return String.format("%.1f %s", value, mUnit);
    }
}
