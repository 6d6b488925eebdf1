package com.quavilio.wallpapers.smart.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavilio.wallpapers.smart.WallpaperHost;
import com.quavilio.wallpapers.smart.util.CPUUtils;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.ScalingUtilities;
import com.quavilio.wallpapers.smart.util.SmartDrawer;
import com.quavilio.wallpapers.smart.util.TimeUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The rules the wallpaper rests on: where each layout puts the components and when it wraps, the
 * saved positions kept per orientation, CPU and duration formatting, the end of the day, and the
 * centre crop of the background.
 */
public class WallpaperRulesTest extends WallpaperTestBase {

    /**
     * Zone: 16 px in from the sides, 80 px from the top, 96 px from the bottom (294 px high,
     * 288 wide). Components 80 px with 28 px between rows and 12 px between columns. Four of them
     * overflow a column or a row, so each layout wraps.
     */
    @Test
    public void eachLayoutFlowsFromItsEdgeAndWrapsWhenTheZoneIsFull() {
        start(false);
        String[] layouts = {"left_position", "top_position", "bottom_position", "center_position"};
        float[][][] expected = {
                {{16, 80}, {16, 188}, {108, 80}, {108, 188}},
                {{16, 80}, {108, 80}, {200, 80}, {16, 188}},
                {{16, 294}, {108, 294}, {200, 294}, {16, 186}},
                // x from the zone's centre: (16 + 304) / 2 - 40.
                {{120, 80}, {120, 188}, {212, 80}, {212, 188}}};
        for (int l = 0; l < layouts.length; l++) {
            PreferencesUtil.savePrefs(app, "selected_layout", layouts[l]);
            for (int i = 0; i < 4; i++) {
                assertArrayEquals(layouts[l] + " " + i, expected[l][i], saved(0, i), 0);
            }
        }
    }

    /**
     * In landscape the keys are drawer_pos_1_n; the portrait ones are left alone. A component with
     * no saved position goes to the zone's first place and has its position saved.
     */
    @Test
    public void manualLayoutReadsTheLandscapeKeysAndPlacesUnsavedComponentsFirst() {
        RuntimeEnvironment.setQualifiers("+land");
        PreferencesUtil.savePrefs(app, "selected_layout", "manual_position");
        save(0, 0, 10, 10);
        save(1, 0, 300, 100);
        save(1, 1, 200, 100);
        save(1, 2, 100, 100);
        engine = WallpaperHost.start(false, 470, 320);
        assertEquals(300 + 40, centre("Battery", 0), 0);
        assertArrayEquals(new float[]{16, 80}, saved(1, 3), 0);
        assertArrayEquals(new float[]{10, 10}, saved(0, 0), 0);
        assertNull(saved(0, 3));
    }

    /** Real fonts: the CPU labels are centred on the component by the paint that draws them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cpuLabelsAreCentredOnTheComponent() {
        setup("CPU");
        SmartDrawer drawer = new SmartDrawer(app);
        drawer.setSurfaceSize(320, 470);
        final List<Float> centres = new ArrayList<>();
        drawer.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals("CPU") || text.equals("Used")) {
                    centres.add(x + paint.measureText(text) / 2);
                }
            }
        });
        drawer.onDestroy();
        assertEquals(2, centres.size());
        // The component at (16, 80), 80 px wide.
        assertEquals(56, centres.get(0), 0.01);
        assertEquals(56, centres.get(1), 0.01);
    }

    @Test
    public void cpuUseIsAWholePercentAndTwoReadsInOneTickGiveANumber() {
        assertEquals("43", CPUUtils.getFormattedCpuValue(42.5f));
        assertEquals("42", CPUUtils.getFormattedCpuValue(42.49f));
        assertEquals("0", CPUUtils.getFormattedCpuValue(0f));
        assertEquals("100", CPUUtils.getFormattedCpuValue(100f));
        // Back to back the counters rarely move: the last value stands rather than 0 / 0.
        for (int i = 0; i < 3; i++) {
            float use = CPUUtils.getCpuValue();
            assertTrue(String.valueOf(use), use >= 0 && use <= 100);
        }
    }

    @Test
    public void durationsShowHoursAndMinutesAndTheDayEndsAtItsLastMillisecond() {
        assertEquals("0m", TimeUtil.formatTimeUnit(0));
        assertEquals("59m", TimeUtil.formatTimeUnit(3599999));
        assertEquals("1h 05m", TimeUtil.formatTimeUnit(3900000));
        assertEquals("25h 00m", TimeUtil.formatTimeUnit(90000000));
        Calendar midnight = new GregorianCalendar(2024, Calendar.FEBRUARY, 29);
        Calendar end = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 23, 59, 59);
        end.set(Calendar.MILLISECOND, 999);
        assertEquals(end.getTime(), TimeUtil.getEndOfDay(midnight.getTime()));
        assertEquals(end.getTime(), TimeUtil.getEndOfDay(end.getTime()));
    }

    /** A real render: the pixels kept are the centre of the source, at the target's aspect. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropKeepsTheCentreAndDecodesNoSmallerThanTheTarget() throws IOException {
        Bitmap wide = crop(stripes(400, 100), 100, 100);
        assertEquals(Color.BLUE, wide.getPixel(0, 50));
        assertEquals(Color.BLUE, wide.getPixel(99, 50));
        Bitmap tall = crop(stripes(100, 400), 100, 100);
        assertEquals(Color.BLUE, tall.getPixel(50, 0));
        assertEquals(Color.BLUE, tall.getPixel(50, 99));
        // 800 x 800 for 300 x 100: halved once (a quarter would be narrower than 300).
        File big = stripes(800, 800);
        assertEquals(400, ScalingUtilities.decodeFileImage(big, 300, 100, ScalingUtilities.ScalingLogic.CROP).getWidth());
        Bitmap up = crop(big, 1000, 1200);
        assertEquals(1000, up.getWidth());
        assertEquals(1200, up.getHeight());
        assertNull(ScalingUtilities.decodeFileImage(new File(app.getFilesDir(), "none.jpg"), 10, 10, ScalingUtilities.ScalingLogic.CROP));
    }

    private static Bitmap crop(File file, int w, int h) {
        Bitmap decoded = ScalingUtilities.decodeFileImage(file, w, h, ScalingUtilities.ScalingLogic.CROP);
        return ScalingUtilities.createScaledBitmap(decoded, w, h, ScalingUtilities.ScalingLogic.CROP);
    }

    /** Red, blue, green thirds along the longer side, the blue one 100 px in the middle. */
    private File stripes(int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        boolean wide = w > h;
        int mid = (Math.max(w, h) - 100) / 2;
        paint.setColor(Color.BLUE);
        canvas.drawRect(wide ? mid : 0, wide ? 0 : mid, wide ? mid + 100 : w, wide ? h : mid + 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(wide ? mid + 100 : 0, wide ? 0 : mid + 100, w, h, paint);
        File file = new File(app.getFilesDir(), w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
