/*
 * Draws a calendar tile: an icon inset inside a fixed-size area, a white label above it and, below
 * it, the number of calendar event instances from now to the end of today. calculateDimensions
 * must run before setPosition, because setPosition builds both rectangles from the width and
 * height that calculateDimensions stores. The count is queried only when onVisibilityChanged
 * reports the tile visible, and it is kept as text in value for every later onDraw. onDraw itself
 * does no query and draws only for the preset named preset_1.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;
import com.quavilio.wallpapers.smart.util.TimeUtil;

import java.util.Calendar;

public class CalendarDrawer implements Drawer {
    private static final String TAG = "CalendarDrawer";

    /**
     * Text drawn as the event count; it stays "0" until the first visible callback runs
     * checkCalendarEvents, and a query that throws before the count is read also yields "0".
     */
    private String value = "0";
    // Font sizes
    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    private float mComponentPadding;

    // Resource provider
    private Resources resources;

    // Text values
    private String mCalendarText;
    private float halfCalendarEventsLabelText;

    // The drawer width and the drawer height
    private float mDrawerWidth;
    private float mDrawerHeight;

    // The position of the drawer's upper left corner
    private PointF mStartPosition;

    // The rectangle represents the position of the drawer on the canvas
    private Rect mRectPosition = new Rect();

    // The rectangle represents the position of the image
    private Rect mRectImageFrame = new Rect();

    // Drawables
    private Drawable mCalendarDrawable;

    // The label and value paints
    private Paint mCalendarLabelPaint;
    private Paint mCalendarValuePaint;

    // Font types
    private Typeface mFont;
    private Typeface mFontBold;

    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;

    // Manager class for the screen
    private SmartDrawer mSmartDrawer;

    // Screen pixel density
    private float mPixelDensity;


    /**
     * The constructor reads resources through the SmartDrawer's context, and setPresetProperties
     * needs a selected preset to read its font names.
     */
    public CalendarDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "CalendarDrawer: ");
        mSmartDrawer = smartDrawer;

        resources = mSmartDrawer.getmContext().getResources();

        // Obtain the screen's pixel density
        mPixelDensity = resources.getDisplayMetrics().density;

        mCalendarText = resources.getString(R.string.component_calendar_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);

        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);

        highFontSize = resources.getDimension(R.dimen.font_size_high);


        // Get the icon
        mCalendarDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_calendar);

        // Initialize the paint
        mCalendarLabelPaint = new Paint();

        mCalendarValuePaint = new Paint();

        setPresetProperties();
    }

    @Override
    public void calculateDimensions() {
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    /**
     * Rebuilds both rectangles from the given top-left corner; the size comes from
     * calculateDimensions, so without an earlier call both rectangles collapse to the corner
     * point.
     */
    @Override
    public void setPosition(PointF position) {
        Log.d(TAG, "setPosition() called with: position = [" + position + "]");

        mComponentPadding = resources.getDimension(R.dimen.component_padding);

        // Keep the (x, y) position of the drawer
        mStartPosition = position;

        // Measured once here rather than per frame, because the label text and its paint are set
        // only during construction; the paint already has the small font size from
        // setPresetProperties.
        halfCalendarEventsLabelText = mCalendarLabelPaint.measureText(mCalendarText) / 2;

        // Set the x and y position of the entire drawer's area
        mRectPosition.set(
                (int) mStartPosition.x,
                (int) mStartPosition.y,
                (int) (mStartPosition.x + mDrawerWidth),
                (int) (mStartPosition.y + mDrawerHeight));

        // Set the x and y position of the icon's rectangle area
        mRectImageFrame.set(
                mRectPosition.left + (int) mComponentPadding,
                mRectPosition.top + (int) mComponentPadding,
                mRectPosition.right - (int) mComponentPadding,
                mRectPosition.bottom - (int) mComponentPadding);
    }

    /**
     * Reads the selected color and the preset's two font file names, loading each typeface from
     * assets under fonts/. The label paint is white at the small size, and the value paint uses
     * the selected color at the large size.
     */
    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);

        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        mCalendarLabelPaint.setTextSize(smallFontSize);
        mCalendarLabelPaint.setColor(Color.WHITE);
        mCalendarLabelPaint.setTypeface(mFont);
        mCalendarLabelPaint.setAntiAlias(true);

        mCalendarValuePaint.setTextSize(highFontSize);
        mCalendarValuePaint.setColor(selectedColor);
        mCalendarValuePaint.setTypeface(mFont);
        mCalendarValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String presetName = mSmartDrawer.getConfigData().getSelectedPreset().mPresetName;
        // Only preset_1 has a layout; for any other preset name nothing is drawn, not even the
        // icon.
        switch (presetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    /**
     * Draws the icon inside the padded frame, then centers each text on the area's center x. The
     * label baseline is the frame top plus the ascent, which is negative, so the label sits above
     * the frame. The value baseline is the area bottom plus the descent, less 4 dp; with a density
     * of 2 it moves up by 8 px.
     */
    private void drawPreset1(Canvas canvas) {
        // draw the icon
        mCalendarDrawable.setBounds(mRectImageFrame);
        mCalendarDrawable.draw(canvas);

        // determine how to align the text
        float calendarValueHalfLength = mCalendarValuePaint.measureText(value) / 2;


        // draw texts
        canvas.drawText(
                mCalendarText,
                mRectPosition.centerX() - halfCalendarEventsLabelText,
                mRectImageFrame.top + mCalendarLabelPaint.ascent(),
                mCalendarLabelPaint);

        canvas.drawText(
                value,
                mRectPosition.centerX() - calendarValueHalfLength,
                mRectPosition.bottom + mCalendarValuePaint.descent() - 4 * mPixelDensity,
                mCalendarValuePaint);
    }

    /**
     * Counts event instances between now and the end of today through the calendar provider's
     * Instances table, whose URI takes the range start and end in milliseconds as two path
     * segments, appended in that order. Any exception, such as a missing calendar permission, is
     * caught, and the count stays 0.
     */
    private void checkCalendarEvents() {
        int calendarEvents = 0;

        try {
            // Get all the calendar events from now up to the end of the day
            long startMillis = System.currentTimeMillis();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();


            ContentUris.appendId(builder, startMillis);

            ContentUris.appendId(builder, TimeUtil.getEndOfDay(Calendar.getInstance().getTime()).getTime());

            ContentResolver contentResolver = mSmartDrawer.getmContext().getContentResolver();
            Cursor cursor = contentResolver.query(builder.build(),
                    null, null, null, null);

            // Each row is one instance, so a recurring event adds one row per occurrence in the
            // range.
            calendarEvents = cursor.getCount();
            cursor.close();

            Log.d(TAG, "checkCalendarEvents: today start:" + TimeUtil.getStartOfToday(Calendar.getInstance().getTime()));
            Log.d(TAG, "checkCalendarEvents: today end:" + TimeUtil.getEndOfDay(Calendar.getInstance().getTime()));
            Log.d(TAG, "checkCalendarEvents: " + calendarEvents);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set after the try block so that value is always replaced, with "0" when the query threw
        // before the count was read.
        value = String.valueOf(calendarEvents);
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public String getType() {
        return "CALENDAR_DRAWER";
    }

    // Callback when either the drawer becomes visible (on)
    // or invisible (off)
    @Override
    public void onVisibilityChanged(boolean visible) {
        // The count is refreshed only here, when the tile becomes visible, before a redraw is
        // requested; becoming invisible does nothing.
        if (visible) {
            checkCalendarEvents();
            mSmartDrawer.markForDraw();
        }
    }

    // Nothing to release
    @Override
    public void onDestroy() {

    }

    @Override
    public void onSettingDataChanges(String key) {

        // Any key triggers the reread. The color goes into a local variable, so only the value
        // paint changes, and the selectedColor field keeps the color read in setPresetProperties.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);

        mCalendarValuePaint.setColor(selectedColor);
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
     * Returns a new float copy of the area on each call, so callers can change it without moving
     * the drawer.
     */
    @Override
    public RectF getShape() {
        return new RectF(mRectPosition);
    }
}
