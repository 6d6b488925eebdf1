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
 * Draws the walking icon, a label above it and today's walking value from the fitness summary,
 * formatted by TimeUtil.
 */
public class WalkingDrawer implements Drawer {

    private static final String TAG = "WalkingDrawer";

    private PointF mStartPosition;

    private Resources resources;
    private Paint mWalkingLabelPaint;
    private Paint mWalkingValuePaint;
    private float halfWalkingLabelText;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;

    private float mDrawerWidth;
    private float mDrawerHeight;
    private float mPixelDensity;
    private float mComponentPadding;
    private RectF mRectPosition = new RectF();//position of drawer
    private Rect mRectImageFrame = new Rect();//position of walking image

    private Typeface mFont;
    private Typeface mFontBold;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;
    private String mWalkingText;

    private SmartDrawer mSmartDrawer;
    private Drawable mWalkingDrawable;
    private float value;
    private String formattedValue;

    public WalkingDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "WalkingDrawer: ");
        mSmartDrawer = smartDrawer;
        resources = smartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mWalkingText = resources.getString(R.string.walking);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);
        mWalkingDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_walking);
        mWalkingLabelPaint = new Paint();
        mWalkingValuePaint = new Paint();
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
        halfWalkingLabelText = mWalkingLabelPaint.measureText(mWalkingText) / 2;
        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        mRectPosition.set(
                mStartPosition.x,
                mStartPosition.y,
                mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);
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
        mWalkingLabelPaint.setTextSize(smallFontSize);
        mWalkingLabelPaint.setColor(Color.WHITE);
        mWalkingLabelPaint.setTypeface(mFont);
        mWalkingLabelPaint.setAntiAlias(true);
        mWalkingValuePaint.setTextSize(highFontSize);
        mWalkingValuePaint.setColor(selectedColor);
        mWalkingValuePaint.setTypeface(mFont);
        mWalkingValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());

        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        //Walking icon
        mWalkingDrawable.setBounds(mRectImageFrame);
        mWalkingDrawable.draw(canvas);
        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData().getFitnessDataSummary();
        // With no summary, or no data for today, the value shown is 0.
        if (fitnessDataSummary != null && fitnessDataSummary.hasTodaySummaryData()) {
            value = fitnessDataSummary.getTodayDataSummary().getWalkingActivityValue();

        } else value = 0;
        formattedValue = TimeUtil.formatTimeUnit((long) value);
        float walkingValueHalfLength = mWalkingValuePaint.measureText(formattedValue) / 2;
        //Draw walking label
        canvas.drawText(
                mWalkingText,
                mRectPosition.centerX() - halfWalkingLabelText,
                mRectImageFrame.top + mWalkingLabelPaint.ascent(),
                mWalkingLabelPaint);
        //Draw walking value
        canvas.drawText(
                formattedValue,
                mRectPosition.centerX() - walkingValueHalfLength,
                mRectPosition.bottom + mWalkingValuePaint.descent(),
                mWalkingValuePaint
        );
    }

    @Override
    public String getType() {
        return "WALKING";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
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

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mWalkingValuePaint.setColor(selectedColor);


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
