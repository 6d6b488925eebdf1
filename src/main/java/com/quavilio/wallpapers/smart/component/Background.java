/*
 * Draws the wallpaper's background image across the whole screen. setPosition ignores its argument
 * and loads the selected wallpaper file, center-cropped to the drawer's size or, failing that, the
 * screen size. For default presets, the bundled image is first written to that file if the file
 * does not exist yet. The bitmap is reloaded when the partial wallpaper settings change, drawn at
 * the top-left corner on each draw, and recycled in onDestroy.
 */
package com.quavilio.wallpapers.smart.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.BitmapUtil;
import com.quavilio.wallpapers.smart.util.DensityUtil;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.ScalingUtilities;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import java.io.File;

public class Background implements Drawer{

    private static final String TAG = "Background";

    private SmartDrawer mSmartDrawer;
    /**
     * The only bitmap drawn. It is null when loading failed or after onDestroy, and then onDraw
     * logs and draws nothing.
     */
    private Bitmap mBackgroundImageScaled;

    public Background(SmartDrawer smartDrawer) {
        Log.d(TAG, "Background: ");
        mSmartDrawer = smartDrawer;
    }

    @Override
    public void calculateDimensions() {

    }

    @Override
    public void setPosition(PointF position) {
        loadBackground(mSmartDrawer.getmWidth(), mSmartDrawer.getmHeight());
    }

    public void loadBackground(float screenWidth, float screenHeight){
        Log.d(TAG, "loadBackground() called with: mWidth = [" + screenWidth + "], mHeight = [" + screenHeight + "]");
        // Zero in either dimension means the drawer has no size yet, so the real screen size is
        // used instead.
        if(screenHeight==0 || screenWidth == 0) {
            screenWidth = DensityUtil.getScreenW(mSmartDrawer.getmContext());
            screenHeight = DensityUtil.getScreenRealH(mSmartDrawer.getmContext());
        }

        // default presets take their background from a resource, written to the wallpaper file once
        Preset preset = PreferencesUtil.getConfigData(mSmartDrawer.getmContext()).getSelectedPreset();

        if(preset.mDefaultPreset) {
            File selectedWallpaperFile = BitmapUtil.getSelectedWallpaperFile(mSmartDrawer.getmContext(), false);
            if(!selectedWallpaperFile.exists()){
                Bitmap bg = BitmapFactory.decodeResource(mSmartDrawer.getmContext().getResources(), preset.mBgId);
                BitmapUtil.bitmap2File(bg, selectedWallpaperFile);
            }
        }

        // This always decodes from the file, so default and user-chosen wallpapers take the same
        // path once the file exists.
        mBackgroundImageScaled = scaleCenterCrop(BitmapUtil.getSelectedWallpaperFile(mSmartDrawer.getmContext(), false),
                (int)screenWidth, (int)screenHeight);


        if (mBackgroundImageScaled==null){
            Log.d(TAG, "setPosition: mBackgroundImageScaled is NULL ");
        }
    }

    @Override
    public void checkForDraw() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onSettingDataChanges(String key) {
        if("changed_partial_wallpaper_settings".equals(key)){
            // Null is passed because setPosition does not use its argument; the call only triggers
            // a reload.
            setPosition(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if(mBackgroundImageScaled != null) {
            // Drawn unscaled at the origin, since the bitmap was already cropped to the target
            // size.
            canvas.drawBitmap(mBackgroundImageScaled, 0, 0, null);
        } else {
            Log.d(TAG, "onDraw: Background image is NULL!");
        }
    }


    public Bitmap scaleCenterCrop(File bgImage, int size_w, int size_h) {
        Bitmap dest = null;
        try {

            // Decodes with CROP logic, then scales the result with the same logic to the exact
            // target size. Any exception is logged and null is returned.
            Bitmap unscaledBitmap = ScalingUtilities.decodeFileImage(bgImage,size_w, size_h, ScalingUtilities.ScalingLogic.CROP);
            dest = ScalingUtilities.createScaledBitmap(unscaledBitmap, size_w, size_h, ScalingUtilities.ScalingLogic.CROP);
            unscaledBitmap.recycle();

        }catch (Exception ex){
            Log.e(TAG, "scaleCenterCrop: ", ex);
        }

        return dest;
    }


    /**
     * No size, shape or position: the background covers the whole canvas rather than a tile.
     */
    @Override
    public float getHeight() {
        return 0;
    }

    @Override
    public float getWidth() {
        return 0;
    }

    @Override
    public RectF getShape() {
        return null;
    }

    @Override
    public PointF getPosition() {
        return null;
    }

    @Override
    public String getType() {
        return "BACKGROUND";
    }

    @Override
    public void onDestroy() {
        if(mBackgroundImageScaled!=null){
            mBackgroundImageScaled.recycle();
            mBackgroundImageScaled = null;
        }
    }


}
