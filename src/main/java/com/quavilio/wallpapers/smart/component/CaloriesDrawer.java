/*
 * Draws a calories tile: an icon inset inside a fixed-size area, a white label above it and, below
 * it, today's calories from the shared fitness summary. calculateDimensions must run before
 * setPosition, which builds the area as a float rectangle and the icon frame as an int one from
 * the stored size. Each onDraw first calls GoogleFitChecker.checkForFitnessData and then draws
 * only for the preset named preset_1. The summary is read again on every frame, so the shown value
 * follows whatever the config data holds at that moment.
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

public class CaloriesDrawer implements Drawer {
    private static final String TAG = "CaloriesDrawer";

    // Calories value
    private String value;

    // Font sizes
    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    private float mComponentPadding;

    // Resource provider
    private Resources resources;

    // Text values
    private String mCaloriesText;
    private float halfCaloriesLabelText;

    // The drawer width and the drawer height
    private float mDrawerWidth;
    private float mDrawerHeight;

    // The position of the drawer's upper left corner
    private PointF mStartPosition;

    // The rectangles represent the position of the drawer on the canvas
    // and the position of the image
    private RectF mRectPosition = new RectF();
    /**
     * Kept as an integer rectangle because Drawable.setBounds takes a Rect; its edges are derived
     * from the float area in setPosition.
     */
    private Rect mRectImageFrame = new Rect();

    // Drawables
    private Drawable mCaloriesDrawable;

    // The label and value paints
    private Paint mCaloriesLabelPaint;
    private Paint mCaloriesValuePaint;

    // Font types
    private Typeface mFont;
    private Typeface mFontBold;

    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    // Manager class for the screen
    private SmartDrawer mSmartDrawer;

    // Screen pixel density
    private float mPixelDensity;



    public CaloriesDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "CaloriesDrawer: ");
        mSmartDrawer = smartDrawer;
        resources = mSmartDrawer.getmContext().getResources();

        // Obtain the screen's pixel density
        mPixelDensity = resources.getDisplayMetrics().density;

        mCaloriesText = resources.getString(R.string.component_calories_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);

        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);

        highFontSize = resources.getDimension(R.dimen.font_size_high);


        // Get the icon
        mCaloriesDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_calories);

        // Initialize the paint
        mCaloriesLabelPaint = new Paint();

        mCaloriesValuePaint = new Paint();

        setPresetProperties();
    }

    @Override
    public void calculateDimensions() {
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    // Initialize the drawer's position
    @Override
    public void setPosition(PointF position) {
        Log.d(TAG, "setPosition() called with: position = [" + position + "]");
        // Keep the (x, y) position of the drawer
        mStartPosition = position;

        halfCaloriesLabelText = mCaloriesLabelPaint.measureText(mCaloriesText) / 2;

        // The area's edges and the padding are each cast to int before being combined, so the
        // frame is the area shrunk on all four sides: a left of 10.7 with a padding of 8.4 gives
        // 10 + 8 = 18.
        mComponentPadding = resources.getDimension(R.dimen.component_padding);

        // Set the x and y position of the entire drawer's area
        mRectPosition.set(
                mStartPosition.x,
                mStartPosition.y,
                mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);


        // Set the x and y position of the icon's rectangle area
        mRectImageFrame.set(
                (int) mRectPosition.left + (int) mComponentPadding,
                (int) mRectPosition.top + (int) mComponentPadding,
                (int) mRectPosition.right - (int) mComponentPadding,
                (int) mRectPosition.bottom - (int) mComponentPadding);
    }

    /**
     * Loads both typefaces from assets under fonts/ using the selected preset's file names. It
     * then styles the label white at the small size and the value in the selected color at the
     * large size.
     */
    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);

        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        mCaloriesLabelPaint.setTextSize(smallFontSize);
        mCaloriesLabelPaint.setColor(Color.WHITE);
        mCaloriesLabelPaint.setTypeface(mFont);
        mCaloriesLabelPaint.setAntiAlias(true);

        mCaloriesValuePaint.setTextSize(highFontSize);
        mCaloriesValuePaint.setColor(selectedColor);
        mCaloriesValuePaint.setTypeface(mFont);
        mCaloriesValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Runs on every frame, before the preset check, so it runs even when the preset draws
        // nothing.
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());

        String presetName = mSmartDrawer.getConfigData().getSelectedPreset().mPresetName;

        // Only preset_1 has a layout; other preset names leave the tile blank.
        switch (presetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    /**
     * The label baseline is the frame top plus the negative ascent, which places the label above
     * the icon. The value baseline is the area bottom plus the descent, which places it below the
     * area. Each text is centered by subtracting half its measured width from the area's center x.
     */
    private void drawPreset1(Canvas canvas) {
        // draw the icon
        mCaloriesDrawable.setBounds(mRectImageFrame);
        mCaloriesDrawable.draw(canvas);

        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData().getFitnessDataSummary();

        // Falls back to "0" when there is no summary or it has no data for today.
        if (fitnessDataSummary != null && fitnessDataSummary.hasTodaySummaryData())
            value = fitnessDataSummary.getTodayDataSummary().getFormattedCalories();
        else
            value = "0";

        // determine how to align the text
        float caloriesValueHalfLength = mCaloriesValuePaint.measureText(value) / 2;

        // draw texts
        canvas.drawText(
                mCaloriesText,
                mRectPosition.centerX() - halfCaloriesLabelText,
                mRectImageFrame.top + mCaloriesLabelPaint.ascent(),
                mCaloriesLabelPaint);

        // The value's width is measured on every frame because the text can change between frames,
        // while the label's half width is cached in setPosition.
        canvas.drawText(
                value,
                mRectPosition.centerX() - caloriesValueHalfLength,
                mRectPosition.bottom + mCaloriesValuePaint.descent(),
                mCaloriesValuePaint);
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public String getType() {
        return "CALORIES";
    }

    // Callback when either the drawer becomes visible (on)
    // or invisible (off)
    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only a change to visible requests a redraw; the value itself is read during the next
        // draw.
        if (visible) {
            mSmartDrawer.markForDraw();
        }
    }

    // Nothing to release
    @Override
    public void onDestroy() {

    }

    @Override
    public void onSettingDataChanges(String key) {

        // Any key rereads the color and applies it to the value paint only; the white label is
        // unaffected.
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);

        mCaloriesValuePaint.setColor(selectedColor);
    }

    // Getters for the drawer's width and height
    @Override
    public float getHeight() {
        return mDrawerHeight;
    }

    @Override
    public float getWidth() {
        return mDrawerWidth;
    }

    // Getters for the drawer's current position
    @Override
    public PointF getPosition() {
        return mStartPosition;
    }

    /**
     * Returns the drawer's own RectF rather than a copy, so a caller that changes it also changes
     * the area used for drawing, until the next setPosition.
     */
    @Override
    public RectF getShape() {
        return mRectPosition;
    }
}
