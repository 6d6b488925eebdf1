// Stand-in for the charting library's BarDataSet: a labelled list of bars with one colour, a
// value formatter and the gap between bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> mEntries;
    private final String mLabel;
    private int mColor = Color.GRAY;
    private float mBarSpace = 0.15f;
    private ValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries == null ? new ArrayList<BarEntry>() : entries;
        mLabel = label;
    }

    public void setBarSpacePercent(float percent) {
        // The percent is clamped to 0..100 before it is divided by 100, so 150 gives 1.0 and -5
        // gives 0, whereas the library's BarDataSet divides by 100 without clamping.
        mBarSpace = Math.max(0f, Math.min(percent, 100f)) / 100f;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }
}
