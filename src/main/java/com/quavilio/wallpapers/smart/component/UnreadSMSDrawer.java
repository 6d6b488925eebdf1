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
import android.provider.Telephony;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.provider.PhoneDataProvider;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

/**
 * Draws the unread-SMS icon, a label centred above it and the count stored under the
 * "unread_sms" preference below it. The drawing is refreshed whenever the SMS provider changes.
 */
public class UnreadSMSDrawer implements Drawer {

    private static final String TAG = "UnreadSMSDrawer";

    private PointF mStartPosition;

    private Resources resources;
    private Paint mUnreadSmsLabelPaint;
    private Paint mUnreadSmsValuePaint;
    private float halfUnreadSmsLabelText;

    private float smallFontSize;
    private float highFontSize;

    private float mDrawerWidth;
    private float mDrawerHeight;
    private float mComponentPadding;
    private Rect mRectPosition = new Rect();//position of drawer
    private Rect mRectImageFrame = new Rect();//position of unread sms image

    private Typeface mFont;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;
    private String mUnreadSmsText;

    private SmartDrawer mSmartDrawer;
    private Drawable mUnreadSmsDrawable;
    private ContentResolver contentResolver;
    private String value;

    /**
     * Like the missed-calls observer: the provider recounts before the redraw is requested.
     */
    private ContentObserver unreadSmsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            PhoneDataProvider.getInstance().checkSmsData(mSmartDrawer.getmContext());
            mSmartDrawer.markForDraw();
        }
    };

    public UnreadSMSDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "UnreadSMSDrawer: ");
        this.mSmartDrawer = smartDrawer;
        resources = smartDrawer.getmContext().getResources();
        mUnreadSmsText = resources.getString(R.string.component_unread_sms_text);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        highFontSize = resources.getDimension(R.dimen.font_size_high);
        mUnreadSmsDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_unread_sms);
        mUnreadSmsLabelPaint = new Paint();
        mUnreadSmsValuePaint = new Paint();
        contentResolver = smartDrawer.getmContext().getContentResolver();
        // The SMS provider notifies on the message's own URI (content://sms/inbox/<id>), so
        // descendants are observed too. Undone in onDestroy.
        contentResolver.registerContentObserver(Telephony.Sms.CONTENT_URI, true, unreadSmsObserver);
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
        halfUnreadSmsLabelText = mUnreadSmsLabelPaint.measureText(mUnreadSmsText) / 2;
        mComponentPadding = resources.getDimension(R.dimen.component_padding);
        mRectPosition.set(
                (int) mStartPosition.x,
                (int) mStartPosition.y,
                (int) (mStartPosition.x + mDrawerWidth),
                (int) (mStartPosition.y + mDrawerHeight));
        mRectImageFrame.set(mRectPosition.left + (int) mComponentPadding, mRectPosition.top + (int) mComponentPadding,
                mRectPosition.right - (int) mComponentPadding, mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mUnreadSmsLabelPaint.setTextSize(smallFontSize);
        mUnreadSmsLabelPaint.setColor(Color.WHITE);
        mUnreadSmsLabelPaint.setTypeface(mFont);
        mUnreadSmsLabelPaint.setAntiAlias(true);
        mUnreadSmsValuePaint.setTextSize(highFontSize);
        mUnreadSmsValuePaint.setColor(selectedColor);
        mUnreadSmsValuePaint.setTypeface(mFont);
        mUnreadSmsValuePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        //Unread sms icon
        mUnreadSmsDrawable.setBounds(mRectImageFrame);
        mUnreadSmsDrawable.draw(canvas);
        value = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "unread_sms", 0) + "";
        float valueHalfLength = mUnreadSmsValuePaint.measureText(value) / 2;
        //Draw unread sms label
        canvas.drawText(
                mUnreadSmsText,
                mRectPosition.centerX() - halfUnreadSmsLabelText,
                mRectImageFrame.top,
                mUnreadSmsLabelPaint);
        //Draw unread sms value
        canvas.drawText(
                value,
                mRectPosition.centerX() - valueHalfLength,
                mRectImageFrame.bottom + mUnreadSmsValuePaint.descent(),
                mUnreadSmsValuePaint
        );
    }

    @Override
    public String getType() {
        return "UNREAD_SMS";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            PhoneDataProvider.getInstance().checkSmsData(mSmartDrawer.getmContext());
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
        if (contentResolver != null)
            contentResolver.unregisterContentObserver(unreadSmsObserver);
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mUnreadSmsValuePaint.setColor(selectedColor);
    }

    @Override
    public RectF getShape() {
        return new RectF(mRectPosition);
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }
}
