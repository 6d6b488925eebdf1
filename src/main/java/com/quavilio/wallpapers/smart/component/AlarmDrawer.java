/*
 * Draws the next-alarm tile: an icon, a label above it, and the next alarm's time and date stacked
 * below it. The constructor loads resources, the AlarmManager and the locale's date and time
 * formats, then styles the paints from the selected preset. calculateDimensions must run before
 * setPosition, which lays out integer rectangles from the tile size. checkNextAlarm refreshes the
 * alarm text when the tile becomes visible and at most once a minute through checkForDraw, while
 * onDraw only paints the text last stored.
 */
package com.quavilio.wallpapers.smart.component;

import android.app.AlarmManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import java.text.DateFormat;
import java.util.concurrent.TimeUnit;

public class AlarmDrawer implements Drawer {

    private static final String TAG = "AlarmDrawer";

    private SmartDrawer mSmartDrawer;

    private PointF mStartPosition;

    private float mDrawerWidth;
    private float mDrawerHeight;
    /**
     * Integer rectangle, unlike the float one in ActiveTimeDrawer; getShape converts it to a new
     * RectF on each call.
     */
    private Rect mRectPosition = new Rect();
    private Rect mRectImageFrame = new Rect();

    private Resources resources;

    private Drawable mNextAlarmDrawable;
    private String mNextAlarmText;
    private Paint mNextAlarmLabelPaint;
    private Paint mNextAlarmValuePaint;
    private Paint mNextAlarmDateValuePaint;

    private float mPixelDensity;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;

    private float halfNextAlarmLabelText;
    private float mComponentPadding;

    /**
     * Next alarm time and date as display strings. They stay null until checkNextAlarm first runs,
     * and hold a single space when no alarm is known.
     */
    private String valueTime;
    private String valueDate;
    private AlarmManager mAlarmManager;

    private Typeface mFont;
    private Typeface mFontBold;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    DateFormat dateFormat;
    DateFormat timeFormat;

    /**
     * A start value of zero means the first checkForDraw call always refreshes, since any current
     * time is far beyond the 60 s window.
     */
    private long lastAlarmUpdate = 0;
    private static final long TIME_TO_UPDATE_ALARM = TimeUnit.SECONDS.toMillis(60);


    public AlarmDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "AlarmDrawer: ");
        mSmartDrawer = smartDrawer;

        resources = mSmartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;

        mNextAlarmText = resources.getString(R.string.component_next_alarm_text);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mNextAlarmDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_alarm);
        mNextAlarmLabelPaint = new Paint();
        mNextAlarmValuePaint = new Paint();
        mNextAlarmDateValuePaint = new Paint();

        mAlarmManager = (AlarmManager) mSmartDrawer.getmContext().getSystemService(Context.ALARM_SERVICE);


        // These formats follow the device locale and its 12/24-hour setting. They are read once
        // here, so this drawer does not see later changes to those settings.
        dateFormat =  android.text.format.DateFormat.getDateFormat(mSmartDrawer.getmContext());
        timeFormat =  android.text.format.DateFormat.getTimeFormat(mSmartDrawer.getmContext());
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

        halfNextAlarmLabelText = mNextAlarmLabelPaint.measureText(mNextAlarmText) / 2;
        // Each tile edge is truncated to int; start (100.7, 200.2) with a 120-pixel tile gives
        // (100, 200, 220, 320).
        mRectPosition.set((int) mStartPosition.x,(int) mStartPosition.y,
                (int)(mStartPosition.x + mDrawerWidth),
                (int)(mStartPosition.y + mDrawerHeight));


        // The icon frame is the tile inset by the padding; with padding 8 the tile above becomes
        // (108, 208, 212, 312).
        mRectImageFrame.set(mRectPosition.left + (int)mComponentPadding,
                mRectPosition.top + (int)mComponentPadding,
                mRectPosition.right - (int)mComponentPadding,
                mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {

        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();

        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",Constants.DEFAULT_SELECTED_COLOR);

        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        mNextAlarmLabelPaint.setTextSize(smallFontSize);
        mNextAlarmLabelPaint.setColor(Color.WHITE);
        mNextAlarmLabelPaint.setTypeface(mFont);
        mNextAlarmLabelPaint.setAntiAlias(true);

        mNextAlarmValuePaint.setTextSize(mediumFontSize);
        mNextAlarmValuePaint.setColor(selectedColor);
        mNextAlarmValuePaint.setTypeface(mFont);
        mNextAlarmValuePaint.setAntiAlias(true);

        mNextAlarmDateValuePaint.setTextSize(smallFontSize);
        mNextAlarmDateValuePaint.setColor(Color.WHITE);
        mNextAlarmDateValuePaint.setTypeface(mFont);
        mNextAlarmDateValuePaint.setAntiAlias(true);

    }


    @Override
    public void checkForDraw() {

        long now = System.currentTimeMillis();
        // Refreshes only when more than 60 s have passed since the last refresh. checkForDraw does
        // not request a redraw itself, so new text appears on the next draw.
        if(now - lastAlarmUpdate > TIME_TO_UPDATE_ALARM){
            lastAlarmUpdate = System.currentTimeMillis();
            checkNextAlarm();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(visible){
            // The alarm is re-read before the draw is requested, so the tile shows current values
            // as soon as it becomes visible.
            checkNextAlarm();
            mSmartDrawer.markForDraw();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName){
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        mNextAlarmDrawable.setBounds(mRectImageFrame);
        mNextAlarmDrawable.draw(canvas);

        // Both values are measured at draw time because their text changes, unlike the label,
        // whose half-width is fixed in setPosition.
        float alarmTimeValueHalfLength = mNextAlarmValuePaint.measureText(valueTime) / 2;
        float alarmDateValueHalfLength = mNextAlarmDateValuePaint.measureText(valueDate) / 2;

        canvas.drawText(mNextAlarmText, mRectPosition.centerX() - halfNextAlarmLabelText, mRectImageFrame.top + mNextAlarmLabelPaint.ascent(), mNextAlarmLabelPaint);
        // The time's baseline sits one descent below the tile bottom, minus 6 dp; the date's is
        // one descent below, plus 8 dp. At density 2 that is 12 px up and 16 px down, which puts
        // the date under the time.
        canvas.drawText(valueTime, mRectPosition.centerX()-alarmTimeValueHalfLength, mRectPosition.bottom + mNextAlarmValuePaint.descent() - 6 * mPixelDensity, mNextAlarmValuePaint);
        canvas.drawText(valueDate, mRectPosition.centerX()-alarmDateValueHalfLength, mRectPosition.bottom + mNextAlarmDateValuePaint.descent() + 8 * mPixelDensity, mNextAlarmDateValuePaint);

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
        return new RectF(mRectPosition);
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }

    @Override
    public String getType() {
        return "ALARM_DRAWER";
    }

    @Override
    public void onDestroy() {

    }

    private void checkNextAlarm() {
        String value = null;
        // Lollipop and later ask AlarmManager for the next alarm clock; older versions fall back
        // to the formatted system setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo alarmClockInfo = mAlarmManager.getNextAlarmClock();
            Log.d(TAG, "drawPreset1: AlarmClockInfo:" + alarmClockInfo);

            if (alarmClockInfo != null) {
                long nextAlarmMillis = alarmClockInfo.getTriggerTime();
                // The same trigger time in milliseconds is formatted twice, once as a time and
                // once as a date.
                valueTime = timeFormat.format(nextAlarmMillis);
                valueDate = dateFormat.format(nextAlarmMillis);
            } else {
                // Single spaces serve as blank text when no alarm clock is scheduled.
                valueTime = " ";
                valueDate = " ";
            }
        } else {
            value = Settings.System.getString(mSmartDrawer.getmContext().getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED);
            // the setting is missing when no alarm is set
            valueTime = value != null ? value : " ";
            // The old setting holds one preformatted string, so all of it goes into the time line
            // and the date line stays blank.
            valueDate = " ";
        }
    }

    @Override
    public void onSettingDataChanges(String key) {
        // Only the value paint is recolored, whatever key changed; the date and label paints stay
        // white.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",Constants.DEFAULT_SELECTED_COLOR);
        mNextAlarmValuePaint.setColor(selectedColor);

    }
}
