package com.quavilio.wallpapers.smart.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.quavilio.wallpapers.smart.WallpaperHost;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.model.Position;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared setup: the device's part every wallpaper needs (the sticky battery broadcast, the RAM
 * figures), the stored setup, the engine from the service, and what its canvas received.
 * Default screen: 320 x 470 px at density 1, so an 80dp component is 80 px.
 */
@RunWith(RobolectricTestRunner.class)
abstract class WallpaperTestBase {
    Application app;
    WallpaperService.Engine engine;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        freeMemory(1L << 30);
    }

    /** 4 GiB of RAM with this much of it free. */
    void freeMemory(long availMem) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = availMem;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void destroy() {
        if (engine != null) {
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        }
    }

    /** Stores the setup as the component grid does: the background, then the given components. */
    void setup(String... types) {
        ConfigData configData = new ConfigData();
        configData.getDrawers().clear();
        configData.getDrawers().add(new Component("BACKGROUND", 0));
        for (String type : types) {
            configData.getDrawers().add(new Component(type, 0));
        }
        PreferencesUtil.storeConfigData(app, configData);
    }

    WallpaperService.Engine start(boolean preview) {
        engine = WallpaperHost.start(preview, 320, 470);
        return engine;
    }

    ShadowCanvas canvas() {
        return shadowOf(WallpaperHost.canvas(engine));
    }

    /** Every text drawn from the given index of the canvas history on. */
    List<String> texts(int from) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < canvas().getTextHistoryCount(); i++) {
            texts.add(canvas().getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Centre x of the first such label drawn from the index on (legacy text has no real font). */
    float centre(String label, int from) {
        return canvas().getDrawnTextEvent(from + texts(from).indexOf(label)).x + new Paint().measureText(label) / 2;
    }

    int count(String text) {
        int n = 0;
        for (String drawn : texts(0)) {
            n += drawn.equals(text) ? 1 : 0;
        }
        return n;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The position SmartDrawer saved for the idx-th component in the orientation (0 portrait). */
    float[] saved(int orientation, int idx) {
        Position p = PreferencesUtil.getComponentPosition(app, "drawer_pos_" + orientation + "_" + idx);
        return p == null ? null : new float[]{p.posX, p.posY};
    }

    void save(int orientation, int idx, float x, float y) {
        Position p = new Position();
        p.posX = x;
        p.posY = y;
        PreferencesUtil.storeComplexData(app, "drawer_pos_" + orientation + "_" + idx, p);
    }
}
