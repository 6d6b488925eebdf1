/*
 * Draws a distance tile: a distance icon inset inside a fixed-size rectangle, a small white
 * caption above it, today's distance below it in the selected color, and the unit name under that.
 * The distance comes from the fitness summary in the shared config data, and each draw first asks
 * GoogleFitChecker whether a fresh fitness fetch is due. The host must call calculateDimensions
 * before setPosition, because setPosition builds both rectangles from the width and height that
 * call loads. Paints and fonts are fixed at construction, except the value color, which
 * onSettingDataChanges refreshes.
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
import com.quavilio.wallpapers.smart.util.DistanceUtil;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

public class DistanceDrawer implements Drawer {

    private static final String TAG = "DistanceDrawer";

    private float mDrawerHeight;

    private float mDrawerWidth;

    private float mComponentPadding;

    private PointF mStartPosition;

    private RectF mRectPosition = new RectF();

    /**
     * Integer bounds for the icon, because Drawable.setBounds takes a Rect. It is filled in
     * setPosition.
     */
    private Rect mRectImageFrame = new Rect();

    private String milesText;

    private String kmText;

    private String mDistanceText;

    private String formattedValue;

    private String distanceUnitText;

    /**
     * Half the caption width, cached in setPosition so that each draw can center the caption
     * without measuring it again.
     */
    private float halfDistanceLabelText;

    private float value;

    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    private SmartDrawer mSmartDrawer;

    private float mPixelDensity;

    private Typeface mFont, mFontBold;

    private Resources resources;

    private Drawable mDistanceDrawable;

    private Paint mDistanceLabelPaint, mDistanceValuePaint;

    private float smallFontSize;

    private float mediumFontSize;

    private float highFontSize;

    /**
     * Loads strings, font sizes and the icon from resources, then styles the paints. Both paints
     * must exist before setPresetProperties runs, because it configures them.
     */
    public DistanceDrawer(SmartDrawer pSmartDrawer) {
        Log.d(TAG, "DistanceDrawer: ");
        mSmartDrawer = pSmartDrawer;
        resources = mSmartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;

        mDistanceText = resources.getString(R.string.component_distance_text);
        kmText = resources.getString(R.string.component_distance_kilometers);
        milesText = resources.getString(R.string.component_distance_miles_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mDistanceDrawable = AppCompatDrawableManager.get()
                .getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_distance);
        mDistanceLabelPaint = new Paint();
        mDistanceValuePaint = new Paint();
        setPresetProperties();
    }

    @Override
    public void calculateDimensions() {
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF pPosition) {
        Log.d(TAG, "setPosition() called with: position = [" + pPosition + "]");
        mStartPosition = pPosition;
        halfDistanceLabelText = mDistanceLabelPaint.measureText(mDistanceText) / 2;
        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        // Uses mDrawerWidth and mDrawerHeight, which stay 0 until calculateDimensions has run.
        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);
        // Each coordinate is cut to an int before the padding is added or taken away. With a start
        // of (100.6, 40.2), a width and height of 120 and padding 10.5, the drawer rect is (100.6,
        // 40.2, 220.6, 160.2) and the icon frame becomes (110, 50, 210, 150).
        mRectImageFrame.set((int) mRectPosition.left + (int) mComponentPadding, (int)
                mRectPosition.top + (int) mComponentPadding, (int) mRectPosition.right - (int)
                mComponentPadding, (int) mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        // Preset fonts load from the assets folder under fonts/, using the file names held in the
        // selected preset.
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" +
                preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" +
                preset.mFontBold);
        // The 8 is in dp, so a density-2.0 screen gets 16px caption text, not a dimension resource
        // size.
        mDistanceLabelPaint.setTextSize(8 * mPixelDensity);
        mDistanceLabelPaint.setColor(Color.WHITE);
        mDistanceLabelPaint.setTypeface(mFont);
        mDistanceLabelPaint.setAntiAlias(true);

        mDistanceValuePaint.setTextSize(highFontSize);
        mDistanceValuePaint.setColor(selectedColor);
        mDistanceValuePaint.setTypeface(mFont);
        mDistanceValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas pCanvas) {
        // Runs the throttled fitness refresh check on every draw, before the summary is read
        // below.
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());
        // Only preset_1 has a layout. Any other preset name draws nothing.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(pCanvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {

        mDistanceDrawable.setBounds(mRectImageFrame);
        mDistanceDrawable.draw(canvas);
        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData()
                .getFitnessDataSummary();
        // A missing summary, or one with no data for today, shows 0 instead of failing.
        if (fitnessDataSummary != null && fitnessDataSummary.hasTodaySummaryData()) {
            value = fitnessDataSummary.getTodayDataSummary().getDistance();
        } else {
            value = 0;
        }
        String distanceUnit = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(),
                "google_fit_distance_unit", "km");
        // Any stored unit other than exactly "km" falls through to miles.
        boolean distanceInKm = "km".equals(distanceUnit);
        value = distanceInKm ? DistanceUtil.convertDistanceInKm(value) : DistanceUtil
                .convertDistanceInMiles(value);
        // Uses the float's string form, so a whole distance such as 3.0f shows as "3.0".
        formattedValue = value + "";
        distanceUnitText = distanceInKm ? kmText : milesText;

        float distanceValueHalfLength = mDistanceValuePaint.measureText(formattedValue) / 2;
        // Measured with the label paint, the paint that draws the unit.
        float distanceUnitHalfLength = mDistanceLabelPaint.measureText(distanceUnitText) / 2;

        // Centers by subtracting half the measured width from the drawer's center. Ascent is
        // negative, so the caption baseline sits above the icon frame's top.
        canvas.drawText(mDistanceText, mRectPosition.centerX() -
                halfDistanceLabelText, mRectImageFrame.top + mDistanceLabelPaint
                .ascent(), mDistanceLabelPaint);

        // The value baseline goes below the drawer rect's bottom edge by the value paint's
        // descent, and the unit line follows 13dp further down.
        canvas.drawText(formattedValue, mRectPosition.centerX() -
                distanceValueHalfLength, mRectPosition.bottom + mDistanceValuePaint
                .descent(), mDistanceValuePaint);

        canvas.drawText(distanceUnitText, mRectPosition.centerX() -
                        distanceUnitHalfLength, mRectPosition.bottom + mDistanceValuePaint
                        .descent() + (13 * mPixelDensity),
                mDistanceLabelPaint);
    }

    @Override
    public String getType() {
        return "DISTANCE";
    }

    @Override
    public void onVisibilityChanged(boolean pVisible) {
        // Only becoming visible asks for a redraw; the distance is read again during that draw.
        if (pVisible)
            mSmartDrawer.markForDraw();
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

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        // Reads the color again whatever the key is. Only the value paint uses it, so the caption
        // and unit stay white.
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        mDistanceValuePaint.setColor(selectedColor);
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
