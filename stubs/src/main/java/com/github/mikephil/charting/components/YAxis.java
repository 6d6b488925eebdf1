// Stand-in for the charting library's YAxis: a value axis beside the bars, with an optional
// fixed minimum, min/max-only labels and a label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private Float mAxisMinValue;
    private boolean mShowOnlyMinMax;
    private YAxisValueFormatter mValueFormatter;

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** Null while the axis minimum follows the data. */
    public Float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return mShowOnlyMinMax;
    }

    /** Null goes back to the chart's plain number format. */
    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
