package com.quavilio.wallpapers.smart.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;

/**
 * Decodes and scales images to a target size without decoding more pixels than needed.
 */
public class ScalingUtilities {

    private static final String TAG = "ScalingUtilities";

    /**
     * CROP fills the target exactly, cutting the overflow equally from both sides.
     */
    public enum ScalingLogic {
        CROP
    }

    /**
     * Decodes the file at the largest power-of-two reduction that still covers dstWidth x
     * dstHeight. Returns null when the file is missing or not an image.
     */
    public static Bitmap decodeFileImage(File file, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * A new bitmap of exactly dstWidth x dstHeight holding the centre of the source.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int sampleSize = 1;
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return sampleSize;
        }
        // For CROP both sides must stay at least as large as the target.
        while (srcWidth / (sampleSize * 2) >= dstWidth && srcHeight / (sampleSize * 2) >= dstHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * The largest centred part of the source with the target's aspect ratio.
     */
    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        if (srcAspect > dstAspect) {
            int srcRectWidth = (int) (srcHeight * dstAspect);
            int srcRectLeft = (srcWidth - srcRectWidth) / 2;
            return new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
        } else {
            int srcRectHeight = (int) (srcWidth / dstAspect);
            int srcRectTop = (srcHeight - srcRectHeight) / 2;
            return new Rect(0, srcRectTop, srcWidth, srcRectTop + srcRectHeight);
        }
    }
}
