/*
 * Runs the app once under Robolectric and saves two PNG screenshots, one of the main screen and
 * one of a wallpaper frame. Device values are set up first, then a local HTTP server whose address
 * is saved in the preferences before MainActivity starts. The main looper is paused, so each stage
 * advances it explicitly. The wallpaper engine then goes through the same calls as
 * WallpaperHost.start, with its surface swapped for an ImageReader surface the size of the
 * activity window.
 */
package com.quavilio.wallpapers.smart;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.quavilio.wallpapers.smart.activity.MainActivity;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import presetserver.PresetServer;

/**
 * Starts the app under Robolectric, its host: SmartApplication, MainActivity on screen (written to
 * target/screens/main.png), then SmartWallpaperService with its engine made visible for a few
 * redraw cycles (its frame written to target/screens/wallpaper.png). The device's part (battery
 * broadcast, memory figures) and the preset server stand-in are supplied here.
 * Run: mvn -B -ntp test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast stays registered after it is sent, so later battery lookups still
        // receive level 76 of scale 100, which is 76 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB of total memory, and 3L << 29 below is 1,610,612,736 bytes, which is
        // 1.5 GiB available.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        HttpServer presetServer = PresetServer.start(0, new File("stubs/preset-server/data"));
        // The port is read back from the server's bound address, so the URL always matches the
        // port the server actually got. It is saved before the activity is built so the activity
        // reads it during setup.
        PreferencesUtil.savePrefs(app, "preset_server_url", "http://127.0.0.1:" + presetServer.getAddress().getPort() + "/");
        try {
            // setup() takes the activity through create, start and resume and makes it visible.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The preset pages arrive on OkHttp's threads and are posted to the main looper.
            for (int i = 0; i < 20; i++) {
                // The real sleep gives the HTTP threads time to answer, and idleFor then runs
                // whatever they posted to the paused main looper. The loop covers about 2 s of
                // each.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The decor view has its laid-out size by now. A zero width or height would make
            // Bitmap.createBitmap throw.
            write(main.getWindow().getDecorView(), "main.png");

            WallpaperService.Engine engine = Robolectric.buildService(SmartWallpaperService.class).create().get().onCreateEngine();
            WallpaperHost.attach(engine, false);
            int width = main.getWindow().getDecorView().getWidth();
            int height = main.getWindow().getDecorView().getHeight();
            ImageReader surface = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 4);
            // The surface has to be in place before onCreate and the surface callbacks, because
            // those calls hand the holder to the engine.
            ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", surface.getSurface());
            engine.onCreate(engine.getSurfaceHolder());
            engine.onSurfaceCreated(engine.getSurfaceHolder());
            engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
            engine.onVisibilityChanged(true);
            for (int i = 0; i < 3; i++) {
                // Three rounds of 1.5 s give the engine 4.5 s of looper time to post and run its
                // redraws.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            }
            // The engine's surface cannot be read back here, so its drawer paints the frame again.
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ((SmartDrawer) ReflectionHelpers.getField(engine, "smartDrawer")).draw(new Canvas(frame));
            write(frame, "wallpaper.png");
            // Hiding the engine after the capture lets it stop its redraw cycle before the server
            // is shut down.
            engine.onVisibilityChanged(false);
        } finally {
            // The finally block stops the server with no delay even when a step fails, so its port
            // is not left open.
            presetServer.stop(0);
        }
    }

    private static void write(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        write(bitmap, name);
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder already exists. The quality value 100 has no effect
        // on lossless PNG output.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + new File(dir, name).getAbsolutePath());
    }
}
