// Stand-in for the charting library's IBarDataSet: what BarChart reads from a set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    String getLabel();

    int getColor();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Null means the chart's plain number format. */
    ValueFormatter getValueFormatter();

    /** Share of each x slot left empty around the bars, 0..1. */
    float getBarSpace();
}
