// Stand-in for the charting library's BarChart: draws one bar per entry in the slot of its x index,
// the x labels under the bars, the y-axis labels (through the axis formatter) beside them, and the
// value of each bar (through the set's formatter) when there are at most setMaxVisibleValueCount
// bars. No touch handling: the app only draws it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Lays out the content rectangle from label widths and text sizes, hands it to the viewport
 * handler, then draws the grid, bars, values and axes in that order. Unlike the library's
 * BarChart, it keeps no zoom or scroll state, so all slots share the view's width.
 */
public class BarChart extends Chart {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mNumberFormat = new DecimalFormat("#,##0.#");
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawGridBackground = true;
    private boolean mPinchZoom;
    private int mMaxVisibleValueCount = 100;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(px(1f));
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Kept for the caller; this stand-in has no touch handling to zoom with. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** With more bars than this, no bar gets its value drawn. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void drawChart(Canvas c, float width, float height) {
        List<IBarDataSet> sets = mData.getDataSets();
        List<String> xVals = mData.getXVals();
        float gap = px(4f);

        // Value range: the data and 0, the minimum pinned when the left axis sets one; the top is
        // rounded up to a round number.
        float dataMin = 0f, dataMax = 0f;
        int slots = Math.max(1, xVals.size());
        for (IBarDataSet set : sets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        Float fixedMin = mAxisLeft.getAxisMinValue();
        float yMin = fixedMin != null ? fixedMin : dataMin;
        // The top is rounded up to 1, 2, 2.5, 5 or 10 times a power of ten, so data from 0 up to
        // 37 gives a top of 50; the library instead pads the range by the axis's top space
        // percentage.
        float yMax = dataMax > yMin ? yMin + roundUp(dataMax - yMin) : yMin + 1f;

        // This compares the total entry count using <= and no zoom factor, whereas the library
        // draws values only while the count is below the maximum times the horizontal scale.
        boolean drawValues = mData.getEntryCount() <= mMaxVisibleValueCount;
        float valueTextSize = px(mData.getValueTextSize());

        // Content rectangle: room for the y labels at the sides, the x labels under it and the
        // values above the highest bar.
        float left = gap, right = width - gap, top = gap, bottom = height - gap;
        float[] leftTicks = ticks(mAxisLeft, yMin, yMax), rightTicks = ticks(mAxisRight, yMin, yMax);
        String[] leftLabels = labels(mAxisLeft, leftTicks), rightLabels = labels(mAxisRight, rightTicks);
        if (mAxisLeft.isEnabled()) left += maxWidth(mAxisLeft, leftLabels) + gap;
        if (mAxisRight.isEnabled()) right -= maxWidth(mAxisRight, rightLabels) + gap;
        if (drawValues && mDrawValueAboveBar) top += valueTextSize + gap;
        if (mXAxis.isEnabled()) bottom -= px(mXAxis.getTextSize()) + gap;
        if (right <= left || bottom <= top) return;
        mViewPortHandler.setContentRect(left, top, right, bottom);
        float slotWidth = (right - left) / slots;

        if (mDrawGridBackground) {
            mFillPaint.setColor(Color.rgb(235, 235, 235));
            c.drawRect(left, top, right, bottom, mFillPaint);
        }
        mLinePaint.setColor(Color.LTGRAY);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (float v : leftTicks) c.drawLine(left, yPixel(v, yMin, yMax, top, bottom), right, yPixel(v, yMin, yMax, top, bottom), mLinePaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < slots; i++) c.drawLine(left + (i + 0.5f) * slotWidth, top, left + (i + 0.5f) * slotWidth, bottom, mLinePaint);
        }

        // Bars: the sets share each slot side by side, the set's bar space left empty around them.
        float base = yPixel(Math.max(yMin, Math.min(0f, yMax)), yMin, yMax, top, bottom);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            float groupWidth = slotWidth * (1f - set.getBarSpace());
            float barWidth = groupWidth / sets.size();
            ValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = left + e.getXIndex() * slotWidth + (slotWidth - groupWidth) / 2f + s * barWidth;
                float y = yPixel(Math.max(yMin, Math.min(e.getVal(), yMax)), yMin, yMax, top, bottom);
                if (mDrawBarShadow) {
                    // The shadow is a fixed translucent black, whereas the library fills it with
                    // the data set's bar shadow colour.
                    mFillPaint.setColor(Color.argb(40, 0, 0, 0));
                    c.drawRect(x, top, x + barWidth, bottom, mFillPaint);
                }
                mFillPaint.setColor(set.getColor());
                c.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), mFillPaint);
                if (drawValues) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getVal(), e, s, mViewPortHandler)
                            : mNumberFormat.format(e.getVal());
                    mTextPaint.setTextSize(valueTextSize);
                    mTextPaint.setColor(mData.getValueTextColor());
                    mTextPaint.setTypeface(mData.getValueTypeface());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float textY = mDrawValueAboveBar ? Math.min(y, base) - gap : Math.min(y, base) + valueTextSize + gap;
                    if (text != null) {
                        // Kept clear of the y labels on the left and inside the view on the right.
                        float half = mTextPaint.measureText(text) / 2f;
                        float textX = Math.max(left + half, Math.min(x + barWidth / 2f, width - half));
                        c.drawText(text, textX, textY, mTextPaint);
                    }
                }
            }
        }

        // Axis lines and labels.
        if (mXAxis.isEnabled()) {
            mLinePaint.setColor(mXAxis.getTextColor());
            c.drawLine(left, bottom, right, bottom, mLinePaint);
            applyText(mTextPaint, mXAxis, Paint.Align.CENTER);
            float widest = 0f;
            for (String x : xVals) widest = Math.max(widest, mTextPaint.measureText(x));
            int step = Math.max(1, (int) Math.ceil((widest + gap) / slotWidth));
            for (int i = 0; i < xVals.size(); i += step) {
                c.drawText(xVals.get(i), left + (i + 0.5f) * slotWidth, bottom + gap + mTextPaint.getTextSize(), mTextPaint);
            }
        }
        drawYAxis(c, mAxisLeft, leftTicks, leftLabels, left, left - gap, Paint.Align.RIGHT, yMin, yMax, top, bottom);
        drawYAxis(c, mAxisRight, rightTicks, rightLabels, right, right + gap, Paint.Align.LEFT, yMin, yMax, top, bottom);
    }

    private void drawYAxis(Canvas c, YAxis axis, float[] ticks, String[] labels, float lineX, float textX,
                           Paint.Align align, float yMin, float yMax, float top, float bottom) {
        if (!axis.isEnabled()) return;
        mLinePaint.setColor(axis.getTextColor());
        c.drawLine(lineX, top, lineX, bottom, mLinePaint);
        applyText(mTextPaint, axis, align);
        for (int i = 0; i < ticks.length; i++) {
            if (labels[i] == null) continue;
            float y = yPixel(ticks[i], yMin, yMax, top, bottom) + mTextPaint.getTextSize() / 3f;
            c.drawText(labels[i], textX, y, mTextPaint);
        }
    }

    /** Label values: just the ends with show-only-min-max, else five evenly spaced. */
    private static float[] ticks(YAxis axis, float yMin, float yMax) {
        // Unlike the library, this takes no account of the axis's label count setting.
        int count = axis.isShowOnlyMinMaxEnabled() ? 2 : 5;
        float[] ticks = new float[count];
        for (int i = 0; i < count; i++) ticks[i] = yMin + (yMax - yMin) * i / (count - 1);
        return ticks;
    }

    private String[] labels(YAxis axis, float[] ticks) {
        String[] labels = new String[ticks.length];
        for (int i = 0; i < ticks.length; i++) {
            labels[i] = axis.getValueFormatter() != null
                    ? axis.getValueFormatter().getFormattedValue(ticks[i], axis)
                    : mNumberFormat.format(ticks[i]);
        }
        return labels;
    }

    private float maxWidth(YAxis axis, String[] labels) {
        applyText(mTextPaint, axis, Paint.Align.LEFT);
        float widest = 0f;
        for (String label : labels) if (label != null) widest = Math.max(widest, mTextPaint.measureText(label));
        return widest;
    }

    private static float yPixel(float value, float yMin, float yMax, float top, float bottom) {
        return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
    }

    /** The smallest of 1, 2, 2.5, 5 or 10 times a power of ten that is at least value (> 0). */
    private static float roundUp(float value) {
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        for (double m : new double[]{1, 2, 2.5, 5, 10}) {
            if (m * power >= value) return (float) (m * power);
        }
        return value;
    }
}
