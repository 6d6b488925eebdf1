/*
 * Draws the active-time tile of the wallpaper: an icon, a label above it and today's total
 * activity time below it. The constructor loads strings, font sizes and the icon, and styles the
 * paints from the selected preset. calculateDimensions must run before setPosition, which needs
 * the tile size to lay out its rectangles. onDraw then reads the fitness summary from the shared
 * SmartDrawer config on every draw, and only the preset named preset_1 produces any drawing.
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

public class ActiveTimeDrawer implements Drawer{

    private static final String TAG = "ActiveTimeDrawer";

    private SmartDrawer mSmartDrawer;

    private PointF mStartPosition;
    private float mDrawerWidth;
    private float mDrawerHeight;
    private RectF mRectPosition = new RectF();
    private Rect mRectImageFrame = new Rect();

    private Resources resources;

    private Drawable mActiveTimeDrawable;
    private String mActiveTimeText;
    private Paint mActiveTimeLabelPaint;
    private Paint mActiveTimeValuePaint;
    private float mPixelDensity;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;

    /**
     * Half the label's width in pixels, measured in setPosition and used to center the label
     * horizontally.
     */
    private float halfActiveTimeLabelText;
    private float mComponentPadding;

    private Typeface mFont;
    private Typeface mFontBold;

    private float value;
    private String formattedValue;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    public ActiveTimeDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "ActiveTimeDrawer: ");

        mSmartDrawer = smartDrawer;
        resources = mSmartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;

        mActiveTimeText = resources.getString(R.string.component_active_time_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mActiveTimeDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_active_time);
        mActiveTimeLabelPaint = new Paint();
        mActiveTimeValuePaint = new Paint();

        // Paints must be styled here, before setPosition measures the label, because the measured
        // width depends on the text size and typeface set here.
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
        halfActiveTimeLabelText = mActiveTimeLabelPaint.measureText(mActiveTimeText) / 2;

        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        // Tile bounds run from the start point by the standard width and height; for example,
        // start (100, 200) with a 120 by 120 tile gives (100, 200, 220, 320).
        mRectPosition.set(mStartPosition.x,mStartPosition.y,
                mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);


        // Icon frame is the tile inset by the padding on every side, with each edge truncated to
        // int; with padding 8 the tile above gives (108, 208, 212, 312).
        mRectImageFrame.set(((int) mRectPosition.left) + (int)mComponentPadding,
                ((int) mRectPosition.top) + (int)mComponentPadding,
                ((int) mRectPosition.right) - (int)mComponentPadding,
                ((int) mRectPosition.bottom) - (int) mComponentPadding);
    }

    private void setPresetProperties() {

        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();

        // Value color is read from the selected_color preference, with the default constant passed
        // as the fallback.
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(),
                "selected_color",Constants.DEFAULT_SELECTED_COLOR);

        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        mActiveTimeLabelPaint.setTextSize(smallFontSize);
        mActiveTimeLabelPaint.setColor(Color.WHITE);
        mActiveTimeLabelPaint.setTypeface(mFont);
        mActiveTimeLabelPaint.setAntiAlias(true);

        mActiveTimeValuePaint.setTextSize(highFontSize);
        mActiveTimeValuePaint.setColor(selectedColor);
        mActiveTimeValuePaint.setTypeface(mFont);
        mActiveTimeValuePaint.setAntiAlias(true);

    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(visible){
            mSmartDrawer.markForDraw();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Called on every draw, before the summary is read from the config.
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());

        // Presets other than preset_1 fall through the switch and draw nothing.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName){
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {

        mActiveTimeDrawable.setBounds(mRectImageFrame);
        mActiveTimeDrawable.draw(canvas);

        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData().getFitnessDataSummary();

        // A missing summary or a missing entry for today both count as zero active time.
        if(fitnessDataSummary != null &&
                fitnessDataSummary.getTodayDataSummary() != null) {

            value = fitnessDataSummary.getTodayDataSummary().getTotalActivityTime();

        } else {
            value = 0;
        }
        // The value is truncated to a long before formatting, so any fractional part is dropped.
        formattedValue = TimeUtil.formatTimeUnit((long)value);

        float activeTimeValueHalfLength = mActiveTimeValuePaint.measureText(formattedValue) / 2;
        // The label is centered on the tile. Ascent is negative, so adding it puts the baseline
        // above the icon frame's top by the font's ascent, which keeps the text clear of the icon.
        canvas.drawText(mActiveTimeText, mRectPosition.centerX() - halfActiveTimeLabelText, mRectImageFrame.top + mActiveTimeLabelPaint.ascent(), mActiveTimeLabelPaint);
        // The value is centered too, with its baseline one descent below the tile's bottom edge,
        // so it is drawn just outside the tile rectangle.
        canvas.drawText(formattedValue, mRectPosition.centerX()-activeTimeValueHalfLength,mRectPosition.bottom + mActiveTimeValuePaint.descent(), mActiveTimeValuePaint);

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
    public RectF getShape() {
        // Returns the live rectangle, not a copy, so a caller that changes it changes the tile's
        // recorded bounds.
        return mRectPosition;
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }

    @Override
    public String getType() {
        return "ACTIVE_TIME";
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(),
                "selected_color",Constants.DEFAULT_SELECTED_COLOR);
        mActiveTimeValuePaint.setColor(selectedColor);
    }
}
