/*
 * Runs a live wallpaper whose engine paints through a SmartDrawer on a Handler loop that re-posts
 * itself. Each draw locks the surface canvas, lets the drawer paint, posts the canvas, then
 * schedules the next draw after currentRefreshTime while the wallpaper is visible. EventBus drag
 * events switch that interval between 50 ms and 1500 ms and force an immediate draw, and a
 * request-draw event draws at once. The engine registers on the bus in onCreate and unregisters
 * when the surface is destroyed. Touches and visibility changes are passed on to the drawer.
 */
package com.quavilio.wallpapers.smart;

import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.quavilio.wallpapers.smart.event.OnRequestDrawEvent;
import com.quavilio.wallpapers.smart.event.OnStartDragEvent;
import com.quavilio.wallpapers.smart.event.OnStopDragEvent;
import com.quavilio.wallpapers.smart.util.DensityUtil;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SmartWallpaperService extends WallpaperService {
    private static final String TAG = "SmartWallpaperEngine";

    @Override
    public Engine onCreateEngine() {
        return new SmartWallpaperEngine();
    }


    public class SmartWallpaperEngine extends Engine {
        private static final String TAG = "SmartWallpaperEngine";

        /**
         * Delay in milliseconds before the next scheduled redraw; drag events switch it to 50 and
         * back to 1500.
         */
        private int currentRefreshTime = 1500;
        private final Handler mHandler = new Handler();

        /**
         * Mirrors the last onVisibilityChanged value; the loop only reschedules while this is
         * true.
         */
        private boolean mVisible;
        private SmartDrawer smartDrawer;

        private final Runnable mUpdateDisplay = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        /**
         * Paints only when the drawer says it should or in preview, but reschedules either way;
         * with a null drawer nothing is painted and the loop stops.
         */
        private void draw() {
            if (smartDrawer != null) {
                if (smartDrawer.shouldDraw() || isPreview()) {
                    SurfaceHolder holder = getSurfaceHolder();
                    Canvas c = null;
                    try {
                        c = holder.lockCanvas();
                        if (c != null) {
                            smartDrawer.draw(c);
                        }
                    } finally {
                        // The canvas is posted only if locking succeeded, and a failure while
                        // posting is logged rather than thrown, so the rescheduling below still
                        // runs.
                        if (c != null)
                            try {
                                holder.unlockCanvasAndPost(c);
                            } catch (Exception e) {
                                Log.e(TAG, "draw: ", e);
                            }
                    }
                }

                // Dropping any pending run first keeps one loop alive when events call draw
                // directly, instead of stacking extra redraws.
                mHandler.removeCallbacks(mUpdateDisplay);

                if (mVisible) {
                    mHandler.postDelayed(mUpdateDisplay, currentRefreshTime);
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Log.d(TAG, "onCreate: ");
            // Without this the system delivers no touches, so onTouchEvent is never reached.
            setTouchEventsEnabled(true);
            // The drawer must exist before bus events or surface callbacks arrive, since those use
            // it without a null check.
            smartDrawer = new SmartDrawer(SmartWallpaperService.this);
            EventBus.getDefault().register(this);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            Log.d(TAG, "onSurfaceCreated: ");
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.d(TAG, "onSurfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");
            // Width comes from the surface, but height comes from DensityUtil's real screen
            // height, not the surface height.
            smartDrawer.setSurfaceSize(width, DensityUtil.getScreenRealH(SmartWallpaperService.this));
            PreferencesUtil.savePrefs(SmartWallpaperService.this, "reload_wallpaper", System.currentTimeMillis());
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // After unregistering, bus events no longer reach this engine. Pending redraws are
            // cancelled before the drawer is released.
            EventBus.getDefault().unregister(this);
            Log.d(TAG, "onSurfaceDestroyed: ");
            mHandler.removeCallbacks(mUpdateDisplay);
            smartDrawer.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d(TAG, "onVisibilityChanged() called with: visible = [" + visible + "]");
            mVisible = visible;

            // The drawer learns the visibility and preview state before the draw below runs.
            smartDrawer.onVisibilityChanged(visible);
            smartDrawer.setPreview(isPreview());

            // Becoming visible draws at once and restarts the loop; hiding cancels the pending
            // redraw, and draw would not reschedule anyway while mVisible is false.
            if (visible) {
                draw();
            } else {
                mHandler.removeCallbacks(mUpdateDisplay);
            }
        }

        @Subscribe
        public void onStartDragComponent(OnStartDragEvent event) {
            Log.d(TAG, "onStartDragComponent() called with: event = [" + event + "]");
            // A 50 ms interval keeps the picture updating smoothly during a drag; calling draw
            // restarts the loop at that rate.
            currentRefreshTime = 50;
            draw();
        }

        @Subscribe
        public void onDroppedComponent(OnStopDragEvent event) {
            Log.d(TAG, "onDroppedComponent() called with: event = [" + event + "]");
            // Restores the 1500 ms idle interval and restarts the loop from now.
            currentRefreshTime = 1500;
            draw();
        }

        @Subscribe
        public void onRequestDraw(OnRequestDrawEvent event) {
            Log.d(TAG, "onDroppedComponent() called with: event = [" + event + "]");
            // Draws immediately, and the next scheduled draw counts from this moment.
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Each touch goes to the drawer after the default engine handling.
            smartDrawer.onTouchEvent(event);
        }
    }
}
