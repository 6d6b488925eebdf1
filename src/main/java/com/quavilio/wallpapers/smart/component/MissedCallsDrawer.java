/*
 * Draws a missed-calls tile on the wallpaper canvas. The tile has an icon inside a padded frame, a
 * white label centred over the frame's top edge, and the count from the "missed_calls" preference
 * centred at the frame's bottom edge. The constructor loads resources and paints and registers a
 * call-log observer. When the log changes, or the tile becomes visible, PhoneDataProvider is asked
 * to re-check call data and SmartDrawer is marked for a redraw. calculateDimensions has to run
 * before setPosition, which builds both rectangles from the size, and setPosition before onDraw;
 * onDestroy removes the observer.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.provider.PhoneDataProvider;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

public class MissedCallsDrawer implements Drawer {

    private static final String TAG = "MissedCallsDrawer";

    private PointF mStartPosition;

    private Resources resources;
    private Paint mMissedCallsLabelPaint;
    private Paint mMissedCallsValuePaint;
    /**
     * Half the label's width, measured in setPosition and subtracted from the tile's centre x so
     * the left-aligned text ends up centred.
     */
    private float halfMissedCallsLabelText;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;

    private float mDrawerWidth;
    private float mDrawerHeight;
    private float mPixelDensity;
    private float mComponentPadding;
    private Rect mRectPosition = new Rect();//position of drawer
    private Rect mRectImageFrame = new Rect();//position of missed calls image

    private Typeface mFont;
    private Typeface mFontBold;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;
    private String mMissedCallsText;

    private SmartDrawer mSmartDrawer;
    private Drawable mMissedCallsDrawable;
    private ContentResolver contentResolver;
    /**
     * The count as text, rebuilt on every draw.
     */
    private String value;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the drawer, so
     * onChange runs on that thread.
     */
    private ContentObserver missedCallsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The call data is re-checked before the redraw is requested, so the next drawPreset1
            // runs after the re-check.
            PhoneDataProvider.getInstance().checkCallsData(mSmartDrawer.getmContext());
            mSmartDrawer.markForDraw();
        }
    };

    public MissedCallsDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "MissedCallsDrawer: ");
        this.mSmartDrawer = smartDrawer;
        resources = smartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mMissedCallsText = resources.getString(R.string.component_missed_calls_text);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);
        mMissedCallsDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_missed_calls);
        mMissedCallsLabelPaint = new Paint();
        mMissedCallsValuePaint = new Paint();
        contentResolver = smartDrawer.getmContext().getContentResolver();
        // With notifyForDescendants false, changes reported only on child URIs of the call log do
        // not reach this observer.
        contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, missedCallsObserver);
        // Runs last because it configures the two paints created just above.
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
        // Measured with the label paint that setPresetProperties already sized in the constructor;
        // the label text is fixed, so one measurement serves every frame.
        halfMissedCallsLabelText = mMissedCallsLabelPaint.measureText(mMissedCallsText) / 2;
        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        // The int casts truncate each edge separately. For example, x = 10.7 and width 100 give left
        // 10 and right 110.
        mRectPosition.set(
                (int) mStartPosition.x,
                (int) mStartPosition.y,
                (int) (mStartPosition.x + mDrawerWidth),
                (int) (mStartPosition.y + mDrawerHeight));
        // The icon frame is the tile inset on every side by the padding truncated to whole pixels;
        // a tile spanning 0 to 100 with padding 8.6 gives a frame from 8 to 92.
        mRectImageFrame.set(mRectPosition.left + (int) mComponentPadding, mRectPosition.top + (int) mComponentPadding,
                mRectPosition.right - (int) mComponentPadding, mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        // Falls back to Constants.DEFAULT_SELECTED_COLOR when no colour has been stored.
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        // Font files are looked up under "fonts/" in the assets, using the names held by the
        // selected preset.
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);
        // The label is small and white; the count uses the large size and the selected colour.
        mMissedCallsLabelPaint.setTextSize(smallFontSize);
        mMissedCallsLabelPaint.setColor(Color.WHITE);
        mMissedCallsLabelPaint.setTypeface(mFont);
        mMissedCallsLabelPaint.setAntiAlias(true);
        mMissedCallsValuePaint.setTextSize(highFontSize);
        mMissedCallsValuePaint.setColor(selectedColor);
        mMissedCallsValuePaint.setTypeface(mFont);
        mMissedCallsValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only "preset_1" has a layout; any other preset name draws nothing for this tile.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        //Missed calls icon
        mMissedCallsDrawable.setBounds(mRectImageFrame);
        mMissedCallsDrawable.draw(canvas);
        // Defaults to 0 when the preference is missing; the empty-string concatenation turns the
        // int into text.
        value = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "missed_calls", 0) + "";
        // Measured every frame because the count's width changes with its digits. The label's
        // baseline is the frame top, so it sits just above the icon. The count's baseline is one
        // descent below the frame bottom.
        float missedCallsValueHalfLength = mMissedCallsValuePaint.measureText(value) / 2;
        //Draw Missed calls label
        canvas.drawText(
                mMissedCallsText,
                mRectPosition.centerX() - halfMissedCallsLabelText,
                mRectImageFrame.top,
                mMissedCallsLabelPaint);
        //Draw missed calls value
        canvas.drawText(
                value,
                mRectPosition.centerX() - missedCallsValueHalfLength,
                mRectImageFrame.bottom + mMissedCallsValuePaint.descent(),
                mMissedCallsValuePaint
        );
    }


    @Override
    public String getType() {
        return "MISSED_CALLS";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only becoming visible triggers a refresh; hiding does nothing.
        if (visible) {
            PhoneDataProvider.getInstance().checkCallsData(mSmartDrawer.getmContext());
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
        // Unregistering stops call-log changes from reaching a destroyed drawer.
        if (contentResolver != null)
            contentResolver.unregisterContentObserver(missedCallsObserver);
    }

    /**
     * Empty: this tile requests redraws from the observer and from visibility changes instead.
     */
    @Override
    public void checkForDraw() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        // Any key recolours the count; the label stays white, and fonts and sizes are not
        // reloaded.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mMissedCallsValuePaint.setColor(selectedColor);


    }

    @Override
    public RectF getShape() {
        // A new RectF is built from the int rectangle on each call, so callers can't move the tile
        // through it.
        return new RectF(mRectPosition);
    }

    @Override
    public PointF getPosition() {
        // Returns the same PointF object given to setPosition, not a copy.
        return mStartPosition;
    }
}
