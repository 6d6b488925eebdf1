/*
 * Draws a circular battery gauge inside the wallpaper, with a ring showing the charge level, the
 * level number and a label. The constructor loads strings, font sizes and paints from the selected
 * preset. calculateDimensions has to run before setPosition, which builds the bounds and ring
 * rectangles from those sizes. While the view is visible, a receiver for battery-changed
 * broadcasts stores the level and asks the SmartDrawer to redraw; it is unregistered when the view
 * is hidden or destroyed.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.GeometryUtil;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

public class BatteryDrawer implements Drawer {
    private static final String TAG = "BatteryDrawer";
    private SmartDrawer mSmartDrawer;
    private float mDrawerHeight, mDrawerWidth;
    private PointF mStartPosition;
    private Typeface mFont, mFontBold;
    private Paint mBatteryLevelTextPaint, mBatteryLevelPercentagePaint;
    private Paint mBatteryFullCircle, mBatteryLevelCircle;
    /**
     * mRectPosition is the full component bounds, and mRectImageFrame is the inset box the ring
     * and the level number are drawn in.
     */
    private RectF mRectPosition = new RectF();
    private RectF mRectImageFrame = new RectF();
    /**
     * This holds the raw EXTRA_LEVEL value from the battery intent and is shown directly as a
     * percentage.
     */
    private int mBatteryPct;
    private Resources resources;
    private float mComponentPadding;
    private String mBatteryText;
    private float smallFontSize, mediumFontSize, highFontSize;
    /**
     * This flag tracks whether the receiver is registered, so hiding the view only unregisters
     * after a matching register.
     */
    private boolean mListenerRegistered;
    private float mPixelDensity;

    public BatteryDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "BatteryDrawer: ");
        this.mSmartDrawer = smartDrawer;
        this.resources = mSmartDrawer.getmContext().getResources();
        this.mPixelDensity = resources.getDisplayMetrics().density;

        mBatteryText = resources.getString(R.string.component_battery_text);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mBatteryLevelTextPaint = new Paint();
        mBatteryLevelPercentagePaint = new Paint();
        mBatteryFullCircle = new Paint();
        mBatteryLevelCircle = new Paint();

        // setPresetProperties configures the four paints, so it must run after they are created
        // above.
        setPresetProperties();
    }

    /**
     * Each battery-changed broadcast stores the new level and marks the SmartDrawer for a redraw
     * rather than drawing here.
     */
    BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBatteryPct = getBatteryPct(intent);
            mSmartDrawer.markForDraw();
        }
    };

    @Override
    public void checkForDraw() {
    }

    @Override
    public void calculateDimensions() {
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF point) {
        Log.d(TAG, "setPosition() called with: position = [" + point + "]");
        this.mStartPosition = point;
        mComponentPadding = resources.getDimension(R.dimen.component_padding_arc);
        // The bounds depend on mDrawerWidth and mDrawerHeight, which are only set by
        // calculateDimensions.
        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x + mDrawerWidth, mStartPosition.y + mDrawerHeight);
        // The ring box is inset by the padding and shifted 6 dp down, e.g. 12 px at density 2,
        // which leaves room for the label above it.
        mRectImageFrame.set(mRectPosition.left + mComponentPadding, mRectPosition.top + mComponentPadding + (6 * mPixelDensity), mRectPosition.right - mComponentPadding, mRectPosition.bottom - mComponentPadding + (6 * mPixelDensity));
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);

        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        mBatteryLevelTextPaint.setTextSize(highFontSize);
        mBatteryLevelTextPaint.setColor(selectedColor);
        mBatteryLevelTextPaint.setTypeface(mFont);
        mBatteryLevelTextPaint.setAntiAlias(true);

        mBatteryLevelPercentagePaint.setTextSize(smallFontSize);
        mBatteryLevelPercentagePaint.setColor(Color.WHITE);
        mBatteryLevelPercentagePaint.setTypeface(mFont);
        mBatteryLevelPercentagePaint.setAntiAlias(true);

        // The full ring is a translucent white track, and the level arc is drawn over it in solid
        // white with round ends.
        mBatteryFullCircle.setColor(Color.parseColor("#66FFFFFF"));
        mBatteryFullCircle.setStrokeWidth(3 * mPixelDensity);
        mBatteryFullCircle.setStyle(Paint.Style.STROKE);
        mBatteryFullCircle.setAntiAlias(true);

        mBatteryLevelCircle.setColor(Color.WHITE);
        mBatteryLevelCircle.setStrokeWidth(3 * mPixelDensity);
        mBatteryLevelCircle.setStyle(Paint.Style.STROKE);
        mBatteryLevelCircle.setStrokeCap(Paint.Cap.ROUND);
        mBatteryLevelCircle.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only "preset_1" draws anything; any other preset name draws nothing.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        canvas.drawArc(mRectImageFrame, 0, 360, false, mBatteryFullCircle);
        // The level arc starts at -90 degrees, the top of the circle, and sweeps clockwise by an
        // angle GeometryUtil derives from the level.
        canvas.drawArc(mRectImageFrame, -90, GeometryUtil.getDegreeInPercentage(mBatteryPct), false, mBatteryLevelCircle);

        String levelPct = String.valueOf(mBatteryPct);
        float batteryLevelTextLen = mBatteryLevelTextPaint.measureText(levelPct);
        float batteryTextLen = mBatteryLevelPercentagePaint.measureText(mBatteryText);

        // The number is centred and then moved 5 dp left, so the number and the following "%" look
        // centred together.
        canvas.drawText(levelPct, mRectImageFrame.centerX() - (batteryLevelTextLen / 2) - (5 * mPixelDensity), mRectImageFrame.centerY() + mBatteryLevelTextPaint.descent() + (2 * mPixelDensity), mBatteryLevelTextPaint);
        // The "%" starts 2 dp before the number's right edge and uses the smaller paint.
        canvas.drawText("%", mRectImageFrame.centerX() + (batteryLevelTextLen / 2) - (2 * mPixelDensity), mRectImageFrame.centerY() + mBatteryLevelTextPaint.descent() + (2 * mPixelDensity), mBatteryLevelPercentagePaint);

        // ascent() is negative, so the label's baseline sits above the ring box by the text height
        // plus 6 dp, centred on the component.
        canvas.drawText(mBatteryText, mRectPosition.centerX() - (batteryTextLen / 2), mRectImageFrame.top + (mBatteryLevelPercentagePaint.ascent() - (6 * mPixelDensity)), mBatteryLevelPercentagePaint);
    }

    @Override
    public String getType() {
        return "BATTERY";
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering returns the current
            // status at once and the level shows before the next broadcast arrives.
            Intent batteryStatus = mSmartDrawer.getmContext().registerReceiver(batteryLevelReceiver, ifilter);

            mBatteryPct = getBatteryPct(batteryStatus);
            mSmartDrawer.markForDraw();
            mListenerRegistered = true;

        } else {
            // The IllegalArgumentException that Android throws for a receiver that is not
            // registered is caught and logged.
            if (mListenerRegistered) {
                try {
                    mSmartDrawer.getmContext().unregisterReceiver(batteryLevelReceiver);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "onVisibilityChanged: Exception during unregister Battery receiver.");
                }
            }
            mListenerRegistered = false;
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
    public RectF getShape() {
        return this.mRectPosition;
    }

    @Override
    public PointF getPosition() {
        return this.mStartPosition;
    }

    @Override
    public void onDestroy() {
        try {
            // This unregisters without checking the flag and relies on catching
            // IllegalArgumentException when the receiver was not registered.
            mSmartDrawer.getmContext().unregisterReceiver(batteryLevelReceiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onDestroy: Exception during unregister Battery receiver.");
        }
    }

    @Override
    public void onSettingDataChanges(String key) {
        // For any key, only the level text colour is refreshed; fonts and ring paints keep their
        // setup values.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mBatteryLevelTextPaint.setColor(selectedColor);
    }

    public int getBatteryPct(Intent batteryIntent) {
        // A missing level extra yields 0.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    public boolean getBatteryIsCharging(Intent batteryIntent) {
        // A missing status extra yields -1, which matches neither state, so the result is false.
        int batteryState = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return (batteryState == BatteryManager.BATTERY_STATUS_CHARGING || batteryState == BatteryManager.BATTERY_STATUS_FULL);
    }

}
