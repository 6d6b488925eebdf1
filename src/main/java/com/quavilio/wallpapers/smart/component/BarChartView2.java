/*
 * Builds a bar chart of weekly fitness data off screen and draws it onto a canvas passed in by the
 * caller. The constructor reads the colour and position preferences, styles the axes and legend,
 * loads the data and lays the chart out at a fixed size from dimension resources. loadData picks
 * one series from the "key_graphic_view" preference and adds one weekday label per daily summary,
 * plus a bar for each day that has a value. onDraw shifts the canvas by the stored position and
 * draws the chart. reloadConfigData refreshes only the colour and position, so loadData must be
 * called again to pick up new data.
 */
package com.quavilio.wallpapers.smart.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.fitness.FitnessActivities;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.fit.model.ActivitiesData;
import com.quavilio.wallpapers.smart.fit.model.DailyFitnessDataSummary;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.DistanceUtil;
import com.quavilio.wallpapers.smart.util.DistanceValueFormatter;
import com.quavilio.wallpapers.smart.util.DistanceYValueFormatter;
import com.quavilio.wallpapers.smart.util.HourValueFormatter;
import com.quavilio.wallpapers.smart.util.HourYValueFormatter;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class BarChartView2 {
    private static final String TAG = "BarChartView2";

    private Context mContext;
    private ConfigData configData;
    /**
     * The graphic width and height come from dimension resources and are used both to lay out the
     * chart and to place it on the canvas.
     */
    private int selectedColor, mGraphicWidth, mGraphicHeight;

    private final Point displaySize = new Point();
    /**
     * This one Calendar instance is reused by TimeUtil.getWeekName for every day in every series.
     */
    private Calendar calendar = Calendar.getInstance();
    private String componentPosition = "left_position";
    private Typeface mTypeface;
    private Resources resources;

    private BarChart mChart;

    private View chartLayout;
    private float mPixelDensity;

    public BarChartView2(Context context, ConfigData configData, Typeface fontBold) {
        this.mContext = context;
        this.configData = configData;
        this.resources = mContext.getResources();

        // This runs before mChart is assigned, so its null check skips the paint update here, but
        // it still sets selectedColor for the description, bars and info paint below.
        reloadConfigData();

        mGraphicHeight = (int) resources.getDimension(R.dimen.graphic_component_max_height_size);
        mGraphicWidth = (int) resources.getDimension(R.dimen.graphic_component_max_weight_size);
        mPixelDensity = resources.getDisplayMetrics().density;

        // The layout is inflated with no parent and never attached, so the chart only gets a size
        // from the explicit layout() call at the end of the constructor.
        chartLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.template_graphic_fit, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(displaySize);

        mChart = chartLayout.findViewById(R.id.chart1);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setNoDataText("NO DATA ");
        mChart.setDescriptionColor(selectedColor);
        mChart.setDescription("");

        // The chart stops drawing value labels once more than six bars are visible.
        mChart.setMaxVisibleValueCount(6);
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        mChart.setDrawValueAboveBar(true);

        mTypeface = fontBold;

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTypeface);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTypeface);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The left axis starts at zero and labels only its minimum and maximum, so bar heights
        // stay comparable between days.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setShowOnlyMinMax(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(mTypeface);
        // The right axis is disabled, so only the left axis shows values.
        rightAxis.setEnabled(false);

        Legend legend = mChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(10f);
        legend.setTextSize(14f);
        legend.setTextColor(Color.WHITE);
        legend.setXEntrySpace(4f);

        loadData();

        // The info paint draws the no-data text, so its size scales with density, e.g. 14 × 3.0 =
        // 42 px on a density-3 screen.
        Paint infoPaint = mChart.getPaint(Chart.PAINT_INFO);
        infoPaint.setTextSize(14 * mPixelDensity);
        infoPaint.setColor(selectedColor);

        // With no parent to measure it, this call is what gives the chart its bounds, and draw()
        // uses these bounds.
        mChart.layout(0, 0, mGraphicWidth, mGraphicHeight);
    }

    public void onDraw(Canvas canvas, float topOffset, float bottomOffset) {
        Log.d(TAG, "onDraw: ");

        // calculate position
        float canvasXCenter = canvas.getWidth() / 2;
        float canvasYCenter = canvas.getHeight() / 2;

        float graphicWidthHalf = mGraphicWidth / 2;

        // In every case the chart is centred horizontally; only the vertical offset depends on the
        // position.
        float graphXPosition = canvasXCenter - graphicWidthHalf;
        float graphYPosition;

        // Draw component in its configured position
        switch (componentPosition) {
            case "center_position":
                float graphicHeightHalf = mGraphicHeight / 2;
                graphYPosition = canvasYCenter - graphicHeightHalf;
                canvas.translate(graphXPosition, graphYPosition);
                break;
            case "bottom_position":
                // The chart sits above the bottom inset, e.g. height 1920, bottomOffset 100 and
                // graphic height 400 put its top at 1420.
                graphYPosition = canvas.getHeight() - bottomOffset - mGraphicHeight;
                canvas.translate(graphXPosition, graphYPosition);
                break;
            // All of these positions pin the chart's top at topOffset.
            case "left_position":
            case "top_position":
            case "right_position":
            case "manual_position":
                graphYPosition = topOffset;
                canvas.translate(graphXPosition, graphYPosition);
                break;
            // An unknown position value applies no translation, so the chart draws at the canvas
            // origin.
            default:
                break;
        }

        mChart.draw(canvas);
    }

    public void loadData() {
        // A null preference is turned into "" below, because a switch on a null String throws
        // NullPointerException; "" then falls to the default case.
        String graphicName = PreferencesUtil.getPrefs(mContext, "key_graphic_view", null);
        // configData is replaced from preferences on every call, so the constructor argument only
        // matters until the first loadData.
        configData = PreferencesUtil.getConfigData(mContext);
        YAxis leftAxis = mChart.getAxisLeft();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // count is the x index of each bar and matches the position of that day's label in xVals.
        int count = 0;

        ValueFormatter customValueFormatter = null;
        Log.d(TAG, "loadData: " + graphicName);
        if (TextUtils.isEmpty(graphicName)) {
            graphicName = "";
        }
        String description;
        String dataSetTitle;

        switch (graphicName) {
            case "graphic_walking":
                // The activity series use an hour formatter on both the bar values and the axis.
                getActivityData(xVals, yVals1, count, "walking");
                dataSetTitle = resources.getString(R.string.walking);
                customValueFormatter = new HourValueFormatter();
                leftAxis.setValueFormatter(new HourYValueFormatter());
                description = resources.getString(R.string.no_data_for_walking);
                break;
            case "graphic_running":
                getActivityData(xVals, yVals1, count, "running");
                dataSetTitle = resources.getString(R.string.running);
                customValueFormatter = new HourValueFormatter();
                leftAxis.setValueFormatter(new HourYValueFormatter());
                description = resources.getString(R.string.no_data_for_running);
                break;
            case "graphic_biking":
                getActivityData(xVals, yVals1, count, "biking");
                dataSetTitle = resources.getString(R.string.biking);
                customValueFormatter = new HourValueFormatter();
                leftAxis.setValueFormatter(new HourYValueFormatter());
                description = resources.getString(R.string.no_data_for_biking);
                break;
            case "graphic_steps":
                // Steps get one bar per daily summary, and a day with no steps record gets a bar
                // of 0.
                if (configData.getFitnessDataSummary() != null) {
                    for( DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                        String dayOfWeek = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(),calendar);
                        xVals.add(dayOfWeek);

                        int steps = 0;
                        if (dailyFitnessDataSummary.getSteps() != null) {
                            steps = dailyFitnessDataSummary.getSteps().getStepsCount();
                        }
                        yVals1.add(new BarEntry(steps, count));
                        count++;
                    }
                }
                // Clearing the formatter removes any formatter a previous call set on the shared
                // left axis.
                leftAxis.setValueFormatter(null);
                dataSetTitle = resources.getString(R.string.steps);
                description = resources.getString(R.string.no_data_for_steps);
                break;
            case "graphic_distance":
                if (configData.getFitnessDataSummary() != null) {
                    for( DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                        String dayOfWeek = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(),calendar);
                        xVals.add(dayOfWeek);

                        // The unit is read for every day; any value other than "km" is treated as
                        // miles, and the unit name is stored as the entry's data.
                        String unit = PreferencesUtil.getPrefs(mContext, "google_fit_distance_unit", "km");
                        boolean isKM = unit.equals("km");

                        float distanceValue = 0f;
                        if (dailyFitnessDataSummary.getDistance() != null) {
                            distanceValue = dailyFitnessDataSummary.getDistance().getDistance();
                        }
                        if (isKM){
                            distanceValue = DistanceUtil.convertDistanceInKm(distanceValue);
                        } else {
                            distanceValue = DistanceUtil.convertDistanceInMiles(distanceValue);
                        }

                        yVals1.add(new BarEntry(distanceValue, count, isKM ? "km" : "miles"));
                        count++;
                    }
                }

                dataSetTitle = resources.getString(R.string.distance);
                description = resources.getString(R.string.no_data_for_distance);
                customValueFormatter = new DistanceValueFormatter();
                // The axis formatter receives the unit preference read again here, separately from
                // the per-day reads above.
                leftAxis.setValueFormatter(new DistanceYValueFormatter(PreferencesUtil.getPrefs(mContext, "google_fit_distance_unit", "km")));


                break;
            case "graphic_calories":
                if (configData.getFitnessDataSummary() != null) {
                    for( DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                        String dayOfWeek = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(),calendar);
                        xVals.add(dayOfWeek);

                        float calories = 0f;
                        if (dailyFitnessDataSummary.getCalories() != null) {
                            calories = dailyFitnessDataSummary.getCalories().getCalories();
                        }
                        yVals1.add(new BarEntry(calories, count));
                        count++;
                    }
                }
                leftAxis.setValueFormatter(null);
                description = resources.getString(R.string.no_data_for_calories);
                dataSetTitle = resources.getString(R.string.calories);
                break;

            case "graphic_active_time":
                if (configData.getFitnessDataSummary() != null) {
                    for( DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                        String dayOfWeek = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(),calendar);
                        xVals.add(dayOfWeek);
                        float totalActiveTime = 0f;
                        // Active time for a day is the sum of all its activity values, whatever
                        // their type.
                        for (ActivitiesData activitiesData : dailyFitnessDataSummary.getActivities()) {
                            totalActiveTime += activitiesData.getValue();
                        }

                        yVals1.add(new BarEntry(totalActiveTime, count));
                        count++;
                    }
                }
                leftAxis.setValueFormatter(new HourYValueFormatter());
                customValueFormatter = new HourValueFormatter();
                description = resources.getString(R.string.no_data_for_active_times);
                dataSetTitle = resources.getString(R.string.active_time);
                break;
            default:
                // The default case adds no entries, so the empty-data branch below shows the steps
                // string as the no-data text.
                dataSetTitle = resources.getString(R.string.steps);
                description = resources.getString(R.string.steps);
                break;
        }

        BarDataSet dataSet = new BarDataSet(yVals1, dataSetTitle);
        dataSet.setBarSpacePercent(40f);
        dataSet.setColor(selectedColor);
        // customValueFormatter stays null for steps, calories and the default case.
        dataSet.setValueFormatter(customValueFormatter);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(dataSet);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(mTypeface);

        mChart.setData(data);

        Log.d(TAG, "loadData 2: " + dataSetTitle);
        // With no bars, the data is cleared so the chart shows the series-specific no-data
        // description instead of empty axes, e.g. when the fitness summary is null.
        if (yVals1.size() == 0){
            mChart.setDescription("");
            mChart.setNoDataText(description);
            mChart.setNoDataTextDescription("");
            mChart.clear();
        }

        mChart.invalidate();
    }

    /**
     * count is passed by value, so the increments here do not reach the caller; each day still
     * gets a label, but only the first activity whose name matches actType adds a bar at that
     * day's index, so a day without that activity has a label and no bar.
     */
    private void getActivityData(ArrayList<String> xVals, ArrayList<BarEntry> yVals1, int count, String actType) {
        if (configData.getFitnessDataSummary() != null) {
            for( DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                String dayOfWeek = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(),calendar);
                xVals.add(dayOfWeek);

                for (ActivitiesData activitiesData : dailyFitnessDataSummary.getActivities()) {
                    // The activity type is turned into its Google Fit name before being compared
                    // with "walking", "running" or "biking".
                    if (actType.equals(FitnessActivities.getName(activitiesData.getType()))) {
                        yVals1.add(new BarEntry(activitiesData.getValue(), count));
                        break;
                    }
                }
                count++;
            }
        }
    }

    public void reloadConfigData() {
        // The colour is updated on the info paint only when the chart already exists; bars and
        // description pick up a new colour only through a later loadData or a new instance.
        this.selectedColor = PreferencesUtil.getPrefs(mContext, "selected_color", Constants.DEFAULT_SELECTED_COLOR);

        if (mChart != null) {
            Paint infoPaint = mChart.getPaint(Chart.PAINT_INFO);
            infoPaint.setColor(selectedColor);
        }

        this.componentPosition = PreferencesUtil.getPrefs(mContext, "selected_layout", "left_position");
    }
}
