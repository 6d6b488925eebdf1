/*
 * Shows RAM usage as a ring: a translucent full circle, a white arc that sweeps clockwise from the
 * top in proportion to used over total memory, a rounded percentage with a small percent sign, and
 * a label above the ring. Total memory is read once at construction. Used memory is sampled at
 * construction, when the drawer becomes visible, and in checkForDraw at most every five seconds,
 * which also asks the shared SmartDrawer for a redraw. As in the other drawers,
 * calculateDimensions must run before setPosition, which builds the rectangles from its width and
 * height.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.MemoryUtils;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import java.util.concurrent.TimeUnit;

/**
 * Draw Memory info of Phone by drawing a circle
 */
public class MemoryUsageDrawer implements Drawer {

    private static final String TAG = "MemoryUsageDrawer";

    /**
     * The shortest gap allowed between the usage samples that checkForDraw takes.
     */
    private static final long TIME_TO_UPDATE_MEMORY = TimeUnit.SECONDS.toMillis(5);

    /**
     * Starts at 0, so the first checkForDraw always takes a sample and asks for a redraw.
     */
    private long lastMemoryUpdate = 0;

    private float mDrawerHeight;

    private float mDrawerWidth;

    private float mArcHeight;

    private float mArcWidth;

    private float mComponentPadding;

    private String mMemoryText;

    private PointF mStartPosition;

    private RectF mRectPosition = new RectF();

    private RectF mRectImageFrame = new RectF();

    private long mUsageMemorySize;

    /**
     * Read once in the constructor. The used size next to it is refreshed on visibility and by
     * checkForDraw.
     */
    private long mTotalMemorySize;

    private SmartDrawer mSmartDrawer;

    private float mPixelDensity;

    private Typeface mFont, mFontBold;

    private Resources resources;

    private Paint mMemoryLevelTextPaint;

    private Paint mMemoryLevelPercentagePaint;

    private Paint mMemoryTotalFullCircle;

    private Paint mMemoryLevelCircle;

    private float smallFontSize;

    private float mediumFontSize;

    private float highFontSize;

    private String mUsedText;

    private String mFreeText;

    private Paint mRectFreeUsageMemRect;

    private Paint mRectUsageMemRect;

    private MemoryUtils memoryUtils;


    /**
     * Takes an initial usage sample so that the first draw has numbers before any checkForDraw
     * call.
     */
    public MemoryUsageDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "MemoryUsageDrawer: ");
        mSmartDrawer = smartDrawer;
        resources = mSmartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mArcHeight = resources.getDimension(R.dimen.battery_level_arc_height);
        mArcWidth = resources.getDimension(R.dimen.battery_level_arc_width);
        mMemoryText = resources.getString(R.string.component_memory_ram_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        memoryUtils = new MemoryUtils(mSmartDrawer.getmContext());
        mTotalMemorySize = memoryUtils.getTotalMemory();
        mUsageMemorySize = memoryUtils.getUsedMemorySize();

        mMemoryLevelTextPaint = new Paint();
        mMemoryLevelPercentagePaint = new Paint();
        mMemoryTotalFullCircle = new Paint();
        mMemoryLevelCircle = new Paint();
        mRectUsageMemRect = new Paint();
        mRectFreeUsageMemRect = new Paint();

        setPresetProperties();
        mFreeText = mSmartDrawer.getmContext().getString(R.string.component_memory_free);
        mUsedText = mSmartDrawer.getmContext().getString(R.string.component_memory_used);
    }

    @Override
    public void calculateDimensions() {
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF position) {
        Log.d(TAG, "setPosition() called with: position = [" + position + "]");
        mStartPosition = position;
        mComponentPadding = resources.getDimension(R.dimen.component_padding_arc);
        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);
        // Insets the drawer rect by the arc padding, then moves both top and bottom down by 6dp,
        // so the ring keeps the inset height but sits lower. With rect (0, 0, 120, 120), padding
        // 10 and density 2, the frame is (10, 22, 110, 122).
        mRectImageFrame.set(mRectPosition.left + mComponentPadding, mRectPosition.top +
                mComponentPadding + (6 * mPixelDensity), mRectPosition.right -
                mComponentPadding, mRectPosition.bottom - mComponentPadding + (6 * mPixelDensity));
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" +
                preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" +
                preset.mFontBold);
        mMemoryLevelTextPaint.setTextSize(highFontSize);
        mMemoryLevelTextPaint.setColor(selectedColor);
        mMemoryLevelTextPaint.setTypeface(mFont);
        mMemoryLevelTextPaint.setAntiAlias(true);

        mMemoryLevelPercentagePaint.setTextSize(smallFontSize);
        mMemoryLevelPercentagePaint.setColor(Color.WHITE);
        mMemoryLevelPercentagePaint.setTypeface(mFont);
        mMemoryLevelPercentagePaint.setAntiAlias(true);

        // The translucent white track behind the usage arc. Both strokes are 3dp wide.
        mMemoryTotalFullCircle.setColor(Color.parseColor("#66FFFFFF"));
        mMemoryTotalFullCircle.setStrokeWidth(3 * mPixelDensity);
        mMemoryTotalFullCircle.setStyle(Paint.Style.STROKE);
        mMemoryTotalFullCircle.setAntiAlias(true);

        mMemoryLevelCircle.setColor(Color.WHITE);
        mMemoryLevelCircle.setStrokeWidth(3 * mPixelDensity);
        mMemoryLevelCircle.setStyle(Paint.Style.STROKE);
        // Only the usage arc gets round caps.
        mMemoryLevelCircle.setStrokeCap(Paint.Cap.ROUND);
        mMemoryLevelCircle.setAntiAlias(true);

        mRectUsageMemRect = new Paint();
        mRectUsageMemRect.setAntiAlias(true);
        mRectUsageMemRect.setColor(Color.WHITE);

        mRectFreeUsageMemRect = new Paint();
        mRectFreeUsageMemRect.setAntiAlias(true);
        mRectFreeUsageMemRect.setColor(Color.GRAY);
    }

    @Override
    public void onDraw(Canvas pCanvas) {
        // Always uses the preset_1 layout, whatever preset is selected.
        drawPreset1(pCanvas);
    }

    private void drawPreset1(Canvas pCanvas) {
        // The full 360-degree track is drawn first, so the usage arc is painted over it.
        pCanvas.drawArc(mRectImageFrame, 0, 360, false, mMemoryTotalFullCircle);
        // Float division. With 1.5 GB used of 4 GB the fraction is 0.375, so the arc sweeps 135
        // degrees clockwise from 12 o'clock (-90). The text reads 38, because %.0f rounds 37.5
        // half up.
        float usedMemoryFraction = (float) mUsageMemorySize / mTotalMemorySize;
        pCanvas.drawArc(mRectImageFrame, -90, (360 * usedMemoryFraction), false,
                mMemoryLevelCircle);
        String usageMemoryLevel = String.format("%.0f", (usedMemoryFraction * 100));
        float halfOfNumber = mMemoryLevelTextPaint.measureText(usageMemoryLevel) / 2;
        float halfMemoryLabelText = mMemoryLevelPercentagePaint.measureText(mMemoryText) / 2;

        // The number is moved 5dp left of center, and the percent sign starts 2dp before the
        // number's unshifted right edge, which leaves a 3dp gap between them. Both share a
        // baseline 2dp below the frame center plus the large paint's descent.
        pCanvas.drawText(usageMemoryLevel, mRectPosition.centerX() - halfOfNumber - (5 *
                mPixelDensity), mRectImageFrame.centerY() + (mMemoryLevelTextPaint
                .descent()) + (2 * mPixelDensity), mMemoryLevelTextPaint);

        pCanvas.drawText("%", mRectPosition.centerX() + halfOfNumber - (2 * mPixelDensity),
                mRectImageFrame.centerY() + mMemoryLevelTextPaint.descent() + (2 * mPixelDensity),
                mMemoryLevelPercentagePaint);
        // Ascent is negative, so the label baseline sits above the ring frame's top by the label's
        // ascent plus another 6dp.
        pCanvas.drawText(mMemoryText, mRectPosition.centerX() - halfMemoryLabelText, mRectImageFrame.top
                + (mMemoryLevelPercentagePaint.ascent() - (6 * mPixelDensity)),
                mMemoryLevelPercentagePaint);

    }

    @Override
    public String getType() {
        return "MEMORY";
    }

    @Override
    public void onVisibilityChanged(boolean pVisible) {
        if (pVisible) {
            // Takes a fresh usage sample before asking for a redraw, so a wallpaper that comes
            // back into view shows current usage.
            mUsageMemorySize = memoryUtils.getUsedMemorySize();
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
        // After this, onDraw and onSettingDataChanges must not be called, because both use these
        // paints.
        mMemoryLevelTextPaint = null;
        mMemoryLevelPercentagePaint = null;
        mMemoryTotalFullCircle = null;
        mMemoryLevelCircle = null;
    }

    @Override
    public void checkForDraw() {
        long now = System.currentTimeMillis();
        // Samples at most once every 5 s. Between samples, this drawer marks nothing for redraw.
        boolean updateMemory = (now - lastMemoryUpdate > TIME_TO_UPDATE_MEMORY);
        if (updateMemory) {
            mSmartDrawer.markForDraw();
            lastMemoryUpdate = System.currentTimeMillis();
            mUsageMemorySize = memoryUtils.getUsedMemorySize();
        }
    }

    @Override
    public void onSettingDataChanges(String pKey) {
        // Only the percentage number takes the selected color. The arcs, percent sign and label
        // keep their fixed colors.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        mMemoryLevelTextPaint.setColor(selectedColor);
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
