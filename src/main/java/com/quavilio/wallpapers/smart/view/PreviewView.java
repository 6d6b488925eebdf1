package com.quavilio.wallpapers.smart.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.DensityUtil;
import com.quavilio.wallpapers.smart.util.SmartDrawer;

public class PreviewView extends View {
	Resources mResources = null;
	Context mContext;
	private Handler mHandler;
	/**
	 * Delay in milliseconds between frames: 50 ms gives about 20 frames per second.
	 */
	private final int FRAME_DELAY_MS = 50;
	SmartDrawer mSmartDrawer;
	ConfigData mConfigData;
	
	public PreviewView(Context context) {
		this(context, null);
	}

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHandler = new Handler();
		
		mSmartDrawer = new SmartDrawer(mContext);
		mSmartDrawer.setSurfaceSize(DensityUtil.getScreenW(mContext), DensityUtil.getScreenRealH(mContext));
        mSmartDrawer.setComponentPreview(true);
		
	}

	
	/* Ignores the requested value and always applies SYSTEM_UI_FLAG_FULLSCREEN */
	@Override
	public void setSystemUiVisibility(int visibility) {
		super.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// As the wallpaper engine does, the drawers refresh their values before each frame.
		mSmartDrawer.shouldDraw();
		mSmartDrawer.draw(canvas);
		// Each draw schedules an invalidate 50 ms later, which draws again, so the view keeps
		// repainting for as long as it is drawn.
		mHandler.postDelayed(runnable, FRAME_DELAY_MS);
	}
	
	// The drawers listen for their values (battery, calendar...) only while the view is shown.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mSmartDrawer.onVisibilityChanged(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		mSmartDrawer.onVisibilityChanged(false);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The drawer sees every touch, but the return value comes from View's default handling.
		mSmartDrawer.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
    /* Redraws the view on every frame tick */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};
	
	public void reInit(){
		mSmartDrawer.initConfigData();
	}
	
	
}
