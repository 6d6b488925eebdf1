/*
 * Draws a network-speed tile with an icon inside a padded frame and a white label above it.
 * Below-left of the frame sit an opaque bar with the receive rate and a translucent bar with the
 * send rate. The rates come from TrafficStats totals: the constructor records starting totals, and
 * checkForDraw turns the bytes counted since the previous sample into bytes per second, at most
 * once per 800 ms. checkForDraw stores those rates and requests a redraw; onDraw only formats
 * them, so the numbers shown change only after a sample. calculateDimensions has to run before
 * setPosition, and setPosition before onDraw.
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
import android.net.TrafficStats;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.NetworkStatUtil;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import java.util.concurrent.TimeUnit;

public class NetworkDrawer implements Drawer {

    private static final String TAG = "NetworkDrawer";

    private PointF mStartPosition;

    private Resources resources;
    private Paint mNetworkLabelPaint;
    private Paint mNetworkValuePaint;
    private Paint mReceiveBarPaint;
    private Paint mSendBarPaint;

    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;

    private float halfNetworkLabelText;
    private float mDrawerWidth;
    private float mDrawerHeight;
    private float mComponentPadding;

    private Rect mRectPosition = new Rect();//position of drawer
    private Rect mRectImageFrame = new Rect();//position of network image

    private Typeface mFont;
    private Typeface mFontBold;
    private int selectedColor = Constants.DEFAULT_SELECTED_COLOR;
    private String mNetworkText;

    private float mPixelDensity;
    private SmartDrawer mSmartDrawer;
    private Drawable mNetworkDrawable;
    /**
     * Minimum gap between samples, 800 ms; toMillis on a millisecond unit returns the number
     * unchanged.
     */
    private static final long TIME_TO_UPDATE_NETWORK = TimeUnit.MILLISECONDS.toMillis(800);
    private long lastNetworkUpdate = System.currentTimeMillis();

    /**
     * Device-wide byte totals at the previous sample, the baseline each new rate is measured from.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    private long mStartMobileRX = 0;
    private long mStartMobileTX = 0;
    private long mCurrentTotalRX = 0;
    private long mCurrentTotalTX = 0;
    private long mCurrentMobileRX = 0;
    private long mCurrentMobileTX = 0;
    private String sendValue;
    private String receiveValue;
    /**
     * Latest receive and send rates in bytes per second. They stay 0 until the first sample, so
     * the first frames show zero.
     */
    private long mCurrentRx = 0;
    private long mCurrentTx = 0;


    public NetworkDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "NetworkDrawer: ");
        this.mSmartDrawer = smartDrawer;
        resources = smartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mNetworkText = resources.getString(R.string.component_net_speed_text);
        // Reading the totals here makes the first sample cover the time since construction, the
        // same moment lastNetworkUpdate starts from.
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        mStartMobileRX = TrafficStats.getMobileRxBytes();
        mStartMobileTX = TrafficStats.getMobileTxBytes();
        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);
        mNetworkDrawable = AppCompatDrawableManager.get().getDrawable(mSmartDrawer.getmContext(), R.drawable.ic_network);
        mNetworkLabelPaint = new Paint();
        mNetworkValuePaint = new Paint();
        mReceiveBarPaint = new Paint();
        mSendBarPaint = new Paint();
        // Called last because it sets up the paints created above; it also replaces the two bar
        // paints with new ones.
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
        // Half the label width, used to centre the left-aligned label on the tile.
        halfNetworkLabelText = mNetworkLabelPaint.measureText(mNetworkText) / 2;
        // Each float edge is truncated to int separately, so a fractional position loses up to one
        // pixel per edge.
        mRectPosition.set(
                (int) mStartPosition.x,
                (int) mStartPosition.y,
                (int) (mStartPosition.x + mDrawerWidth),
                (int) (mStartPosition.y + mDrawerHeight));
        // The frame is inset by the truncated padding on every side; a tile from 0 to 100 with
        // padding 8.6 gives 8 to 92.
        mRectImageFrame.set(mRectPosition.left + (int) mComponentPadding,
                mRectPosition.top + (int) mComponentPadding,
                mRectPosition.right - (int) mComponentPadding,
                mRectPosition.bottom - (int) mComponentPadding);
    }

    private void setPresetProperties() {
        Preset preset = mSmartDrawer.getConfigData().getSelectedPreset();
        selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + preset.mFontBold);
        mNetworkLabelPaint.setTextSize(smallFontSize);
        mNetworkLabelPaint.setColor(Color.WHITE);
        mNetworkLabelPaint.setTypeface(mFont);
        mNetworkLabelPaint.setAntiAlias(true);
        // Both rate texts share this small paint in the selected colour, so one colour change
        // affects both.
        mNetworkValuePaint.setTextSize(smallFontSize);
        mNetworkValuePaint.setColor(selectedColor);
        mNetworkValuePaint.setTypeface(mFont);
        mNetworkValuePaint.setAntiAlias(true);
        // Replaces the paint made in the constructor; the receive bar is opaque white.
        mReceiveBarPaint = new Paint();
        mReceiveBarPaint.setAntiAlias(true);
        mReceiveBarPaint.setColor(Color.WHITE);
        mSendBarPaint = new Paint();
        mSendBarPaint.setAntiAlias(true);
        // The same white at alpha 0x66, about 40 percent, so the send bar reads fainter than the
        // receive bar.
        mSendBarPaint.setColor(Color.parseColor("#66FFFFFF"));

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only "preset_1" is laid out; other preset names draw nothing.
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
        }
    }

    /**
     * Offsets are in dp scaled by mPixelDensity and measured from the frame's bottom-left corner.
     * Both bars are 8 dp wide and end at the frame's left edge. The receive bar spans 8 to 15 dp
     * below the frame with its text baseline at 14 dp; the send bar spans 18 to 25 dp with its
     * baseline at 24 dp. At density 2 the receive bar runs 16 to 30 px below the frame. The
     * label's baseline is raised above the frame top by the paint's ascent.
     */
    private void drawPreset1(Canvas canvas) {
        //Network icon
        mNetworkDrawable.setBounds(mRectImageFrame);
        mNetworkDrawable.draw(canvas);
        // Bytes per second over the last sampling interval, which is more than 800 ms.
        receiveValue = NetworkStatUtil.formatSize(mSmartDrawer.getmContext(), mCurrentRx);
        // Only the stored rates are formatted here; no sampling happens during drawing.
        sendValue = NetworkStatUtil.formatSize(mSmartDrawer.getmContext(), mCurrentTx);
        //Draw Network label
        canvas.drawText(
                mNetworkText,
                mRectPosition.centerX() - halfNetworkLabelText,
                mRectImageFrame.top + mNetworkLabelPaint.ascent(),
                mNetworkLabelPaint);
        //Receive data rect
        canvas.drawRect(

                mRectImageFrame.left - mPixelDensity * 8,
                mRectImageFrame.bottom + mPixelDensity * 8,
                mRectImageFrame.left ,
                mRectImageFrame.bottom + mPixelDensity * (8 + 7),
                mReceiveBarPaint);
        //Receive data Value
        canvas.drawText(
                receiveValue,
                mRectImageFrame.left + mPixelDensity * 4,
                mRectImageFrame.bottom + mPixelDensity * 14  ,
                mNetworkValuePaint
        );
        //Upload data rect
        canvas.drawRect(
                mRectImageFrame.left - mPixelDensity * 8 ,
                mRectImageFrame.bottom + mPixelDensity * (8 + 10),
                mRectImageFrame.left,
                mRectImageFrame.bottom + mPixelDensity * (8 + 17),
                mSendBarPaint);
        //Sent data value
        canvas.drawText(
                sendValue,
                mRectImageFrame.left + mPixelDensity * 4,
                mRectImageFrame.bottom + mPixelDensity * (8 + 16),
                mNetworkValuePaint
        );

    }

    @Override
    public String getType() {
        return "NETWORK_DRAWER";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Becoming visible only requests a redraw; the rates are not re-sampled here and wait
            // for the next checkForDraw.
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

    /**
     * Nothing to release: this drawer registers no observers and only polls TrafficStats.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void checkForDraw() {
        //To prevent from calling system function too often. let's wait minimum TIME_TO_UPDATE_NETWORK ms to update network speed.
        long now = System.currentTimeMillis();
        // lastNetworkUpdate starts at construction, when the counters were first read. The
        // comparison is strict, so exactly 800 ms does not trigger a sample.
        if ((now - lastNetworkUpdate) > TIME_TO_UPDATE_NETWORK) {
            // Taken before the timestamp is reset. It is over 800 here, so the division below
            // never divides by zero.
            long elapsed = now - lastNetworkUpdate;
            lastNetworkUpdate = System.currentTimeMillis();
            // Device-wide totals across all interfaces, read fresh for this sample.
            long tempRx = TrafficStats.getTotalRxBytes();
            long tempTx = TrafficStats.getTotalTxBytes();
            // For example, a start of 1,000,000 and a current total of 1,050,000 after 2,000 ms
            // give 25,000 bytes per second. The totals then become the start for the next interval.
            mCurrentRx = (tempRx - mStartRX) * 1000 / elapsed;
            mCurrentTx = (tempTx - mStartTX) * 1000 / elapsed;
            mStartRX = tempRx;
            mStartTX = tempTx;
            // A redraw is requested only when a new sample exists, so calls between samples ask
            // for none.
            mSmartDrawer.markForDraw();
        }


    }


    @Override
    public void onSettingDataChanges(String key) {
        // Any key recolours both rate texts; the label, bars and fonts stay as they were.
        int selectedColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mNetworkValuePaint.setColor(selectedColor);


    }

    @Override
    public RectF getShape() {
        // A fresh RectF copy on each call, so callers can't move the tile through it.
        return new RectF(mRectPosition);
    }

    @Override
    public PointF getPosition() {
        // The PointF passed to setPosition, not a copy.
        return mStartPosition;
    }
}
