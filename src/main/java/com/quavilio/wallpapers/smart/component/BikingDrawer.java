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

/**
 * Drawer that shows today's biking activity. The icon fills the padded drawer area, the label sits
 * above it and the formatted time below it.
 */
public class BikingDrawer implements Drawer {
    private static final String TAG = "BikingDrawer";

    // Biking activity value
    private float value;

    // The formatted biking value
    private String formattedValue;

    // Font sizes
    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    private float mComponentPadding;

    // Resource provider
    private Resources resources;

    // Text values
    private String mBikingText;
    private float halfBikingLabelText;

    // The drawer width and the drawer height
    private float mDrawerWidth;
    private float mDrawerHeight;

    // The position of the drawer's upper left corner
    private PointF mStartPosition;

    // The rectangles represent the position of the drawer on the canvas
    // and the position of the image
    private Rect mRectPosition = new Rect();
    private Rect mRectImageFrame = new Rect();

    // Drawables
    private Drawable mBikingDrawable;

    // The label and value paints
    private Paint mBikingLabelPaint;
    private Paint mBikingValuePaint;

    // Font types
    private Typeface mFont;
    private Typeface mFontBold;

    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    // Manager class for the screen
    private SmartDrawer mSmartDrawer;

    // Screen pixel density
    private float mPixelDensity;

    // For the tap detection
    private final float mTouchRadius;

    /**
     * The paints are created before setPresetProperties() runs, because it configures them. The
     * font sizes it applies must already be loaded above.
     */
    public BikingDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "BikingDrawer: ");
        mSmartDrawer = smartDrawer;
        resources = mSmartDrawer.getmContext().getResources();

        // Obtain the screen's pixel density and the radius of the touch circle
        mPixelDensity = resources.getDisplayMetrics().density;
        mTouchRadius = resources.getDimension(R.dimen.touch_radius);
        mBikingText = resources.getString(R.string.component_biking_text);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);

        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);

        highFontSize = resources.getDimension(R.dimen.font_size_high);

        // Get the icon
        mBikingDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_biking);

        // Initialize the paint
        mBikingLabelPaint = new Paint();

        mBikingValuePaint = new Paint();

        setPresetProperties();
    }

    @Override
    public void calculateDimensions() {
        // Must run before setPosition(), which builds both rectangles from these sizes. Until then
        // both are 0 and the rectangles collapse to the start point.
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF position) {
        Log.d(TAG, "setPosition() called with: position = [" + position + "]");
        // Keep the (x, y) position of the drawer
        mStartPosition = position;

        // Measured with the label paint's current text size and font, so setPresetProperties()
        // must have run first.
        halfBikingLabelText = mBikingLabelPaint.measureText(mBikingText) / 2;

        mComponentPadding = resources.getDimension(R.dimen.component_padding);

        // The int casts truncate toward zero. For example, x = 10.7 with a width of 100.5 gives left
        // 10 and right 111.
        mRectPosition.set(
                (int) mStartPosition.x,
                (int) mStartPosition.y,
                (int) (mStartPosition.x + mDrawerWidth),
                (int) (mStartPosition.y + mDrawerHeight));

        // The icon frame is inset by the padding on all four sides, with the padding truncated:
        // 8.6 px insets by 8.
        mRectImageFrame.set(
                mRectPosition.left + (int) mComponentPadding,
                mRectPosition.top + (int) mComponentPadding,
                mRectPosition.right - (int) mComponentPadding,
                mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);

        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        mBikingLabelPaint.setTextSize(smallFontSize);
        mBikingLabelPaint.setColor(Color.WHITE);
        mBikingLabelPaint.setTypeface(mFont);
        mBikingLabelPaint.setAntiAlias(true);

        mBikingValuePaint.setTextSize(highFontSize);
        mBikingValuePaint.setColor(selectedColor);
        mBikingValuePaint.setTypeface(mFont);
        mBikingValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());

        String presetName = mSmartDrawer.getConfigData().getSelectedPreset().mPresetName;

        // Only "preset_1" draws anything. Any other preset name leaves the drawer blank, and a
        // null name throws NullPointerException.
        switch (presetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        // draw the icon
        mBikingDrawable.setBounds(mRectImageFrame);
        mBikingDrawable.draw(canvas);

        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData().getFitnessDataSummary();

        // With no summary, or no data for today, the value shows as 0.
        if (fitnessDataSummary != null && fitnessDataSummary.hasTodaySummaryData()) {
            value = fitnessDataSummary.getTodayDataSummary().getBikingActivityValue();
        } else {
            value =0;
        }
        // The cast drops any fraction before formatting, so 59.9 becomes 59.
        formattedValue = TimeUtil.formatTimeUnit((long) value);

        // determine how to align the text
        float bikingValueHalfLength = mBikingValuePaint.measureText(formattedValue) / 2;

        // draw texts
        canvas.drawText(
                mBikingText,
                mRectPosition.centerX() - halfBikingLabelText,
                mRectImageFrame.top + mBikingLabelPaint.ascent(),
                mBikingLabelPaint);

        // The label baseline is the frame top plus ascent, which is negative, so the label sits
        // above the icon: top 100 and ascent -20 give a baseline of 80. The value baseline is the
        // drawer bottom plus descent, below the drawer area.
        canvas.drawText(
                formattedValue,
                mRectPosition.centerX() - bikingValueHalfLength,
                mRectPosition.bottom + mBikingValuePaint.descent(),
                mBikingValuePaint);
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public String getType() {
        return "BIKING";
    }

    // Callback when either the drawer becomes visible (on)
    // or invisible (off)
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Hiding the drawer requests no redraw.
            mSmartDrawer.markForDraw();
        }
    }

    // Nothing to release
    @Override
    public void onDestroy() {

    }

    @Override
    public void onSettingDataChanges(String key) {

        // The key is ignored. Only the value paint picks up the new color, and the label stays
        // white.
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);

        mBikingValuePaint.setColor(selectedColor);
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

    @Override
    public RectF getShape() {
        // A new RectF is built on each call, so callers can change it without moving the drawer.
        return new RectF(mRectPosition);
    }
}
