/*
 * Draws a storage gauge: a faint full ring, a white arc for the used fraction starting at the top,
 * the whole-number percentage in the centre with a smaller "%" sign, a label above, and a two-row
 * legend below with the used and free sizes. Total and used sizes are read at construction.
 * checkForDraw refreshes total, free and used at most once per interval and asks for a redraw.
 * onVisibilityChanged refreshes only the used size. calculateDimensions must precede setPosition,
 * which builds the float rectangles drawPreset1 measures from. Only the "preset_1" preset draws
 * anything.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.MemoryStatus;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class StorageUsageDrawer implements Drawer {

    private static final String TAG = "StorageUsageDrawer";
    /**
     * Thirty seconds, or 30,000 ms, between storage refreshes in checkForDraw.
     */
    private static final long TIME_TO_UPDATE_STORAGE = TimeUnit.SECONDS.toMillis(30);
    private static final DecimalFormat df = new DecimalFormat("#.#");
    /**
     * The "#" pattern prints no decimals. DecimalFormat rounds half-even by default, so 37.6 gives
     * "38" and 42.5 gives "42".
     */
    private static final DecimalFormat percentFormat = new DecimalFormat("#");
    private Resources resources;
    private SmartDrawer mSmartDrawer;
    private float mDrawerHeight;
    private float mDrawerWidth;
    private float mPixelDensity;
    private Paint mStorageLevelTextPaint;
    private Paint mStorageLevelPercentagePaint;
    private float mArcWidth;
    private float mArcHeight;
    private Paint mStorageTotalFullCircle;
    private Paint mStorageLevelCircle;
    private double mTotalStorageSize;
    /**
     * Filled only by checkForDraw; until its first refresh it holds 0, and the legend's free value
     * prints from that.
     */
    private double mFreeStorageSize;
    private double mUsageStorageSize;
    /**
     * Wall-clock time of the last refresh in milliseconds. It starts at 0.
     */
    private long lastStorageUpdate = 0;
    private PointF mStartPosition;
    private float mComponentPadding;
    private RectF mRectPosition = new RectF();
    private RectF mRectImageFrame = new RectF();
    private String mStorageText;
    private Paint mRectUsageStorageRect;
    private Paint mRectFreeUsageStorageRect;
    private float smallFontSize;
    private float mediumFontSize;
    private float highFontSize;
    private Typeface mFont;
    private Typeface mFontBold;
    private String mFreeText;
    private String mUsedText;

    public StorageUsageDrawer(SmartDrawer smartDrawer) {
        Log.d(TAG, "StorageUsageDrawer: ");
        this.mSmartDrawer = smartDrawer;
        resources = mSmartDrawer.getmContext().getResources();
        mPixelDensity = resources.getDisplayMetrics().density;
        mArcHeight = resources.getDimension(R.dimen.battery_level_arc_height);
        mArcWidth = resources.getDimension(R.dimen.battery_level_arc_width);
        mStorageText = resources.getString(R.string.component_memory_storage_text);

        smallFontSize = resources.getDimension(R.dimen.font_size_small);
        mediumFontSize = resources.getDimension(R.dimen.font_size_medium);
        highFontSize = resources.getDimension(R.dimen.font_size_high);

        // Read here so the first draw has a used fraction before any checkForDraw refresh.
        mTotalStorageSize = MemoryStatus.getTotalExternalMemorySize();
        mUsageStorageSize = mTotalStorageSize - MemoryStatus.getAvailableExternalMemorySize();

        mStorageLevelTextPaint = new Paint();
        mStorageLevelPercentagePaint = new Paint();

        mStorageTotalFullCircle = new Paint();
        mStorageLevelCircle = new Paint();

        mRectUsageStorageRect = new Paint();
        mRectFreeUsageStorageRect = new Paint();

        // Runs after every paint above exists, because it configures them.
        setPresetProperties();

        mFreeText = mSmartDrawer.getmContext().getString(R.string.component_memory_free);
        mUsedText = mSmartDrawer.getmContext().getString(R.string.component_memory_used);
    }

    @Override
    public void calculateDimensions() {
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
    }

    @Override
    public void setPosition(PointF position) {
        mStartPosition = position;
        mComponentPadding = resources.getDimension(R.dimen.component_padding_arc);

        // Float coordinates, so unlike an int rect nothing is truncated.
        mRectPosition.set(mStartPosition.x, mStartPosition.y, mStartPosition.x + mDrawerWidth,
                mStartPosition.y + mDrawerHeight);

        // Example: an outer rect of 0..100 with padding 10 gives a frame of 10..90 with its centre
        // at 50. The ring and all text are placed from this frame.
        mRectImageFrame.set(mRectPosition.left + mComponentPadding, mRectPosition.top + mComponentPadding,
                mRectPosition.right - mComponentPadding, mRectPosition.bottom - mComponentPadding);
    }

    private void setPresetProperties() {
        Preset currentPreset = mSmartDrawer.getConfigData().getSelectedPreset();
        final int selectedColor =
                PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color", Constants.DEFAULT_SELECTED_COLOR);
        mFont = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + currentPreset.mFont);
        mFontBold = Typeface.createFromAsset(mSmartDrawer.getmContext().getAssets(), "fonts/" + currentPreset.mFontBold);

        mStorageLevelTextPaint.setTextSize(highFontSize);
        mStorageLevelTextPaint.setColor(selectedColor);
        mStorageLevelTextPaint.setTypeface(mFont);
        mStorageLevelTextPaint.setAntiAlias(true);

        // 8 dp is converted to pixels by density. At density 2 this is 16 px. This paint also
        // draws the label, the "%" sign and the legend text.
        mStorageLevelPercentagePaint.setTextSize(8 * mPixelDensity);
        mStorageLevelPercentagePaint.setColor(Color.WHITE);
        mStorageLevelPercentagePaint.setTypeface(mFont);
        mStorageLevelPercentagePaint.setAntiAlias(true);

        // The track ring is white with alpha 0x66 (102 of 255), so it shows about 40% opaque
        // behind the used arc.
        mStorageTotalFullCircle.setColor(Color.parseColor("#66FFFFFF"));
        mStorageTotalFullCircle.setStrokeWidth(3 * mPixelDensity);
        mStorageTotalFullCircle.setStyle(Paint.Style.STROKE);
        mStorageTotalFullCircle.setAntiAlias(true);

        mStorageLevelCircle.setColor(Color.WHITE);
        mStorageLevelCircle.setStrokeWidth(3 * mPixelDensity);
        mStorageLevelCircle.setStyle(Paint.Style.STROKE);
        // Round caps give the used arc's two ends rounded tips.
        mStorageLevelCircle.setStrokeCap(Paint.Cap.ROUND);
        mStorageLevelCircle.setAntiAlias(true);

        mRectUsageStorageRect = new Paint();
        mRectUsageStorageRect.setAntiAlias(true);
        mRectUsageStorageRect.setColor(Color.WHITE);

        mRectFreeUsageStorageRect = new Paint();
        mRectFreeUsageStorageRect.setAntiAlias(true);
        mRectFreeUsageStorageRect.setColor(Color.parseColor("#66FFFFFF"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        switch (mSmartDrawer.getConfigData().getSelectedPreset().mPresetName) {
            case "preset_1":
                drawPreset1(canvas);
                break;
            default:
                break;
        }
    }

    private void drawPreset1(Canvas canvas) {
        canvas.drawArc(mRectImageFrame, 0, 360, false, mStorageTotalFullCircle);

        // Fraction of storage used. For example, 32 GB used of 64 GB gives 0.5.
        double usageStorageLevel = mUsageStorageSize / mTotalStorageSize;

        // -90 degrees is the top of the oval, and the sweep runs clockwise. A fraction of 0.5
        // sweeps 180 degrees, down to the bottom.
        canvas.drawArc(mRectImageFrame, -90, 360 * (float) usageStorageLevel, false, mStorageLevelCircle);

        // Example: 0.5 × 100 formats as "50".
        final String text = percentFormat.format(usageStorageLevel * 100);
        final float extraSpace = 5 * mPixelDensity;
        float halfLevelText = mStorageLevelTextPaint.measureText(text) / 2;
        float halfStorageLabelText = mStorageLevelPercentagePaint.measureText(mStorageText) / 2;
        // In the legend, the used swatch spans 8..15 dp below the frame with its text baseline at
        // 14 dp. The free swatch spans 18..25 dp with its baseline at 24 dp. Labels start 10 dp
        // from the frame's left edge, and sizes start 32 dp from it.
        float heightBetweenTextUsage = 14 * mPixelDensity;
        float heightBetweenTextFree = 24 * mPixelDensity;
        float spaceBetweenStorageValues = 32 * mPixelDensity;

        // The number is shifted left by extraSpace (5 dp), so it ends at centerX + half width − 5 dp.
        // Its baseline sits 2 dp plus one descent below the centre.
        canvas.drawText(text, mRectImageFrame.centerX() - halfLevelText - extraSpace,
                mRectImageFrame.centerY() + mStorageLevelTextPaint.descent() + 2 * mPixelDensity,
                mStorageLevelTextPaint);

        // The number ends 5 dp left of centerX + half its width, and the "%" starts 2 dp left of
        // that point, leaving a 3 dp gap. It shares the number's baseline.
        canvas.drawText("%", mRectImageFrame.centerX() + halfLevelText - 2 * mPixelDensity,
                mRectImageFrame.centerY() + mStorageLevelTextPaint.descent() + 2 * mPixelDensity,
                mStorageLevelPercentagePaint);

        // ascent() is negative, so the label's baseline sits above the frame top. After this call
        // the legend is drawn: a swatch, a label and a formatted byte size for each of the used
        // and free rows.
        canvas.drawText(mStorageText, mRectImageFrame.centerX() - halfStorageLabelText,
                mRectImageFrame.top + mStorageLevelPercentagePaint.ascent(), mStorageLevelPercentagePaint);

        //USAGE
        canvas.drawRect(mRectImageFrame.left, mRectImageFrame.bottom + 8 * mPixelDensity,
                mRectImageFrame.left + 8 * mPixelDensity, mRectImageFrame.bottom + 15 * mPixelDensity,
                mRectUsageStorageRect);

        //USEDTEXT
        canvas.drawText(mUsedText, mRectImageFrame.left + 10 * mPixelDensity,
                mRectImageFrame.bottom + heightBetweenTextUsage, mStorageLevelPercentagePaint);

        //USAGE TEXT VALUE
        canvas.drawText(MemoryStatus.formatSize((long) mUsageStorageSize),
                mRectImageFrame.left + spaceBetweenStorageValues, mRectImageFrame.bottom + heightBetweenTextUsage,
                mStorageLevelPercentagePaint);

        //FREE
        canvas.drawRect(mRectImageFrame.left, mRectImageFrame.bottom + 18 * mPixelDensity,
                mRectImageFrame.left + 8 * mPixelDensity, mRectImageFrame.bottom + 25 * mPixelDensity,
                mRectFreeUsageStorageRect);

        //FREETEXT
        canvas.drawText(mFreeText, mRectImageFrame.left + 10 * mPixelDensity,
                mRectImageFrame.bottom + heightBetweenTextFree, mStorageLevelPercentagePaint);

        //FREE TEXT VALUE
        canvas.drawText(MemoryStatus.formatSize((long) mFreeStorageSize),
                mRectImageFrame.left + spaceBetweenStorageValues, mRectImageFrame.bottom + heightBetweenTextFree,
                mStorageLevelPercentagePaint);
    }


    @Override
    public String getType() {
        return "STORAGE";
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // On becoming visible only the used size is refreshed, from MemoryStatus directly.
            // Total and free keep their last values until checkForDraw runs.
            mUsageStorageSize = MemoryStatus.getUsageExternalMemorySize();
            mSmartDrawer.markForDraw();
        }
    }

    @Override
    public float getHeight() {
        return this.mDrawerHeight;
    }


    @Override
    public float getWidth() {
        return this.mDrawerWidth;
    }

    @Override
    public void onDestroy() {
        // Four paints are nulled, so after onDestroy this drawer must not draw or receive setting
        // changes again.
        mStorageLevelTextPaint = null;
        mStorageLevelPercentagePaint = null;
        mStorageTotalFullCircle = null;
        mStorageLevelCircle = null;
    }

    @Override
    public void checkForDraw() {
        // Time is measured with the wall clock, so a clock change can shorten or lengthen the
        // wait.
        long now = System.currentTimeMillis();
        // lastStorageUpdate starts at 0, so the first check always refreshes.
        if (now - lastStorageUpdate > TIME_TO_UPDATE_STORAGE) {
            mSmartDrawer.markForDraw();
            lastStorageUpdate = System.currentTimeMillis();
            // Used is derived rather than read. For example, 64 GB total with 20 GB free gives 44
            // GB used.
            mTotalStorageSize = MemoryStatus.getTotalExternalMemorySize();
            mFreeStorageSize = MemoryStatus.getAvailableExternalMemorySize();
            mUsageStorageSize = mTotalStorageSize - mFreeStorageSize;
        }
    }

    @Override
    public void onSettingDataChanges(String key) {
        // The key is ignored. Only the centre percentage paint takes the new colour, and the rings
        // and legend keep their fixed colours.
        int newColor = PreferencesUtil.getPrefs(mSmartDrawer.getmContext(), "selected_color",
                Constants.DEFAULT_SELECTED_COLOR);
        mStorageLevelTextPaint.setColor(newColor);
    }

    @Override
    public RectF getShape() {
        // Returns the field itself, so changes a caller makes stay until the next setPosition
        // resets it.
        return mRectPosition;
    }


    @Override
    public PointF getPosition() {
        return mStartPosition;
    }
}
