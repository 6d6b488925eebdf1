/*
 * Draws a CPU load gauge into a fixed-size wallpaper slot: a faint full arc, a white arc whose
 * length follows the load, a rotated hand bitmap, and labels with the percentage. The load is
 * sampled from CPUUtils at construction, when the slot becomes visible, and at most once every two
 * seconds through checkForDraw, which also asks the SmartDrawer to redraw. calculateDimensions
 * must run before setPosition, which builds the slot rectangle and the padded frame that every
 * draw uses for bounds, arcs and text placement.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.CPUUtils;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import java.util.concurrent.TimeUnit;

public class CpuUsageDrawer implements Drawer {

    private static final String TAG = "CpuUsageDrawer";
    private Resources resources;
    private float mPixelDensity;
    private PointF mStartPosition;
    private float mComponentPadding;
    private float mDrawerWidth;
    private float mDrawerHeight;
    private String mCpuUsedText;

    private Typeface mFontBold;
    private Typeface mFont;

    private SmartDrawer mSmartDrawer;

    private RectF mRectPosition = new RectF();
    private Rect mRectImageFrame = new Rect();
    /**
     * Float copy of the frame, used for drawArc and for text centring.
     */
    private RectF mRectImageFrameF = new RectF();
    /**
     * Treated as a percentage from 0 to 100 by the arc and hand formulas.
     */
    private float mCpuUsage;
    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    /**
     * Reused across draws and reset at the start of each hand transform.
     */
    private Matrix matrix = new Matrix();
    private Bitmap cpuHandBitmap;
    private Drawable cpuLinesDrawable;
    private String mCpuText;

    private Paint mCpuUsageLevelPaint;
    private Paint mCpuUsedLabelPaint;
    private Paint mCpuTotalFullCircle;
    private Paint mCpuLevelCircle;
    private Paint mCpuLevelHand;

    /**
     * Starts at 0, so the first checkForDraw call always samples and redraws.
     */
    private long lastCpuUpdate = 0;
    private static final long TIME_TO_UPDATE_CPU = TimeUnit.SECONDS.toMillis(2);

    /**
     * The hand bitmap and line drawable are loaded once here. The paints must exist before
     * setPresetProperties configures them.
     */
    public CpuUsageDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "CpuUsageDrawer: ");
        this.mSmartDrawer = smartDrawer;
        this.resources = smartDrawer.getmContext().getResources();
        this.mPixelDensity = resources.getDisplayMetrics().density;
        this.cpuHandBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_cpu_hand);
        this.cpuLinesDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_cpu_lines);

        mCpuText = resources.getString(R.string.component_cpu_text);
        mCpuUsedText = resources.getString(R.string.component_memory_used);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mCpuUsage = CPUUtils.getCpuValue();

        mCpuUsageLevelPaint = new Paint();
        mCpuUsedLabelPaint = new Paint();
        mCpuTotalFullCircle = new Paint();
        mCpuLevelCircle = new Paint();
        mCpuLevelHand = new Paint();

        setPresetProperties();
    }

    @Override
    public void calculateDimensions() {
        this.mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        this.mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF position) {
        Log.d(TAG, "setPosition() called with: position = [" + position + "]");
        this.mStartPosition = position;
        mComponentPadding = resources.getDimension(R.dimen.component_padding_arc);

        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x + mDrawerWidth, mStartPosition.y + mDrawerHeight);
        mRectImageFrame.set((int) mRectPosition.left + (int) mComponentPadding, (int) mRectPosition.top + (int) mComponentPadding, (int) mRectPosition.right - (int) mComponentPadding, (int) mRectPosition.bottom - (int) mComponentPadding);
        mRectImageFrameF.set(mRectImageFrame);
    }

    /**
     * Unlike the text paints, the percentage paint gets the saved selected color right away. Both
     * arcs use 3 dp strokes with round caps. The background arc is white with alpha 0x66, about 40
     * percent opaque.
     */
    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        final int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);

        mCpuUsedLabelPaint.setColor(Color.WHITE);
        mCpuUsedLabelPaint.setTextSize(10 * mPixelDensity);
        mCpuUsedLabelPaint.setAntiAlias(true);

        mCpuUsageLevelPaint.setTextSize(mediumFontSize);
        mCpuUsageLevelPaint.setColor(selectedColor);
        mCpuUsageLevelPaint.setTypeface(mFont);
        mCpuUsageLevelPaint.setAntiAlias(true);


        mCpuTotalFullCircle.setColor(Color.parseColor("#66FFFFFF"));
        mCpuTotalFullCircle.setStrokeWidth(3 * mPixelDensity);
        mCpuTotalFullCircle.setStyle(Paint.Style.STROKE);
        mCpuTotalFullCircle.setStrokeCap(Paint.Cap.ROUND);
        mCpuTotalFullCircle.setAntiAlias(true);

        mCpuLevelCircle.setColor(Color.WHITE);
        mCpuLevelCircle.setStrokeWidth(3 * mPixelDensity);
        mCpuLevelCircle.setStyle(Paint.Style.STROKE);
        mCpuLevelCircle.setStrokeCap(Paint.Cap.ROUND);
        mCpuLevelCircle.setAntiAlias(true);

        mCpuLevelHand.setAntiAlias(true);
        // Dithering and bitmap filtering smooth the hand's edges once it is rotated.
        mCpuLevelHand.setFlags(mCpuLevelHand.getFlags() | Paint.DITHER_FLAG);
        mCpuLevelHand.setFilterBitmap(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        String presetName = mSmartDrawer.getConfigData().getSelectedPreset().mPresetName;
        switch (presetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }

    }

    private void drawPreset1(Canvas canvas) {

        // Bounds are set before each draw because setPosition can move the frame.
        cpuLinesDrawable.setBounds(mRectImageFrame);
        cpuLinesDrawable.draw(canvas);

        // Angles run clockwise from 3 o'clock, so starting at -200 and sweeping 220 ends at +20.
        // This leaves a 140 degree gap at the bottom, and the arc's midpoint is at -90, straight
        // up.
        canvas.drawArc(mRectImageFrameF, -200, 220, false, mCpuTotalFullCircle);

        // Example: 50 percent gives 110 degrees, which reaches the top, and 100 percent fills all
        // 220.
        float arcLevel = (220 * (mCpuUsage / 100));

        canvas.drawArc(mRectImageFrameF, -200, arcLevel, false, mCpuLevelCircle);

        String cpuUsageString = CPUUtils.getFormattedCpuValue(mCpuUsage);

        float halfUsageCpuLabelText = mCpuUsageLevelPaint.measureText(cpuUsageString) / 2f;
        float halfCpuLabelText = mCpuUsedLabelPaint.measureText(mCpuText) / 2f;
        float halfCpuUsageLabelText = mCpuUsedLabelPaint.measureText(mCpuUsedText) / 2f;
        // Ascent is negative, so the CPU label's baseline sits above the frame's top edge.
        canvas.drawText(mCpuText, mRectImageFrameF.centerX() - halfCpuLabelText, mRectImageFrame.top + mCpuUsedLabelPaint.ascent(), mCpuUsedLabelPaint);
        canvas.drawText(mCpuUsedText, mRectImageFrameF.centerX() - halfCpuUsageLabelText, mRectImageFrame.bottom, mCpuUsedLabelPaint);
        // The percentage sits below the used label: it is shifted left by 5 dp and placed below
        // the frame bottom by the label descent plus 10 dp.
        canvas.drawText(cpuUsageString + "%", mRectImageFrameF.centerX() - halfUsageCpuLabelText - 5 * mPixelDensity, mRectImageFrame.bottom + mCpuUsedLabelPaint.descent() + 10 * mPixelDensity, mCpuUsageLevelPaint);

        matrix.reset();
        // With pre-operations, the rotation about the bitmap centre is applied in bitmap space
        // first, and the translation then centres the bitmap on the frame. The halves use integer
        // division.
        matrix.preTranslate(mRectImageFrame.centerX() - cpuHandBitmap.getWidth() / 2, mRectImageFrame.centerY() - cpuHandBitmap.getHeight() / 2);
        // 0 percent gives -110 degrees, 50 gives 0 and 100 gives +110, matching the arc's start,
        // top and end.
        float handRotation = (-(50 - mCpuUsage) / 100) * 220;
        matrix.preRotate(handRotation, cpuHandBitmap.getWidth() / 2, cpuHandBitmap.getHeight() / 2);
        canvas.drawBitmap(cpuHandBitmap, matrix, mCpuLevelHand);
    }


    @Override
    public String getType() {
        return "CPU";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only becoming visible resamples and redraws; hiding does nothing.
        if (visible) {
            this.mCpuUsage = CPUUtils.getCpuValue();
            mSmartDrawer.markForDraw();
        }

    }

    @Override
    public float getHeight() {
        return mDrawerHeight;
    }

    @Override
    public float getWidth() {
        return mDrawerWidth;
    }

    @Override
    public void onDestroy() {
        // drawPreset1 and onSettingDataChanges both use these paints, so neither may run after
        // this.
        mCpuUsageLevelPaint = null;
        mCpuUsedLabelPaint = null;
    }

    @Override
    public void checkForDraw() {
        long now = System.currentTimeMillis();
        // The throttle runs on wall-clock time: a sample is taken only when more than 2000 ms have
        // passed since the last one. The redraw is requested before the new value is read.
        if (now - lastCpuUpdate > TIME_TO_UPDATE_CPU) {
            lastCpuUpdate = System.currentTimeMillis();
            mSmartDrawer.markForDraw();
            this.mCpuUsage = CPUUtils.getCpuValue();
        }
    }

    @Override
    public void onSettingDataChanges(String key) {
        // The key is ignored; any setting change re-reads the saved color for the percentage text.
        final int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mCpuUsageLevelPaint.setColor(selectedColor);
    }

    @Override
    public RectF getShape() {
        return mRectPosition;
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }
}
