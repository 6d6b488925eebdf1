// Stand-in for the charting library's Chart: a View holding bar data. With no data it draws the
// no-data text (and its description line) with the info paint; with data it lets the subclass draw
// the chart, then draws the legend row under it and the description at the bottom right. Sizes the
// app gives in dp become px through the display density.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {
    private static final String TAG = "Chart";

    /** getPaint key of the paint that draws the no-data text. */
    public static final int PAINT_INFO = 7;

    protected final float mDensity;
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected BarData mData;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private String mDescription = "";

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mInfoPaint.setColor(Color.GRAY);
        mInfoPaint.setTextSize(px(12f));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextSize(px(9f));
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(BarData data) {
        mData = data;
        Log.d(TAG, "setData: " + (data == null ? 0 : data.getEntryCount()) + " entries");
        invalidate();
    }

    /** Drops the data: the no-data text is drawn until new data is set. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionColor(int color) {
        mDescPaint.setColor(color);
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** The paint behind PAINT_INFO, or null for any other key. */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? mInfoPaint : null;
    }

    protected float px(float dp) {
        return dp * mDensity;
    }

    protected void applyText(Paint paint, ComponentBase component, Paint.Align align) {
        paint.setTextSize(px(component.getTextSize()));
        paint.setColor(component.getTextColor());
        paint.setTypeface(component.getTypeface());
        paint.setTextAlign(align);
    }

    /** Draws the bars, axes and values inside width × height (the part above the legend). */
    protected abstract void drawChart(Canvas canvas, float width, float height);

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        if (mData == null) {
            float y = h / 2f;
            if (!TextUtils.isEmpty(mNoDataText)) canvas.drawText(mNoDataText, w / 2f, y, mInfoPaint);
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, w / 2f, y + mInfoPaint.getTextSize() * 1.3f, mInfoPaint);
            }
            return;
        }
        float legendHeight = getLegendHeight();
        drawChart(canvas, w, h - legendHeight);
        if (legendHeight > 0) drawLegend(canvas, h - legendHeight / 2f);
        if (!TextUtils.isEmpty(mDescription)) canvas.drawText(mDescription, w - px(4f), h - px(4f), mDescPaint);
    }

    private float getLegendHeight() {
        if (!mLegend.isEnabled() || mData.getDataSets().isEmpty()) return 0f;
        return Math.max(px(mLegend.getFormSize()), px(mLegend.getTextSize())) + 2 * px(4f);
    }

    /** One square in the set's colour and its label per set, left to right, centred on centerY. */
    private void drawLegend(Canvas canvas, float centerY) {
        float form = px(mLegend.getFormSize()), gap = px(4f), x = gap;
        applyText(mTextPaint, mLegend, Paint.Align.LEFT);
        for (IBarDataSet set : mData.getDataSets()) {
            mFillPaint.setColor(set.getColor());
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mFillPaint);
            x += form + gap;
            String label = set.getLabel();
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, x, centerY + mTextPaint.getTextSize() / 3f, mTextPaint);
                x += mTextPaint.measureText(label);
            }
            x += px(mLegend.getXEntrySpace());
        }
    }
}
