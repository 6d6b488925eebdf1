/*
 * Shows the mobile operator name and network generation as one centred line of text in a
 * fixed-size wallpaper slot. The constructor builds the text from the telephony service and sets
 * up the paints from the selected preset. calculateDimensions must run before setPosition, because
 * setPosition builds the slot rectangle and its padded inner frame from the width and height that
 * calculateDimensions stores. onDraw draws only for the preset named preset_1, and each
 * checkForDraw call rebuilds the text so that a later draw shows operator or network changes.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

public class CellularDrawer implements Drawer {

    private static final String TAG = "CellularDrawer";
    private Resources resources;
    private float mPixelDensity;
    /**
     * Null until setPosition runs, so getPosition returns null before then.
     */
    private PointF mStartPosition;
    private float halfCellularValueText;
    private float mComponentPadding;
    private float mDrawerWidth;
    private float mDrawerHeight;

    private Typeface mFontBold;
    private Typeface mFont;
    private String mCellularValueText;

    private SmartDrawer mSmartDrawer;

    /**
     * Both rectangles are allocated once and overwritten in setPosition; the inner frame is the
     * outer rectangle shrunk by the padding on every side.
     */
    private RectF mRectPosition = new RectF();
    private Rect mRectImageFrame = new Rect();

    private int selectedColor;
    private String mNetworkNameTitle = "";

    private float smallFontSize;

    private float mediumFontSize;

    private float highFontSize;

    private Paint mNetworkValueTextPaint;


    private Paint mNetworkNamePaint;
    /**
     * Fetched once in the constructor; every text rebuild reads the operator name and network type
     * from it.
     */
    TelephonyManager tManager;

    /**
     * tManager must be assigned before updateCellularValueText, which reads it, and both paints
     * must exist before setPresetProperties configures them.
     */
    public CellularDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "CellularDrawer: ");
        this.mSmartDrawer = smartDrawer;
        this.resources = smartDrawer.getmContext().getResources();
        this.mPixelDensity = resources.getDisplayMetrics().density;

        tManager = (TelephonyManager) smartDrawer.getmContext().getSystemService(Context.TELEPHONY_SERVICE);

        updateCellularValueText();

        mNetworkNameTitle = mSmartDrawer.getmContext().getString(R.string.component_network_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mNetworkValueTextPaint = new Paint();
        mNetworkNamePaint = new Paint();
        setPresetProperties();
        updateCellularValueText();
    }


    @Override
    public void calculateDimensions() {
        this.mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        this.mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF position) {
        Log.d(TAG, "setPosition() called with: position = [" + position + "]");
        this.mStartPosition = position;
        halfCellularValueText = mNetworkValueTextPaint.measureText(mCellularValueText) / 2f;

        mComponentPadding = resources.getDimension(R.dimen.component_padding_arc);
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x + mDrawerWidth, mStartPosition.y + mDrawerHeight);
        mRectImageFrame.set((int) mRectPosition.left + (int) mComponentPadding, (int) mRectPosition.top + (int) mComponentPadding, (int) mRectPosition.right - (int) mComponentPadding, (int) mRectPosition.bottom - (int) mComponentPadding);

    }

    /**
     * Typefaces are loaded from assets/fonts/ by the preset's file names. The value text starts
     * white and only takes the saved selected color once onSettingDataChanges runs.
     */
    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);
        mNetworkValueTextPaint.setTextSize(mediumFontSize);
        mNetworkValueTextPaint.setColor(Color.WHITE);
        mNetworkValueTextPaint.setTypeface(mFont);
        mNetworkValueTextPaint.setAntiAlias(true);

        // 10 dp converted to pixels by the display density.
        mNetworkNamePaint.setTextSize(10 * mPixelDensity);
        mNetworkNamePaint.setColor(Color.WHITE);
        mNetworkNamePaint.setTypeface(mFont);
        mNetworkNamePaint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        String presetName = mSmartDrawer.getConfigData().getSelectedPreset().mPresetName;
        switch (presetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }

    }

    /**
     * Measures the text on every draw because checkForDraw can change it. It is centred on the
     * frame by subtracting half its width, and its baseline is the outer rectangle's top plus the
     * name paint's descent plus 5 dp, so the line sits near the slot's top edge.
     */
    private void drawPreset1(Canvas canvas) {
        float halfNetworkValueText = mNetworkValueTextPaint.measureText(mCellularValueText) / 2f;
        canvas.drawText(mCellularValueText, mRectImageFrame.centerX() - halfNetworkValueText, mRectPosition.top + (mNetworkNamePaint.descent() + 5 * mPixelDensity), mNetworkValueTextPaint);
    }

    @Override
    public String getType() {
        return "CELLULAR_DRAWER";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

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
        updateCellularValueText();
    }

    @Override
    public void onSettingDataChanges(String key) {
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mNetworkValueTextPaint.setColor(selectedColor);
    }

    @Override
    public RectF getShape() {
        return mRectPosition;
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }

    /**
     * Example: operator "X" on an LTE network gives "X 4G". When the type is unknown, the operator
     * name is dropped and only the unknown string is shown.
     */
    private void updateCellularValueText() {

        String type = getNetworkType();
        mCellularValueText = tManager.getNetworkOperatorName();
        // getNetworkType's fallback is the R.string.unknown resource.
        if (!(type.equals(mSmartDrawer.getmContext().getString(R.string.unknown))))
            mCellularValueText = mCellularValueText + " " + type;
        else
            mCellularValueText = mSmartDrawer.getmContext().getString(R.string.unknown);
    }

    /**
     * Groups the telephony constants into 2G, 3G and 4G; any constant not listed, such as
     * NETWORK_TYPE_UNKNOWN, falls to the localized unknown string.
     */
    protected String getNetworkType() {
        String info = "Unknown";
        switch (tManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                info = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                info = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                info = "2G";
                break;
            default:
                info = mSmartDrawer.getmContext().getString(R.string.unknown);
        }

        return info;
    }
}
