/*
 * Draws a Wi-Fi status component on a canvas: a signal-strength icon, a fixed label above the icon
 * frame and the current network name below it. The constructor loads dimensions, the frame
 * drawable and the paints. calculateDimensions must run before setPosition, because setPosition
 * builds both rectangles from the stored width and height. While the component is visible, a
 * broadcast receiver tracks signal strength, Wi-Fi enabled state and connection state, swaps in
 * the matching icon, tints it with the stored selected color and asks the SmartDrawer to redraw.
 * onDraw renders only for the preset named "preset_1".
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
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

public class WifiDrawer implements Drawer {
    private static final String TAG = "WifiDrawer";

    private SmartDrawer mSmartDrawer;
    private PointF mStartPosition;
    private Resources resources;

    /**
     * Holds a level from 0 to 4, as produced by getWifiStrength with 5 levels; it is cast to int
     * to pick the icon.
     */
    private float signalLevel = 0;
    /**
     * Starts true, so until a network broadcast arrives the connected icon for level 0 (ic_wifi)
     * is shown.
     */
    private boolean connected = true;

    private float mPixelDensity;

    /**
     * The arc padding insets the icon frame horizontally, and the default padding insets it
     * vertically.
     */
    private float mComponentPadding;
    private float mComponentPaddingDef;

    private float mDrawerWidth;
    private float mDrawerHeight;

    private Paint mWifiLabelPaint;
    private Paint mWifiNamePaint;

    private String mWifiText;
    private String mWifiName = "";

    private int selectedColor;

    /**
     * mRectPosition is the component's outer bounds and mRectImageFrame is the inset area the
     * icons are drawn into; both are reused and updated in place.
     */
    private RectF mRectPosition = new RectF();
    private Rect mRectImageFrame = new Rect();
    private float mSignalHeight;
    private float mSignalWidth;

    /**
     * Half text widths are subtracted from a center x so that each text is horizontally centered.
     */
    private float halfWifiLabelText, halfWifiNameText;
    /**
     * Records whether wifiReceiver is registered, so that unregistering is only attempted after a
     * registration.
     */
    private boolean mListenerRegistered;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    private boolean mWifiEnabled = true;

    /**
     * mWifiSignal is replaced on every broadcast, while mWifiSignalFrame is a fixed ic_wifi
     * overlay drawn only when Wi-Fi is enabled.
     */
    private Drawable mWifiSignal, mWifiSignalFrame;

    private Typeface mFont;
    private Typeface mFontBold;

    public WifiDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "WifiDrawer: ");
        mSmartDrawer = smartDrawer;
        resources = smartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;

        mWifiText = resources.getString(R.string.component_wifi_text);

        mSignalHeight = resources
                .getDimension(R.dimen.wifi_level_height);
        mSignalWidth = resources.getDimension(R.dimen.wifi_level_width);
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        mWifiSignalFrame = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                R.drawable.ic_wifi);
        mWifiLabelPaint = new Paint();
        mWifiNamePaint = new Paint();
        // Runs last because it configures the two paints, which must already exist.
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

        // The label text and paint are fixed by the time of this call, so the half width is
        // measured once per positioning.
        halfWifiLabelText = mWifiLabelPaint.measureText(mWifiText) / 2;
        mComponentPadding = resources.getDimension(R.dimen.component_padding_arc);
        mComponentPaddingDef = resources.getDimension(R.dimen.component_padding);
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);

        // Example with assumed sizes: position (100, 200), width 80 and height 60 give an outer
        // rect of (100, 200, 180, 260); an arc padding of 10 and a default padding of 5 then give
        // a frame of (110, 205, 170, 255). Each part is truncated to int separately.
        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x
                        + mDrawerWidth, mStartPosition.y + mDrawerHeight);
        mRectImageFrame.set((int) mRectPosition.left + (int) mComponentPadding, (int) mRectPosition.top
                + (int) mComponentPaddingDef, (int) mRectPosition.right - (int) mComponentPadding, (int) mRectPosition.bottom
                - (int) mComponentPaddingDef);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        // Typefaces are loaded from the assets "fonts/" folder, using the file names stored on the
        // selected preset.
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);

        // At this point signalLevel is 0 and connected is true, so this yields the untinted
        // ic_wifi icon.
        mWifiSignal = getSignalDrawable((int) signalLevel);

        /*Defined font parameter(font, size and color)*/
        mWifiLabelPaint.setTextSize(smallFontSize);
        mWifiLabelPaint.setColor(Color.WHITE);
        mWifiLabelPaint.setTypeface(mFont);
        mWifiLabelPaint.setAntiAlias(true);

        // This is 10 dp in pixels; for example, a density of 2 gives a 20 px name text.
        mWifiNamePaint.setTextSize(10 * mPixelDensity);
        mWifiNamePaint.setColor(Color.WHITE);
        mWifiNamePaint.setTypeface(mFont);
        mWifiNamePaint.setAntiAlias(true);
    }

    private Drawable getSignalDrawable(int level) {
        Log.d(TAG, "getSignalDrawable() called with: level = [" + level + "]");
        Drawable drawable;
        // If Wi-Fi is disabled or not connected, the no-wifi icon is used whatever the level.
        // Levels 1 to 4 map to the quarter-step icons, and 0 or any other value falls back to
        // ic_wifi.
        if (mWifiEnabled && connected) {
            switch (level) {
                case 0:
                    drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                            R.drawable.ic_wifi);
                    break;
                case 1:
                    drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                            R.drawable.ic_wifi_25);
                    break;
                case 2:
                    drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                            R.drawable.ic_wifi_50);
                    break;
                case 3:
                    drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                            R.drawable.ic_wifi_75);
                    break;
                case 4:
                    drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                            R.drawable.ic_wifi_100);
                    break;
                default:
                    drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                            R.drawable.ic_wifi);
                    break;
            }
        } else {
            drawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(),
                    R.drawable.ic_no_wifi);
        }

        return drawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Presets other than "preset_1" draw nothing at all.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        // Bounds are set on every draw because the receiver may have replaced mWifiSignal with a
        // new drawable that has no bounds yet.
        mWifiSignalFrame.setBounds(mRectImageFrame);
        mWifiSignal.setBounds(mRectImageFrame);
        mWifiSignal.draw(canvas);
        // When Wi-Fi is disabled, the name and the frame overlay are skipped, leaving only the
        // no-wifi icon and the label.
        if (mWifiEnabled) {
            // The baseline is the outer bottom plus the descent, so the name sits just below the
            // component, centered on the frame.
            canvas.drawText(mWifiName, mRectImageFrame.centerX() - halfWifiNameText, mRectPosition.bottom
                    + mWifiNamePaint.descent(), mWifiNamePaint);
            mWifiSignalFrame.draw(canvas);
        }

        // The ascent is negative, so the baseline lands above the frame: with a frame top of 205
        // and an ascent of -12 the label baseline is 193. The label is centered on the outer rect.
        canvas.drawText(mWifiText, mRectPosition.centerX()
                - (halfWifiLabelText), mRectImageFrame.top + mWifiLabelPaint.ascent(), mWifiLabelPaint);
    }

    @Override
    public String getType() {
        return "WIFI";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Listens for connection changes, signal strength changes and Wi-Fi on/off changes;
            // each one is handled by the same receiver.
            IntentFilter ifilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ifilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            ifilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mSmartDrawer.getmContext().registerReceiver(wifiReceiver, ifilter);
            mSmartDrawer.markForDraw();
            mListenerRegistered = true;
        } else {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is caught and only logged.
            if (mListenerRegistered) {
                try {
                    mSmartDrawer.getmContext().unregisterReceiver(wifiReceiver);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "onVisibilityChanged: Exception during unregister Wifi receiver.");
                }
            }
            // The flag is cleared even if unregistering failed, so a later registration starts
            // from a known state.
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
    public void onDestroy() {
        if (mListenerRegistered) {
            try {
                mSmartDrawer.getmContext().unregisterReceiver(wifiReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "onDestroy: Exception during unregister Wifi receiver.");
            }
            mListenerRegistered = false;
        }
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onSettingDataChanges(String key) {
        // The changed key is ignored; the selected color is re-read and applied to the connected
        // icon, as the receiver does.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        // The no-wifi icon keeps its own colors; only the connected icon is tinted.
        if (mWifiEnabled && connected) {
            mWifiSignal.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Each action updates at most one of signalLevel, mWifiEnabled or connected, but the name,
     * icon and tint are recomputed for every action received.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "wifiReceiver onReceive() called with: " + "context = [" + context + "], intent = [" + intent + "]");
            // The action is compared separately against each constant, so exactly one of these
            // three branches applies.
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                signalLevel = getWifiStrength(intent);
                Log.d(TAG, "wifiReceiver - onReceive() called with: " +
                        "signalLevel = [" + signalLevel + "]");
            }

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                mWifiEnabled = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        == WifiManager.WIFI_STATE_ENABLED;
            }

            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                connected = getWifiConnected(intent);
            }

            // This must follow the connected update above, because getWifiNetworkName blanks the
            // name when connected is false.
            mWifiName = getWifiNetworkName(context);
            halfWifiNameText = mWifiNamePaint.measureText(mWifiName) / 2;
            // The icon is replaced here, so the tint below has to be applied again to the new
            // drawable.
            mWifiSignal = getSignalDrawable((int) signalLevel);

            if (mWifiEnabled && connected) {
                selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(),
                        "selected_color", Constants.DEFAULT_SELECTED_COLOR);
                mWifiSignal.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
            }
            mSmartDrawer.markForDraw();
        }
    };

    public float getWifiStrength(Intent intent) {
        // A missing extra defaults to -200, which calculateSignalLevel maps to level 0; stronger
        // readings map up to a maximum of 4.
        int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
        return WifiManager.calculateSignalLevel(rssi, 5);
    }

    public boolean getWifiConnected(Intent intent) {
        boolean connected = false;
        // A missing network info counts as not connected, and so does any state other than
        // CONNECTED, for example CONNECTING.
        NetworkInfo networkInfo = (NetworkInfo) intent.getExtras()
                .get(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
            connected = false;
        } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
            connected = true;
        }
        return connected;
    }

    public String getWifiNetworkName(Context context) {
        String retName = "";

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo conninfo = wifiManager.getConnectionInfo();
        retName = conninfo.getSSID();
        // The name is blanked when getSSID returns null or when the connected field is false.
        if (retName == null || !connected) {
            retName = "";
        }
        // The SSID can be wrapped in double quotes, which are stripped here, so "\"Home\"" becomes
        // Home.
        return retName.replace("\"", "");
    }

    @Override
    public RectF getShape() {
        // Returns the same RectF instance that setPosition updates in place.
        return mRectPosition;
    }

    @Override
    public PointF getPosition() {
        return mStartPosition;
    }
}
