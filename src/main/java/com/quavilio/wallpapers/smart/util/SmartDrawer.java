/*
 * Builds a list of Drawer components from saved ConfigData, lays them out inside a margin-bounded
 * zone of the canvas and draws them, or instead draws the background plus a fitness bar chart
 * picked by double-tapping. The chart choice, layout style and component positions live in default
 * SharedPreferences, and this object listens to that store, so most changes, including its own
 * writes, come back through onSharedPreferenceChanged. setSurfaceSize must run before the layout
 * and grid mean anything, because sizes and offsets stay zero until then. In preview mode, touches
 * drag components and their positions are stored under keys tied to orientation and list index.
 * Redraws are driven by the shouldDraw flag, which the host polls through shouldDraw() before
 * calling draw().
 */
package com.quavilio.wallpapers.smart.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.component.Background;
import com.quavilio.wallpapers.smart.component.BarChartView2;
import com.quavilio.wallpapers.smart.component.Drawer;
import com.quavilio.wallpapers.smart.component.GoogleFitChecker;
import com.quavilio.wallpapers.smart.event.OnStartDragEvent;
import com.quavilio.wallpapers.smart.event.OnStopDragEvent;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.model.Position;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens to default SharedPreferences, registered in the constructor and unregistered in
 * onDestroy().
 */
public class SmartDrawer implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Orientation values go into getDrawerKey(), so portrait and landscape keep separate saved
     * positions.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    private static final String TAG = "SmartDrawer";
    /**
     * Surface size in pixels, set only by setSurfaceSize(); zero before that.
     */
    private float mWidth;
    private Context mContext;
    private float mHeight; // canvas height

    /**
     * Reloaded from preferences on most config changes, and set to null by onDestroy().
     */
    private ConfigData configData;
    /**
     * Kept in configData order, with any background entry included. Position keys count only the
     * non-background entries, in this same order.
     */
    private List<Drawer> drawers = new ArrayList<>();
    /**
     * The offsets, cell sizes and margins below are read from dimension resources by
     * recalculateDimensions(), and stay zero until it first runs.
     */
    private float mTopOffset;
    private float mLeftOffset;
    private float mBottomOffset;
    private float mDrawerHeight;
    private float mDrawerWidth;
    private float mRightOffset;
    private float mComponentVerticalMargins;
    private float mComponentHorizontalMargins;
    /**
     * Created lazily on a double tap, and dropped when the chart cycle wraps past the calories
     * view.
     */
    private BarChartView2 mBarChartView;
    /**
     * Frame-dirty flag read by shouldDraw(), set by markForDraw() and by layout passes.
     */
    private boolean shouldDraw = true;
    // The visibility last given to onVisibilityChanged(), handed to the drawers reorderDrawers() creates.
    private boolean visible;
    /**
     * Selected chart key. Null or empty means the components are drawn instead of a chart.
     */
    private String mGraphicView;
    private GestureDetector gestureDetector;
    private int mOrientation = ORIENTATION_PORTRAIT;
    private boolean showGridInPreview;
    /**
     * Area the automatic layout may use, rebuilt on each recalculateDimensions().
     */
    private RectF rectComponentZone = new RectF();
    private Resources resources;
    private float mPixelDensity; // screen density for dpi calculation
    private boolean preview;
    private boolean componentPreview;
    private PointF dragPosition = new PointF();
    /**
     * Component being dragged in preview, from a touch-down hit until the drop.
     */
    private Drawer dragableObject;
    /**
     * Placeholder grid counts, used until calculateGridColumnsRows() divides the surface by the
     * cell size.
     */
    private int numColumns = 5;
    private int numRows = 10;
    private Paint whiteLinePaint = new Paint();

    public SmartDrawer(Context context) {
        Log.d(TAG, "SmartDrawer: ");
        mContext = context;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        prefs.registerOnSharedPreferenceChangeListener(this);

        resources = context.getResources();
        mPixelDensity = resources.getDisplayMetrics().density;

        whiteLinePaint.setColor(Color.WHITE);

        // Restores the chart selection that setNextView() saved, so the last chart survives
        // recreation.
        mGraphicView = PreferencesUtil.getPrefs(mContext, "key_graphic_view", "");
        final Typeface fontBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_bold.ttf");

        // The detector only receives events when onTouchEvent() finds the double-tap preference
        // enabled and the premium check passing.
        gestureDetector = new GestureDetector(getmContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                Log.d(TAG, "onDoubleTap = " + e.toString());

                // change graphic view right here
                setNextView();

                // After the cycle wraps to the empty key, setNextView() has just nulled the chart,
                // so this creates a new one. draw() ignores it while the key is empty.
                if (mBarChartView == null) {
                    mBarChartView = new BarChartView2(mContext, configData, fontBold);
                }
                mBarChartView.loadData();

                markForDraw();
                return true;
            }
        });

        initConfigData();
    }

    /**
     * Steps through the charts in a fixed cycle and persists the choice. For example
     * "graphic_biking" becomes "graphic_distance", "graphic_calories" becomes "" (components shown
     * again, chart dropped), and "" or any unknown key starts again at "graphic_steps".
     */
    private void setNextView() {
        // Normalizes null to "", because a Java switch on a null String throws a
        // NullPointerException.
        mGraphicView = TextUtils.isEmpty(mGraphicView) ? "" : mGraphicView;
        Log.d(TAG, "setNextView: " + mGraphicView);
        switch (mGraphicView) {
            case "graphic_steps":
                mGraphicView = "graphic_walking";
                break;
            case "graphic_walking":
                mGraphicView = "graphic_running";
                break;
            case "graphic_running":
                mGraphicView = "graphic_biking";
                break;
            case "graphic_biking":
                mGraphicView = "graphic_distance";
                break;
            case "graphic_distance":
                mGraphicView = "graphic_active_time";
                break;
            case "graphic_active_time":
                mGraphicView = "graphic_calories";
                break;
            case "graphic_calories":
                mGraphicView = "";
                mBarChartView = null;
                break;
            default:
                mGraphicView = "graphic_steps";
        }

        Log.d(TAG, "setNextView: result " + mGraphicView);

        PreferencesUtil.savePrefs(mContext, "key_graphic_view", mGraphicView);
    }

    /**
     * Reloads the config and rebuilds the drawers, but does not lay them out. The callers
     * initAllOnConfigChanges() and recreateComponents() follow with recalculateDimensions(), and
     * setSurfaceSize() does the first layout.
     */
    public void initConfigData() {
        Log.d(TAG, "initConfigData: ");
        configData = PreferencesUtil.getConfigData(mContext);

        reorderDrawers();
    }

    /**
     * Leaves the existing drawers in place and only forwards the changed key to each of them and
     * to the chart, if one exists.
     */
    private void initPartialOnConfigChanges(String key) {

        for (Drawer drawer : drawers) {
            drawer.onSettingDataChanges(key);
        }

        if (mBarChartView != null) {
            mBarChartView.reloadConfigData();
        }
    }

    /**
     * Full rebuild plus layout. Clearing the chart key makes the next draw() show components.
     */
    public void initAllOnConfigChanges() {
        initConfigData();
        recalculateDimensions();
        mGraphicView = null;
    }

    /**
     * Old drawers are destroyed before the list is cleared so they can release what they hold. The
     * background is kept whenever the config has one, the hide-indicators preference drops every
     * other component, and EMPTY_DRAWER entries are never instantiated.
     */
    private void reorderDrawers() {
        Log.d(TAG, "reorderDrawers: ");
        for (Drawer drawer : drawers) {
            drawer.onDestroy();
        }

        drawers.clear();

        for (Component component : configData.getDrawers()) {

            if ("BACKGROUND".equals(component.mComponentType)) {
                drawers.add(DrawerFactory.createDrawer(component.mComponentType, this));
                continue;
            }

            if (PreferencesUtil.getPrefs(mContext, "enabled_hide_indicators", false)) {
                continue;
            }

            Log.d(TAG, "reorderDrawers: component: " + component);

            if ("EMPTY_DRAWER".equals(component.mComponentType)) {
                continue;
            }
            drawers.add(DrawerFactory.createDrawer(component.mComponentType, this));

        }
        // Freshly created drawers haven't been told they are visible, so a stored true is replayed
        // to them. A stored false is not replayed.
        if (visible) {
            onVisibilityChanged(true);
        }
    }

    /**
     * Draws the grid first, then either every drawer or the background plus chart. In preview with
     * the grid enabled, the grid is drawn again on top so it shows over the components while
     * dragging.
     */
    public void draw(Canvas c) {
        // Cleared before every frame. showFitGraphic() sets it again while a chart is shown, so the
        // chart keeps redrawing.
        shouldDraw = false;
        createGrid(c);

        if (TextUtils.isEmpty(mGraphicView)) {
            for (Drawer drawer : drawers) {
                drawer.onDraw(c);
            }
            // Setting the key to null keeps the same branch next frame, since TextUtils.isEmpty()
            // treats null as empty.
            mGraphicView = null;
        } else {
            // Runs the fitness-data check on every frame while a chart is selected.
            GoogleFitChecker.checkForFitnessData(mContext);
            showFitGraphic(c);
        }

        if (showGridInPreview && preview) {
            createGrid(c);
        }
    }

    /**
     * Draws lines at whole multiples of the cell size, skipping both edges. With a cell width of
     * 216 and 5 columns, vertical lines fall at x = 216, 432, 648 and 864.
     */
    private void createGrid(Canvas c) {

        float w = mWidth;
        float h = mHeight;

        // draw vertical lines
        for (int i = 1; i < numColumns; i++) {
            c.drawLine(mDrawerWidth * i, 0, mDrawerWidth * i, h, whiteLinePaint);
        }

        //draw horizontal lines
        for (int i = 1; i < numRows; i++) {
            c.drawLine(0, i * mDrawerHeight, w, i * mDrawerHeight, whiteLinePaint);
        }
    }

    /**
     * Draws only the first background drawer, then the chart between the top and bottom offsets.
     * With no chart object, it clears the selection so the next frame falls back to the
     * components.
     */
    private void showFitGraphic(Canvas c) {
        Log.d(TAG, "showFitGraphic: ");

        for (Drawer drawer : drawers) {
            if (drawer.getType().equals("BACKGROUND")) {
                drawer.onDraw(c);
                break;
            }
        }

        if (mBarChartView != null) {
            mBarChartView.onDraw(c, mTopOffset, mBottomOffset);
            shouldDraw = true;
        } else {
            mGraphicView = null;
        }
    }

    /**
     * Reads the resource dimensions, builds the component zone, places every drawer by the
     * "selected_layout" preference, then writes all non-background positions back to preferences
     * and marks a redraw.
     */
    private void recalculateDimensions() {
        Log.d(TAG, "recalculateDimensions: ");
        mTopOffset = resources.getDimension(R.dimen.topOffset);
        mBottomOffset = resources.getDimension(R.dimen.bottomOffset);
        mRightOffset = resources.getDimension(R.dimen.rightOffset);
        mLeftOffset = resources.getDimension(R.dimen.leftOffset);
        mDrawerHeight = resources.getDimension(R.dimen.standard_drawer_height);
        mDrawerWidth = resources.getDimension(R.dimen.standard_drawer_width);
        mComponentVerticalMargins = resources.getDimension(R.dimen.component_vertical_margins);
        mComponentHorizontalMargins = resources.getDimension(R.dimen.component_horizontal_margins);

        // In preview the zone reaches 150 pixels further down.
        float additionalHeight = (preview ? 150 : 0);

        float rectPositionLeft = mLeftOffset;
        float rectPositionRight = mWidth - mRightOffset;
        float rectPositionTop = mTopOffset;
        float rectPositionBottom = mHeight - mBottomOffset + additionalHeight;
        rectComponentZone.set(rectPositionLeft, rectPositionTop, rectPositionRight, rectPositionBottom);

        float xStartPosition = 0;
        float yStartPosition = 0;
        float totalComponentHeight = 0;
        float totalComponentWidth = 0;
        float maxComponentWidth = 0;
        float maxComponentHeight = 0;

        String position = PreferencesUtil.getPrefs(mContext, "selected_layout", "left_position");

        boolean manual = "manual_position".equals(position);
        List<Drawer> drawerListForCalculate = new ArrayList<>(drawers);

        // In manual mode every drawer is measured here, but only components with no saved position
        // take part in the flow below. The index skips the background so it matches
        // getDrawerKey().
        if (manual) {
            drawerListForCalculate.clear();

            // only components without a saved position take part in the automatic layout
            int idxPos = 0;
            for (Drawer drawer : drawers) {
                drawer.calculateDimensions();
                if ("BACKGROUND".equals(drawer.getType())) {
                    continue;
                }

                if (PreferencesUtil.getComponentPosition(mContext, getDrawerKey(idxPos)) == null) {
                    drawerListForCalculate.add(drawer);
                }
                idxPos++;
            }
        }

        // Collects the largest size and the summed size plus margins. For example, heights 100 and
        // 120 with a vertical margin of 10 give a total of 240 and a maximum of 120.
        for (Drawer drawer : drawerListForCalculate) {
            drawer.calculateDimensions();

            if (maxComponentHeight < drawer.getHeight()) {
                maxComponentHeight = drawer.getHeight();
            }

            if (maxComponentWidth < drawer.getWidth()) {
                maxComponentWidth = drawer.getWidth();
            }

            totalComponentHeight += drawer.getHeight() + mComponentVerticalMargins;
            totalComponentWidth += drawer.getWidth() + mComponentHorizontalMargins;
        }

        // Wrapping to a new column or row is only tried when these totals exceed the zone.
        boolean exceedWidthLimits = (rectComponentZone.width() < totalComponentWidth);
        boolean exceedHeightLimits = (rectComponentZone.height() < totalComponentHeight);

        boolean topToDownDirection = true;

        // Top and bottom layouts flow left to right in rows; the others flow downward in columns.
        // Right and center starts subtract the widest component so that column sits flush right or
        // centered, and bottom starts one tallest-height above the zone bottom. An unknown key
        // starts at (0,0) and flows downward.
        switch (position) {
            case "top_position":
                xStartPosition = rectComponentZone.left;
                yStartPosition = rectComponentZone.top;
                topToDownDirection = false;
                break;
            case "left_position":
                xStartPosition = rectComponentZone.left;
                yStartPosition = rectComponentZone.top;
                break;
            case "right_position":
                xStartPosition = rectComponentZone.right - maxComponentWidth;
                yStartPosition = rectComponentZone.top;
                break;
            case "center_position":
                xStartPosition = rectComponentZone.centerX() - maxComponentWidth / 2;
                yStartPosition = rectComponentZone.top;
                break;
            case "bottom_position":
                xStartPosition = rectComponentZone.left;
                yStartPosition = rectComponentZone.bottom - maxComponentHeight;
                topToDownDirection = false;
                break;
            case "manual_position":
                xStartPosition = rectComponentZone.left;
                yStartPosition = rectComponentZone.top;
                break;
        }

        int idxPos = 0;
        for (Drawer drawer : drawers) {
            PointF startPositionDrawer = new PointF();

            startPositionDrawer.set(xStartPosition, yStartPosition);

            // The background takes the cursor's current point and does not move the cursor.
            if (drawer.getType().equals("BACKGROUND")) {
                drawer.setPosition(startPositionDrawer);
                continue;
            }

            // In manual mode a saved component is pinned at its saved coordinates and leaves the
            // flow cursor untouched, so the unsaved ones pack together from the start point.
            if (manual) {
                Position savedPosition = PreferencesUtil.getComponentPosition(mContext, getDrawerKey(idxPos));
                if (savedPosition != null) {
                    startPositionDrawer.set(savedPosition.posX, savedPosition.posY);
                    drawer.setPosition(startPositionDrawer);
                    idxPos++;
                    continue;
                } else {
                    drawer.setPosition(startPositionDrawer);
                }

            } else {
                drawer.setPosition(startPositionDrawer);
            }
            idxPos++;

            // The check runs after the current drawer is placed, so it stays put and the next
            // drawer starts the new column. With the zone height 1000, a cursor y of 900, a drawer
            // height of 100 and a margin of 10: 100 + 900 + 10 = 1010 > 1000, so left and center
            // move one widest-width plus margin to the right, right moves the same amount left,
            // and y returns to the zone top. Otherwise y advances by 110.
            if (topToDownDirection) {
                if (exceedHeightLimits && (drawer.getHeight() + yStartPosition + mComponentVerticalMargins > rectComponentZone.height())) {
                    if ("left_position".equals(position)) {
                        xStartPosition = xStartPosition + maxComponentWidth + mComponentHorizontalMargins;
                        yStartPosition = rectComponentZone.top;
                    } else if ("center_position".equals(position)) {
                        xStartPosition = xStartPosition + maxComponentWidth + mComponentHorizontalMargins;
                        yStartPosition = rectComponentZone.top;
                    } else if ("right_position".equals(position)) {
                        xStartPosition = xStartPosition - maxComponentWidth - mComponentHorizontalMargins;
                        yStartPosition = rectComponentZone.top;
                    }
                } else {
                    yStartPosition += (drawer.getHeight() + mComponentVerticalMargins);
                }

            } else {
                // Same wrapping for rows, along x. Top layouts start the next row one
                // tallest-height plus margin lower, bottom layouts one higher, and x returns to
                // the zone's left edge.
                if (exceedWidthLimits && (drawer.getWidth() + xStartPosition + mComponentHorizontalMargins > rectComponentZone.width())) {
                    if ("top_position".equals(position)) {
                        yStartPosition = yStartPosition + maxComponentHeight + mComponentVerticalMargins;
                        xStartPosition = rectComponentZone.left;
                    } else if ("bottom_position".equals(position)) {
                        xStartPosition = rectComponentZone.left;
                        yStartPosition = yStartPosition - maxComponentHeight - mComponentVerticalMargins;
                    }
                } else {
                    xStartPosition += (drawer.getWidth() + mComponentHorizontalMargins);
                }
            }
        }

        // Saves the automatic result too, so switching to manual mode starts from the current
        // layout.
        Position drawerPosition = new Position();
        int idx = 0;

        for (Drawer drawer : drawers) {
            if ("BACKGROUND".equals(drawer.getType())) {
                continue;
            }

            drawerPosition.posX = drawer.getPosition().x;
            drawerPosition.posY = drawer.getPosition().y;

            PreferencesUtil.storeComplexData(mContext, getDrawerKey(idx), drawerPosition);
            idx++;
        }

        shouldDraw = true;
    }

    /**
     * A square surface counts as portrait.
     */
    private void setOrientation() {
        mOrientation = (mWidth > mHeight) ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
        Log.d(TAG, "setOrientation() mOrientation: " + mOrientation);
    }

    /**
     * Destroys the drawers and unregisters the listener so preference writes stop reaching this
     * object.
     */
    public void onDestroy() {
        for (Drawer drawer : drawers) {
            drawer.onDestroy();
        }
        configData = null;
        PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Gives every drawer its check before the flag is read. The drawers were created with a
     * reference to this object.
     */
    public boolean shouldDraw() {
        for (Drawer drawer : drawers) {
            drawer.checkForDraw();
        }

        return shouldDraw;
    }

    /**
     * The orientation is set first because the layout stores positions under orientation-specific
     * keys. The layout runs before the grid count because the grid divides by cell sizes the
     * layout reads.
     */
    public void setSurfaceSize(int width, int height) {
        Log.d(TAG, "setSurfaceSize() called with: width = [" + width + "], height = [" + height + "]");
        mWidth = width;
        mHeight = height;

        setOrientation();
        recalculateDimensions();
        calculateGridColumnsRows();
    }

    /**
     * Integer division truncates. For example, 1080 / 216 gives 5 columns, and 1920 / 192 gives 10
     * rows.
     */
    private void calculateGridColumnsRows() {
        numColumns = (int) mWidth / (int) mDrawerWidth;
        numRows = (int) mHeight / (int) mDrawerHeight;
    }

    /**
     * The value is stored so reorderDrawers() can replay it to drawers it creates later.
     */
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        for (Drawer drawer : drawers) {
            drawer.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d(TAG, "onSharedPreferenceChanged() called with: sharedPreferences = [" + sharedPreferences + "], key = [" + key + "]");

        switch (key) {
            // Refreshes the config and reloads chart data without rebuilding the drawers.
            case "key_update_google_fit_data":
                configData = PreferencesUtil.getConfigData(getmContext());
                if (mBarChartView != null) {
                    mBarChartView.loadData();
                }
                markForDraw();
                break;
            case "selected_color":
                initPartialOnConfigChanges(key);
                markForDraw();
                break;
            case "changed_partial_wallpaper_settings":
                initPartialOnConfigChanges(key);
                markForDraw();
                break;
            // These keys change which drawers exist, so the whole set is rebuilt and laid out
            // again.
            case "wallpaper_changed":
                initAllOnConfigChanges();
                markForDraw();
                break;
            case "enabled_hide_indicators":
                initAllOnConfigChanges();
                markForDraw();
                break;
            // Rebuilds and lays out the drawers but keeps the current chart selection.
            case "changed_partial_wallpaper_component_settings":
                configData = PreferencesUtil.getConfigData(getmContext());
                recreateComponents();
                markForDraw();
                break;
            // "dragged_component" is written by dropComponent() and "selected_layout" by
            // findComponent(), so a drag ends up re-running the layout here with the saved manual
            // positions.
            case "dragged_component":
            case "selected_layout":
                configData = PreferencesUtil.getConfigData(getmContext());
                recalculateDimensions();
                if (mBarChartView != null) {
                    mBarChartView.reloadConfigData();
                }
                markForDraw();
                break;
            case "reload_wallpaper":
                reloadWallpaper();
                markForDraw();
                break;

            // Only caches the flag; no redraw is requested.
            case "show_grid_preview":
                showGridInPreview = sharedPreferences.getBoolean("show_grid_preview", true);
                break;
        }
    }

    /**
     * Reloads the first background drawer at the current surface size, so it needs
     * setSurfaceSize() to have run.
     */
    public void reloadWallpaper() {
        for (Drawer drawer : drawers) {
            if (drawer.getType().equals("BACKGROUND")) {
                Background backgroundDrawer = (Background) drawer;
                backgroundDrawer.loadBackground(mWidth, mHeight);
                break;
            }
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public float getmWidth() {
        return mWidth;
    }

    public float getmHeight() {
        return mHeight;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    /**
     * Called by this class and available to outside callers.
     */
    public void markForDraw() {
        shouldDraw = true;
    }

    /**
     * Double taps go to the gesture detector when the preference and premium check allow. Dragging
     * happens only in preview mode, where a down selects, a move drags and an up drops.
     */
    public void onTouchEvent(MotionEvent event) {
        if (PreferencesUtil.getPrefs(mContext, "enabled_double_tap", false) && PremiumChecker.isPremium(mContext)) {
            gestureDetector.onTouchEvent(event);
        }

        if (!preview) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                findComponent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveComponent(event);
                break;
            case MotionEvent.ACTION_UP:
                dropComponent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
    }

    /**
     * Turns the grid off and, if something was dragged, saves every non-background position in
     * list order, not just the dragged one. The key indexes match the ones recalculateDimensions()
     * reads.
     */
    private void dropComponent(MotionEvent event) {
        showGridInPreview = false;
        if (dragableObject == null) {
            Log.d(TAG, "dropComponent: No dragableObject ");
        } else {
            Position position = new Position();

            EventBus.getDefault().post(new OnStopDragEvent());

            int idx = 0;

            for (Drawer drawer : drawers) {
                if ("BACKGROUND".equals(drawer.getType())) {
                    continue;
                }

                position.posX = drawer.getPosition().x;
                position.posY = drawer.getPosition().y;

                PreferencesUtil.storeComplexData(mContext, getDrawerKey(idx), position);
                idx++;
            }

            dragableObject = null; // deselect drawable object
            // A fresh timestamp means each drop writes a different value under this key.
            PreferencesUtil.savePrefs(mContext, "dragged_component", System.currentTimeMillis());
        }
    }

    /**
     * Combines orientation and index. For example, the third non-background component in landscape
     * gets "drawer_pos_1_2".
     */
    @NonNull
    private String getDrawerKey(int posIdx) {
        return "drawer_pos_" + mOrientation + "_" + posIdx;
    }

    /**
     * Moves the dragged component so its top-left sits up and left of the finger by density-scaled
     * amounts. At density 2 that is 80 pixels left and 80 pixels up, or 20 up for CELLULAR_DRAWER.
     */
    private void moveComponent(MotionEvent event) {
        if (dragableObject == null) {
            return;
        }

        PointF position = dragableObject.getPosition();

        if (dragableObject.getType().equals("CELLULAR_DRAWER")) {
            position.set(event.getX() - 40 * mPixelDensity, event.getY() - 10 * mPixelDensity);
        } else {
            position.set(event.getX() - 40 * mPixelDensity, event.getY() - 40 * mPixelDensity);
        }

        dragableObject.setPosition(position);
    }

    /**
     * Every touch-down switches the layout preference to manual before the hit test, even when
     * nothing is hit. The first non-background drawer in list order whose shape contains the point
     * wins.
     */
    private void findComponent(MotionEvent event) {
        dragPosition.set(event.getX(), event.getY());

        EventBus.getDefault().post(new OnStartDragEvent());
        PreferencesUtil.savePrefs(mContext, "selected_layout", "manual_position");

        for (Drawer drawer : drawers) {

            if ("BACKGROUND".equals(drawer.getType())) {
                continue;
            }

            RectF clicableShape = drawer.getShape();

            if (clicableShape.contains(dragPosition.x, dragPosition.y)) {
                Log.d(TAG, "findComponent: found drawer: " + drawer);
                dragableObject = drawer;

                // The grid appears during a drag only while "show_grid_preview" is true; a missing
                // value counts as true.
                if (PreferencesUtil.getPrefs(mContext, "show_grid_preview", true)) {
                    showGridInPreview = true;
                }

                break;
            }
        }

        // A miss ends the drag event straight away, matching the start event posted above.
        if (dragableObject == null) {
            EventBus.getDefault().post(new OnStopDragEvent());
        }
    }

    /**
     * Affects touch handling now and the zone height on the next recalculateDimensions().
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * The rebuild must come first because the layout iterates over the current drawer list.
     */
    public void recreateComponents() {
        reorderDrawers();
        recalculateDimensions();
    }

    public void setComponentPreview(boolean componentPreview) {
        this.componentPreview = componentPreview;
    }
}
