/*
 * Y-axis label formatter that casts the float value to a long and passes it to
 * TimeUtil.formatTimeUnit.
 */
package com.quavilio.wallpapers.smart.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class HourYValueFormatter implements YAxisValueFormatter {


    @Override
    public String getFormattedValue(float value, YAxis yAxis) {

        return TimeUtil.formatTimeUnit((long) value);
    }
}
