package com.quavilio.wallpapers.smart.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.MotionEvent;

import com.quavilio.wallpapers.smart.util.BitmapUtil;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The wallpaper as the system runs it: SmartWallpaperService's engine, its SmartDrawer and the
 * drawers DrawerFactory makes from the stored setup (by default battery, CPU, RAM, storage).
 */
public class WallpaperEngineTest extends WallpaperTestBase {

    private static final String CROP = "selected_wallpaper.jpg at (0,0) with height=470 and width=320 taken from ";

    @Test
    public void drawsThePresetImageCroppedToTheScreenAndEveryStoredComponent() {
        start(false);
        // The default preset's 540 x 960 image, cut to the screen's shape around its centre.
        assertTrue(canvas().getDescription().contains(CROP + "Rect(0, 83 - 540, 876)"));
        assertTrue(texts(0).containsAll(Arrays.asList("Battery", "CPU", "RAM", "Storage")));
    }

    @Test
    public void redrawsOnItsTimerWhileVisibleAndStopsWhenHidden() {
        start(false);
        // The system's battery broadcast is sticky: a receiver registered later gets the last one.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        assertEquals(0, count("57"));
        idle(1500);
        assertEquals(1, count("57"));
        engine.onVisibilityChanged(false);
        // Hidden: neither the battery nor a setting change brings a frame.
        int drawn = canvas().getTextHistoryCount();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60));
        PreferencesUtil.savePrefs(app, "selected_color", 0xFF00FF00);
        idle(6000);
        assertEquals(drawn, canvas().getTextHistoryCount());
        engine.onVisibilityChanged(true);
        assertEquals(1, count("60"));
    }

    @Test
    public void followsColourHiddenIndicatorsAndComponentSetChanges() {
        start(false);
        PreferencesUtil.savePrefs(app, "selected_color", 0xFF00FF00);
        idle(1500);
        assertEquals(0xFF00FF00, canvas().getDrawnTextEvent(texts(0).lastIndexOf("42")).paint.getColor());

        PreferencesUtil.savePrefs(app, "enabled_hide_indicators", true);
        int from = canvas().getTextHistoryCount();
        idle(1500);
        // A frame of the background alone.
        assertEquals(from, canvas().getTextHistoryCount());
        assertTrue(lastFrame().endsWith(CROP + "Rect(0, 83 - 540, 876)"));
        PreferencesUtil.savePrefs(app, "enabled_hide_indicators", false);

        // What the component grid does when a component is put on or taken off.
        setup("BATTERY", "WIFI");
        PreferencesUtil.savePrefs(app, "changed_partial_wallpaper_component_settings", System.currentTimeMillis());
        from = canvas().getTextHistoryCount();
        idle(1500);
        List<String> texts = texts(from);
        assertTrue(texts.containsAll(Arrays.asList("Battery", "Wi-Fi")));
        assertFalse(texts.contains("CPU"));
    }

    @Test
    public void redrawsTheBackgroundWhenTheWallpaperChangesOrIsReloaded() throws IOException {
        start(false);
        // A new preset's image replaces the wallpaper file, then the change is announced.
        ImageIO.write(new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB), "jpg", BitmapUtil.getSelectedWallpaperFile(app, false));
        PreferencesUtil.savePrefs(app, "wallpaper_changed", System.currentTimeMillis());
        idle(1500);
        assertTrue(lastFrame().contains(CROP + "Rect(330, 0 - 670, 500)"));

        ImageIO.write(new BufferedImage(500, 1000, BufferedImage.TYPE_INT_RGB), "jpg", BitmapUtil.getSelectedWallpaperFile(app, false));
        PreferencesUtil.savePrefs(app, "reload_wallpaper", 1L);
        idle(1500);
        assertTrue(lastFrame().contains(CROP + "Rect(0, 133 - 500, 867)"));
    }

    @Test
    public void layoutSettingPlacesTheComponents() {
        start(false);
        PreferencesUtil.savePrefs(app, "selected_layout", "right_position");
        // Right edge of the zone (320 - 16 px), one column of two, then the next column leftward.
        float[][] expected = {{224, 80}, {224, 188}, {132, 80}, {132, 188}};
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(expected[i], saved(0, i), 0);
        }
        int from = canvas().getTextHistoryCount();
        idle(1500);
        assertEquals(224 + 40, centre("Battery", from), 0);
    }

    @Test
    public void manualLayoutUsesThePositionsSavedForTheOrientation() {
        PreferencesUtil.savePrefs(app, "selected_layout", "manual_position");
        save(0, 0, 200, 300);
        save(1, 0, 10, 10);
        start(false);
        // The battery label is centred above the ring of the component saved at (200, 300).
        assertEquals(200 + 40, centre("Battery", 0), 0);
    }

    @Test
    public void dragInPreviewMovesTheComponentSwitchesToManualAndSavesEveryPosition() {
        start(true);
        int frames = count("Battery");
        touch(MotionEvent.ACTION_DOWN, 50, 120);
        // The drag start reaches the engine through EventBus: it draws at once, then every 50 ms.
        assertEquals(frames + 1, count("Battery"));
        idle(50);
        assertEquals(frames + 2, count("Battery"));
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        touch(MotionEvent.ACTION_UP, 200, 300);
        frames = count("Battery");
        idle(50);
        assertEquals(frames, count("Battery"));

        assertEquals("manual_position", PreferencesUtil.getPrefs(app, "selected_layout", ""));
        // The finger holds the component 40 px from its corner; the others keep their places.
        float[][] expected = {{160, 260}, {16, 188}, {108, 80}, {108, 188}};
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(expected[i], saved(0, i), 0);
        }
    }

    /** The last frame's drawing, from the surface bitmap's line on. */
    private String lastFrame() {
        String description = canvas().getDescription();
        return description.substring(description.lastIndexOf("Bitmap (320 x 470)"));
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }
}
