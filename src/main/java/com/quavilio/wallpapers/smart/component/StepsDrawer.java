/*
 * Draws a step-count widget: an icon stretched over a padded frame, a white label above it, and
 * today's step total below it in the user's chosen colour. The constructor loads the strings,
 * dimensions and icon, and calls setPresetProperties to style the two paints. calculateDimensions
 * must run before setPosition, which builds the outer and inner rectangles that onDraw reads. Each
 * onDraw first calls GoogleFitChecker, then draws only for the preset named "preset_1". Other
 * presets draw nothing.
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

public class StepsDrawer implements Drawer {

    private static final String TAG = "StepsDrawer";
    private Resources resources;
    private SmartDrawer mSmartDrawer;

    private float mDrawerHeight;
    private float mDrawerWidth;
    private float mPixelDensity;
    private float mComponentPadding;
    /**
     * Holds the PointF object exactly as passed to setPosition, and getPosition hands back that
     * same reference.
     */
    private PointF mStartPosition;
    private Rect mRectPosition = new Rect();
    private Rect mRectImageFrame = new Rect();
    private Drawable mStepsDrawable;
    private Paint mStepsLabelPaint;
    private Paint mStepsValuePaint;
    /**
     * Half the label's pixel width, measured once in setPosition and used to centre the label on
     * the component's centre line.
     */
    private float halfStepsLabelText;

    /**
     * Rebuilt on every drawPreset1 call from the fitness summary, or set to "0".
     */
    private String value;
    private String mStepsText;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    private Typeface mFont;
    private Typeface mFontBold;
    /**
     * Holds the default until setPresetProperties reads the saved preference.
     */
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    public StepsDrawer(SmartDrawer smartDrawer) {

        Log.d(TAG, "StepsDrawer: ");

        this.mSmartDrawer = smartDrawer;
        resources = mSmartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mStepsText = resources.getString(R.string.component_steps_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);
        mStepsDrawable =
                AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_steps);


        mStepsLabelPaint = new Paint();
        mStepsValuePaint = new Paint();
        // Runs last because it writes into the two paints and uses the font sizes loaded above.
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
        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        mStartPosition = position;

        // Measured with the label paint already sized and given its typeface by
        // setPresetProperties, so the width matches what onDraw renders.
        halfStepsLabelText = mStepsLabelPaint.measureText(mStepsText) / 2;
        // The int casts truncate toward zero. The size comes from
        // calculateDimensions, which must run first or the rect has zero size. For example, x 10.7
        // with width 100 gives left 10 and right 110.
        mRectPosition.set((int) mStartPosition.x,
                (int) mStartPosition.y,
                (int) (mStartPosition.x + mDrawerWidth),
                (int) (mStartPosition.y + mDrawerHeight));
        // The icon frame is the outer rect inset on every side by the truncated padding. For
        // example, outer 10..110 with padding 8.6 gives 18..102.
        mRectImageFrame.set(mRectPosition.left + (int)mComponentPadding,
                mRectPosition.top + (int)mComponentPadding,
                mRectPosition.right - (int)mComponentPadding,
                mRectPosition.bottom - (int)mComponentPadding);
    }


    private void setPresetProperties() {
        // The preset's font file names are joined to the "fonts/" asset folder. Both typefaces are
        // loaded, but only the regular one is applied to the paints here.
        Preset currentPreset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor =
                PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + currentPreset.mFont);
        mFontBold =
                Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + currentPreset.mFontBold);

        mStepsLabelPaint.setTextSize(smallFontSize);
        mStepsLabelPaint.setColor(Color.WHITE);
        mStepsLabelPaint.setTypeface(mFont);
        mStepsLabelPaint.setAntiAlias(true);

        mStepsValuePaint.setTextSize(highFontSize);
        mStepsValuePaint.setColor(selectedColor);
        mStepsValuePaint.setTypeface(mFont);
        mStepsValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Runs on every draw, before the summary is read from the config data.
        GoogleFitChecker.checkForFitnessData(mSmartDrawer.getmContext());

        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
            default:
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        // The bounds are reset on each draw, so the icon always fills the current padded frame.
        mStepsDrawable.setBounds(mRectImageFrame);

        mStepsDrawable.draw(canvas);

        FitnessDataSummary fitnessDataSummary = mSmartDrawer.getConfigData().getFitnessDataSummary();
        // A null summary, or one without data for today, shows "0" rather than skipping the text.
        if (fitnessDataSummary != null && fitnessDataSummary.hasTodaySummaryData()) {
            value = "" + fitnessDataSummary.getTodayDataSummary().getSteps();
        } else {
            value = "0";
        }


        // Half the number's width centres it. For example, a value measuring 40 px starts 20 px
        // left of centerX.
        float halfValueSteps = mStepsValuePaint.measureText(value) / 2;

        // ascent() is negative, so this baseline sits above the frame top by the label's ascent,
        // which places the label over the icon.
        canvas.drawText(mStepsText, mRectPosition.centerX() - halfStepsLabelText,
                mRectImageFrame.top + mStepsLabelPaint.ascent(), mStepsLabelPaint);

        // The baseline sits one descent below the outer rect's bottom, so the number is drawn just
        // under the component.
        canvas.drawText(value, mRectPosition.centerX() - halfValueSteps,
                mRectPosition.bottom + mStepsValuePaint.descent(), mStepsValuePaint);
    }


    @Override
    public String getType() {
        return "STEPS";
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Only becoming visible asks for a redraw; hiding requests nothing.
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
    public void onSettingDataChanges(String key) {
        // The key is ignored, so any setting change re-reads the colour. Only the value paint is
        // updated, and the selectedColor field keeps its old value.
        int newColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        mStepsValuePaint.setColor(newColor);
    }

    @Override
    public RectF getShape() {
        // Builds a new float RectF from the int rect on each call, so callers cannot change
        // mRectPosition through it.
        return new RectF(mRectPosition);
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }
}
