/*
 * Draws a running tile with an icon inside a padded frame, a white label above it, and today's
 * running value centred at the tile's bottom edge. The value comes from the fitness summary in
 * SmartDrawer's config data and is formatted by TimeUtil. Every onDraw first calls
 * GoogleFitChecker.checkForFitnessData, then draws the layout of the selected preset. The tile's
 * bounds are kept as a float RectF, while the icon frame is truncated to whole pixels.
 * calculateDimensions has to run before setPosition, and setPosition before onDraw; this class
 * requests a redraw only when the tile becomes visible.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.fit.model.FitnessDataSummary;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;
import com.quavilio.wallpapers.smart.util.TimeUtil;

public class RunningDrawer implements Drawer {

    private static final String TAG = "RunningDrawer";

    private PointF mStartPosition;

    private Resources resources;
    private Paint mRunningLabelPaint;
    private Paint mRunningValuePaint;
    /**
     * Half the label width, used to centre the left-aligned label.
     */
    private float halfRunningLabelText;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;

    private float mDrawerWidth;
    private float mDrawerHeight;
    private float mPixelDensity;
    private float mComponentPadding;
    /**
     * Float bounds kept without truncation, unlike the icon frame below.
     */
    private RectF mRectPosition = new RectF();//position of drawer
    private Rect mRectImageFrame = new Rect();//position of running image

    private Typeface mFont;
    private Typeface mFontBold;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;
    private String mRunnignText;

    private SmartDrawer mSmartDrawer;
    private Drawable mRunningDrawable;
    /**
     * Today's running value, 0 when no summary is available; formattedValue holds its text form.
     */
    private float value;
    private String formattedValue;

    public RunningDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "RunningDrawer: ");
        mSmartDrawer = smartDrawer;
        resources = smartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mRunnignText = resources.getString(R.string.component_running_text);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);
        mRunningDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_running);
        mRunningLabelPaint = new Paint();
        mRunningValuePaint = new Paint();
        // Runs last because it configures the two paints just created.
        setPresetProperties();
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
        // Measured with the label paint sized by setPresetProperties in the constructor; the label
        // text is fixed.
        halfRunningLabelText = mRunningLabelPaint.measureText(mRunnignText) / 2;
        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        mRectPosition.set(
                mStartPosition.x,
                mStartPosition.y,
                mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);
        // Each float edge is truncated first and then the truncated padding is applied; a left
        // edge of 10.7 with padding 8.6 becomes 10 + 8 = 18.
        mRectImageFrame.set((int) mRectPosition.left + (int) mComponentPadding,
                (int) mRectPosition.top + (int) mComponentPadding,
                (int) mRectPosition.right - (int) mComponentPadding,
                (int) mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);
        mRunningLabelPaint.setTextSize(smallFontSize);
        mRunningLabelPaint.setColor(Color.WHITE);
        mRunningLabelPaint.setTypeface(mFont);
        mRunningLabelPaint.setAntiAlias(true);
        // The value uses the large size and the selected colour, while the label is small and
        // white.
        mRunningValuePaint.setTextSize(highFontSize);
        mRunningValuePaint.setColor(selectedColor);
        mRunningValuePaint.setTypeface(mFont);
        mRunningValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Runs on every frame before the preset check, so it runs even for presets that draw
        // nothing.
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());

        // Only "preset_1" has a layout; any other name draws nothing.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        //Running icon
        mRunningDrawable.setBounds(mRectImageFrame);
        mRunningDrawable.draw(canvas);
        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData().getFitnessDataSummary();
        // A null summary, or one without today's data, shows 0 instead of failing.
        if (fitnessDataSummary != null && fitnessDataSummary.hasTodaySummaryData()) {
            value = fitnessDataSummary.getTodayDataSummary().getRunningActivityValue();

        } else value = 0;
        // The cast drops the fraction, so 125.9 is formatted as 125.
        formattedValue = TimeUtil.formatTimeUnit((long) value);
        // Measured every frame because the text width changes with the value. The label's baseline
        // is raised above the frame top by the ascent. The value's baseline is one descent below
        // the tile's bottom edge rather than the frame's.
        float runningValueHalfLength = mRunningValuePaint.measureText(formattedValue) / 2;
        //Draw running label
        canvas.drawText(
                mRunnignText,
                mRectPosition.centerX() - halfRunningLabelText,
                mRectImageFrame.top + mRunningLabelPaint.ascent(),
                mRunningLabelPaint);
        //Draw running value
        canvas.drawText(
                formattedValue,
                mRectPosition.centerX() - runningValueHalfLength,
                mRectPosition.bottom + mRunningValuePaint.descent(),
                mRunningValuePaint
        );
    }

    @Override
    public String getType() {
        return "RUNNING";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // The only place this tile asks for a redraw; hiding does nothing.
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

    }

    /**
     * Empty: nothing is polled, because the running value is read during each draw.
     */
    @Override
    public void checkForDraw() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        // Any key recolours only the value; the label and fonts are left as they were.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mRunningValuePaint.setColor(selectedColor);


    }

    @Override
    public RectF getShape() {
        // Returns the drawer's own RectF, not a copy, so a caller that changes it moves the stored
        // bounds.
        return mRectPosition;
    }

    @Override
    public PointF getPosition() {
        // Returns the PointF given to setPosition.
        return mStartPosition;
    }
}
