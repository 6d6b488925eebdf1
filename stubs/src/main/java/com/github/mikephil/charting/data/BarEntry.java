// Stand-in for the charting library's BarEntry: one bar (value, x index, optional data).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }
}
