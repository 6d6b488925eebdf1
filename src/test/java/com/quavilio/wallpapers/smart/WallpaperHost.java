package com.quavilio.wallpapers.smart;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Does the system's part for SmartWallpaperService under Robolectric: creates the service and its
 * engine, attaches the engine as the wallpaper manager would (preview flag, drawing allowed), gives
 * its surface a size and makes it visible.
 */
public final class WallpaperHost {

    private WallpaperHost() {
    }

    public static WallpaperService.Engine start(boolean preview, int width, int height) {
        SmartWallpaperService service = Robolectric.buildService(SmartWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        attach(engine, preview);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** What the system sets when it binds an engine: the preview flag and leave to draw. */
    public static void attach(WallpaperService.Engine engine, boolean preview) {
        try {
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object wrapper = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(
                    Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
            ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
            ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
            ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The canvas the engine's surface hands out (legacy graphics: one canvas keeps every frame). */
    public static Canvas canvas(WallpaperService.Engine engine) {
        return ReflectionHelpers.getField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas");
    }
}
