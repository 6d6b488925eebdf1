/*
 * These tests drive the Fit connect screen, the sync service, the sync scheduler and the wallpaper
 * engine through the app's own classes, with samples recorded in FitHistoryStore and preferences
 * written directly. A wallpaper test first stores a component list and starts the engine through
 * WallpaperHost. It then sends double taps as touch events and reads back what was drawn from the
 * canvas history. The canvas keeps every frame, so the texts and rects fields act as cursors and
 * frame() must be called before each step whose output is checked. Each test gets a fresh Dexter
 * instance and runs the sync task's background work inline.
 */
package com.quavilio.wallpapers.smart.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.common.SignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.FitHistoryStore;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataType;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.WallpaperHost;
import com.quavilio.wallpapers.smart.activity.GoogleFitActivity;
import com.quavilio.wallpapers.smart.component.GoogleFitChecker;
import com.quavilio.wallpapers.smart.fit.model.DailyFitnessDataSummary;
import com.quavilio.wallpapers.smart.fit.model.FitnessDataSummary;
import com.quavilio.wallpapers.smart.fit.service.GoogleFitDataService;
import com.quavilio.wallpapers.smart.model.Component;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.quavilio.wallpapers.smart.util.Constants;
import com.quavilio.wallpapers.smart.util.PreferencesUtil;
import com.quavilio.wallpapers.smart.util.PremiumChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Google Fit: the connect screen, the sync service, the fitness components and the
 * double-tap charts, driven through the app's own classes with samples in the Fit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {
    /**
     * MIN is 60,000 ms and H is 3,600,000 ms.
     */
    private static final long MIN = 60000L, H = 3600000L;
    /**
     * The order in which double taps step through the charts. The tests that tap a fixed number of
     * times rely on it: five taps reach Distance and a sixth reaches Active time.
     */
    private static final String[] CHARTS = {"Steps", "Walking", "Running", "Biking", "Distance", "Active time", "Calories"};
    private final Application app = RuntimeEnvironment.getApplication();
    private WallpaperService.Engine engine;
    /**
     * texts is the index of the next unread text event. rects is the rect count at the last
     * frame(), so bars() reads only the rects drawn after it.
     */
    private int texts, rects;

    @Before
    public void setUp() {
        // Dexter keeps a static instance, so it is cleared before initialize to bind it to this
        // test's application instead of one left from an earlier test.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(app);
        // The sync task's background work runs at once, on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // engine stays null in the tests that never call start(), such as the connect screen and
        // sync-only tests.
        if (engine != null) engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    }

    // Connect asks for location, signs in, stores the login; disconnect stores the logout.
    @Test
    public void connectScreenSignsInAfterLocationAndDisconnects() {
        // Granting the permission first makes the Dexter request succeed, so the click goes on to
        // sign-in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleFitActivity activity = open();
        activity.findViewById(R.id.activateGoogleFitBtn).performClick();
        // The click only starts DexterActivity. Building it from that intent is what runs the
        // permission request, and idle() then delivers the result.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        Intent signIn = signInStarted(activity);
        Robolectric.buildActivity(SignInActivity.class, signIn).setup().get().answer(true);
        // The sign-in screen's answer reaches the connect screen only through this result, and
        // idle() lets its handling run.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        idle();
        assertTrue(loggedIn());
        assertTrue(activity.isFinishing());

        // A second connect screen opened while logged in shows the disconnect button.
        GoogleFitActivity again = open();
        View disconnect = again.findViewById(R.id.disconnectGoogleFitBtn);
        assertEquals(View.VISIBLE, disconnect.getVisibility());
        disconnect.performClick();
        assertFalse(loggedIn());
        assertFalse(SignInActivity.isSignedIn(app));
        assertTrue(again.isFinishing());
    }

    // The wallpaper asks for a sync, the service stores the week and today, the wallpaper shows it.
    @Test
    public void wallpaperStartsSyncThatStoresTheSummaryItShows() {
        logIn();
        recordToday();
        start("STEPS");
        // Drawn text pieces come out as label|value|, and before any sync the steps value is 0.
        assertTrue(frame().contains("Steps|0|"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GoogleFitDataService.class.getName(), started.getComponent().getClassName());
        GoogleFitDataService service = sync(started);
        FitnessDataSummary summary = PreferencesUtil.getConfigData(app).getFitnessDataSummary();
        // Seven daily summaries: the six days before today plus today.
        assertEquals(7, summary.getDataSummaries().size());
        assertEquals(1200, summary.getTodayDataSummary().getSteps());
        // Done, the service stops itself, and the system's onDestroy closes the client it connected.
        assertTrue(shadowOf(service).isStoppedBySelf());
        GoogleApiClient fit = ((Client) ReflectionHelpers.getField(service, "client")).getClient();
        // Robolectric only records stopSelf, so onDestroy is called here the way the system would
        // call it.
        service.onDestroy();
        assertFalse(fit.isConnected());
        redraw();
        assertTrue(frame().contains("Steps|1200|"));
        // A second start before the first client connects: the first client is let go.
        service = Robolectric.buildService(GoogleFitDataService.class, started).create().startCommand(0, 1).get();
        GoogleApiClient first = ((Client) ReflectionHelpers.getField(service, "client")).getClient();
        // Both starts happen before idle(), so the first client has had no chance to connect when
        // the second start replaces it.
        service.onStartCommand(started, 0, 2);
        idle();
        service.onDestroy();
        assertFalse(first.isConnected());
    }

    // Each component shows today's value; times as "1h 05m" or "25m".
    @Test
    public void fitComponentsShowTodaysValues() {
        logIn();
        recordToday();
        // Syncing before start() means the engine's first frame already has the stored summary.
        sync(new Intent(app, GoogleFitDataService.class));
        start("STEPS", "WALKING", "RUNNING", "BIKING", "DISTANCE", "ACTIVE_TIME", "CALORIES");
        String drawn = frame();
        // From recordToday: walking 65 min shows as 1h 05m and biking 120 min as 2h 00m. 950 m
        // shows as 0.95 km. Active time is 65 + 25 + 120 = 210 min, shown as 3h 30m, with the
        // still hour left out.
        for (String shown : new String[]{"Steps|1200|", "Walking|1h 05m|", "Running|25m|", "Biking|2h 00m|",
                "Distance|0.95|km|", "Active time|3h 30m|", "Calories|85.5|"}) {
            assertTrue(drawn, drawn.contains(shown));
        }
    }

    // Double tap (premium, setting on) cycles the seven charts and back to the components.
    @Test
    public void doubleTapCyclesChartsAndBack() {
        allowDoubleTap();
        start("STEPS");
        // Moves the text cursor past the first frame so each check sees only the chart drawn after
        // the tap.
        frame();
        for (String chart : CHARTS) {
            doubleTap();
            String drawn = frame();
            // No data is recorded, so every chart shows its empty text. toLowerCase turns "Active
            // time" into "active time".
            assertTrue(drawn, drawn.contains("No " + chart.toLowerCase(Locale.US) + " recorded this week"));
            assertFalse(drawn, drawn.contains("Steps|0|"));
        }
        // The eighth tap goes back to the components. The default "?" makes sure the key is really
        // stored as empty and not just missing.
        doubleTap();
        assertEquals("", PreferencesUtil.getPrefs(app, "key_graphic_view", "?"));
        assertTrue(frame().contains("Steps|0|"));
    }

    // One bar per day with the day names, oldest first; a metric without data says so.
    @Test
    public void chartShowsOneBarPerDayAndNoDataText() {
        logIn();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Day i gets (i + 1) * 1000 steps between 10:00 and 11:00, so the oldest day has 1000
            // and today has 7000.
            FitHistoryStore.record(app, DataType.TYPE_STEP_COUNT_DELTA, midnight(i - 6) + 10 * H, midnight(i - 6) + 11 * H, (i + 1) * 1000);
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(midnight(i - 6));
            // The day names use the default locale, as TimeUtil.getWeekName does.
            days.append(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())).append('|');
        }
        sync(new Intent(app, GoogleFitDataService.class));
        allowDoubleTap();
        start("STEPS");
        frame();
        doubleTap();
        // bars() has to run before frame(), because frame() moves the rects cursor to the end.
        List<Float> bars = bars();
        String drawn = frame();
        assertTrue(drawn, drawn.contains(days.toString()) && drawn.contains("Steps"));
        assertEquals(bars.toString(), 7, bars.size());
        // Heights are proportional to steps: day i is (i + 1)/7 of today's bar, with 1 px allowed
        // for rounding.
        for (int i = 0; i < 7; i++) assertEquals(bars.get(6) * (i + 1) / 7, bars.get(i), 1f);
        doubleTap();
        assertTrue(frame().contains("No walking recorded this week"));
    }

    // Rule: days are cut at local midnight, six days back to today; today's total is today's alone.
    @Test
    public void syncBucketsDaysAtLocalMidnight() {
        logIn();
        // The 3 steps end 1 ms before the first day, so they fall outside the week.
        FitHistoryStore.record(app, DataType.TYPE_STEP_COUNT_DELTA, midnight(-6) - MIN, midnight(-6) - 1, 3);
        FitHistoryStore.record(app, DataType.TYPE_STEP_COUNT_DELTA, midnight(-6), midnight(-6) + MIN, 5);
        // The 7 steps end just before today's midnight and count for yesterday, index 5. The 11
        // steps on the next line count for today.
        FitHistoryStore.record(app, DataType.TYPE_STEP_COUNT_DELTA, midnight(0) - MIN, midnight(0) - 1, 7);
        FitHistoryStore.record(app, DataType.TYPE_STEP_COUNT_DELTA, midnight(0), midnight(0) + MIN, 11);
        sync(new Intent(app, GoogleFitDataService.class));
        FitnessDataSummary summary = PreferencesUtil.getConfigData(app).getFitnessDataSummary();
        List<DailyFitnessDataSummary> days = summary.getDataSummaries();
        int[] steps = {5, 0, 0, 0, 0, 7, 11};
        for (int i = 0; i < 7; i++) {
            assertEquals(midnight(i - 6), days.get(i).getStartTime());
            // A day with no step data has null steps, which the check counts as 0.
            assertEquals(steps[i], days.get(i).getSteps() == null ? 0 : days.get(i).getSteps().getStepsCount());
        }
        // Today's total is 11 and not 18, because yesterday's 7 are not carried over.
        assertEquals(11, summary.getTodayDataSummary().getSteps());
    }

    // Rule: a day's active time is the sum of its exercise activities (still time left out).
    @Test
    public void activeTimeBarSumsTheDaysActivities() {
        logIn();
        long day = midnight(-2);
        // Walking 3,000,000 ms plus running 2,000,000 ms gives 5,000,000 ms. The four still hours
        // add nothing. 5,000,000 / 60,000 is 83 whole minutes, shown as 1h 23m.
        FitHistoryStore.recordActivity(app, FitnessActivities.WALKING, day + H, day + H + 3000000);
        FitHistoryStore.recordActivity(app, FitnessActivities.RUNNING, day + 3 * H, day + 3 * H + 2000000);
        FitHistoryStore.recordActivity(app, FitnessActivities.STILL, day + 5 * H, day + 9 * H);
        sync(new Intent(app, GoogleFitDataService.class));
        allowDoubleTap();
        start("STEPS");
        // Five taps land on Distance, and frame() discards its text so the sixth tap's Active time
        // chart is read on its own.
        for (int i = 0; i < 5; i++) doubleTap();
        frame();
        doubleTap();
        // The y axis runs from 0 to the highest bar rounded up: 5,000,000 ms.
        String drawn = frame();
        assertTrue(drawn, drawn.contains("Active time") && drawn.contains("0m|1h 23m|"));
    }

    // Rule: distances follow the unit setting (metres to miles) on the component and the chart.
    @Test
    public void distanceFollowsTheUnitSetting() {
        logIn();
        PreferencesUtil.savePrefs(app, "google_fit_distance_unit", "miles");
        // 3218.688 m is exactly 2 miles at 1609.344 m per mile, so both the component and the
        // chart axis show 2.0.
        FitHistoryStore.record(app, DataType.TYPE_DISTANCE_DELTA, midnight(0) + H, midnight(0) + 2 * H, 3218.688f);
        sync(new Intent(app, GoogleFitDataService.class));
        allowDoubleTap();
        start("DISTANCE");
        assertTrue(frame().contains("Distance|2.0|miles|"));
        for (int i = 0; i < 5; i++) doubleTap();
        assertTrue(frame().contains("0.0 miles|2.0 miles|"));
    }

    // Rule: the wallpaper asks for a sync at most once per google_fit_update_time minutes.
    @Test
    public void syncIsAskedAtMostOncePerInterval() {
        // With no update on record the first call starts the sync, and a second call right after
        // starts nothing.
        GoogleFitChecker.checkForFitnessData(app);
        assertEquals(GoogleFitDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        GoogleFitChecker.checkForFitnessData(app);
        assertNull(shadowOf(app).getNextStartedService());
        // The interval is 2 min, which is 120,000 ms. A last update 90,000 ms ago is too recent,
        // while one 150,000 ms ago starts a sync again.
        PreferencesUtil.savePrefs(app, "google_fit_update_time", "2");
        PreferencesUtil.savePrefs(app, "google_fit_last_update_time", System.currentTimeMillis() - 90000);
        GoogleFitChecker.checkForFitnessData(app);
        assertNull(shadowOf(app).getNextStartedService());
        PreferencesUtil.savePrefs(app, "google_fit_last_update_time", System.currentTimeMillis() - 150000);
        GoogleFitChecker.checkForFitnessData(app);
        assertEquals(GoogleFitDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // Error paths of the sync: logged out in the app, or access withdrawn in Fit, stores nothing.
    @Test
    public void syncStoresNothingWithoutLogin() {
        recordToday();
        // Signed in to Fit but logged out in the app stores nothing. The next case is logged in to
        // the app with Fit access withdrawn.
        SignInActivity.setSignedIn(app, true);
        sync(new Intent(app, GoogleFitDataService.class));
        assertNull(PreferencesUtil.getConfigData(app).getFitnessDataSummary());
        SignInActivity.setSignedIn(app, false);
        PreferencesUtil.savePrefs(app, "key_google_fit_loggedin", true);
        sync(new Intent(app, GoogleFitDataService.class));
        assertNull(PreferencesUtil.getConfigData(app).getFitnessDataSummary());
        // The stored value is still 0, so neither failed sync wrote an update time.
        assertEquals(0L, PreferencesUtil.getPrefs(app, "key_update_google_fit_data", 0L));
    }

    // Double tap leaves the components in place for non-premium users or with the setting off.
    @Test
    public void doubleTapNeedsPremiumAndTheSetting() {
        PreferencesUtil.savePrefs(app, "enabled_double_tap", true);
        start("STEPS");
        frame();
        // This tap is ignored because the user is not premium. The next one is ignored because the
        // setting is off.
        doubleTap();
        PremiumChecker.storePremium(app, true);
        PreferencesUtil.savePrefs(app, "enabled_double_tap", false);
        doubleTap();
        redraw();
        assertEquals("", PreferencesUtil.getPrefs(app, "key_graphic_view", ""));
        assertFalse(frame().contains("recorded this week"));
    }

    // Connect screen error paths and other buttons.
    @Test
    public void connectScreenRefusalsKeepLogoutAndButtonsCloseOrSync() {
        GoogleFitActivity activity = open();
        activity.findViewById(R.id.activateGoogleFitBtn).performClick();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The refusal is given straight to DexterActivity, which makes the connect screen show its
        // denied dialog.
        dexter.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location permission denied", shadowOf(denied).getTitle().toString());
        assertNull(signInStarted(activity));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.activateGoogleFitBtn).performClick();
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        Intent signIn = signInStarted(activity);
        Robolectric.buildActivity(SignInActivity.class, signIn).setup().get().answer(false);
        // A refused sign-in shows a toast and leaves the screen open and logged out.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Google Fit access was not granted", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertFalse(activity.isFinishing());

        // Once refused, the same screen still handles its other two controls: button3 starts a
        // sync and the text link closes the screen.
        activity.findViewById(R.id.button3).performClick();
        assertEquals(GoogleFitDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.disconnectGoogleFitTextView).performClick();
        assertTrue(activity.isFinishing());
    }

    private GoogleFitActivity open() {
        GoogleFitActivity activity = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // idle() runs whatever the activity posted during setup before the test uses it.
        idle();
        return activity;
    }

    /** The sign-in screen the activity started for a result (other starts skipped), or null. */
    private static Intent signInStarted(Activity activity) {
        // Each call takes an entry off Robolectric's queue, so any non sign-in starts before the
        // match are used up.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (new ComponentName(activity, SignInActivity.class).equals(started.intent.getComponent())) return started.intent;
        }
        return null;
    }

    private boolean loggedIn() {
        return PreferencesUtil.getPrefs(app, "key_google_fit_loggedin", false);
    }

    private void logIn() {
        // These are both conditions a sync needs, as syncStoresNothingWithoutLogin shows.
        SignInActivity.setSignedIn(app, true);
        PreferencesUtil.savePrefs(app, "key_google_fit_loggedin", true);
    }

    private void allowDoubleTap() {
        PremiumChecker.storePremium(app, true);
        PreferencesUtil.savePrefs(app, "enabled_double_tap", true);
    }

    /** Today: 1200 steps, 950 m, 85.5 kcal; walking 1h 05m, running 25m, biking 2h, still 1h. */
    private void recordToday() {
        // All samples fall between 01:00 and 08:00 today, so they land in today's bucket.
        long t = midnight(0);
        FitHistoryStore.record(app, DataType.TYPE_STEP_COUNT_DELTA, t + H, t + 2 * H, 1200);
        FitHistoryStore.record(app, DataType.TYPE_DISTANCE_DELTA, t + H, t + 2 * H, 950);
        FitHistoryStore.record(app, DataType.TYPE_CALORIES_EXPENDED, t + H, t + 2 * H, 85.5f);
        FitHistoryStore.recordActivity(app, FitnessActivities.WALKING, t + H, t + H + 65 * MIN);
        FitHistoryStore.recordActivity(app, FitnessActivities.RUNNING, t + 3 * H, t + 3 * H + 25 * MIN);
        FitHistoryStore.recordActivity(app, FitnessActivities.BIKING, t + 4 * H, t + 6 * H);
        FitHistoryStore.recordActivity(app, FitnessActivities.STILL, t + 7 * H, t + 8 * H);
    }

    private static long midnight(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The fields are zeroed before add(), and adding days keeps the clock time, so the result
        // is midnight even across a daylight saving change. midnight(-6) is the start of the
        // oldest of the seven synced days.
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTimeInMillis();
    }

    /** Runs the sync service for the given start intent until its fetch is done. */
    private GoogleFitDataService sync(Intent intent) {
        // startId 1 with no flags. idle() then runs the callbacks the service posted, since its
        // background work already ran inline.
        GoogleFitDataService service = Robolectric.buildService(GoogleFitDataService.class, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    private void start(String... types) {
        ConfigData config = PreferencesUtil.getConfigData(app);
        // BACKGROUND goes first and is followed by each requested type. The config is stored
        // before the engine is created so the engine reads this list.
        config.getDrawers().clear();
        config.getDrawers().add(new Component("BACKGROUND", 0));
        for (String type : types) config.getDrawers().add(new Component(type, 0));
        PreferencesUtil.storeConfigData(app, config);
        engine = WallpaperHost.start(false, 1080, 1920);
    }

    private void doubleTap() {
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, the second starting 150 ms after the first, each held down
        // for 50 ms.
        for (long down : new long[]{t, t + 150}) {
            engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
            engine.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        }
        redraw();
    }

    private static void redraw() {
        // Advances the paused main looper by 1.5 s so the engine's posted draws run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static void idle() {
        // Runs only the tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text drawn since the last call, each piece followed by '|'. */
    private String frame() {
        ShadowCanvas canvas = shadowOf(WallpaperHost.canvas(engine));
        StringBuilder drawn = new StringBuilder();
        for (; texts < canvas.getTextHistoryCount(); texts++) drawn.append(canvas.getDrawnTextEvent(texts).text).append('|');
        // The rect count is saved as the cursor for bars(). Rects drawn before this call are never
        // read.
        rects = canvas.getRectPaintHistoryCount();
        return drawn.toString();
    }

    /** Heights of the bars (chart colour, on the base line, so not the legend square) since frame(). */
    private List<Float> bars() {
        ShadowCanvas canvas = shadowOf(WallpaperHost.canvas(engine));
        List<Float> heights = new ArrayList<>();
        for (int i = rects; i < canvas.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent rect = canvas.getDrawnRect(i);
            // The first rect after the cursor sets the base line. Bars are rects in the chart
            // colour sitting on it, and the legend square is skipped because its bottom lies
            // elsewhere.
            if (rect.paint.getColor() == Constants.DEFAULT_SELECTED_COLOR && rect.bottom == canvas.getDrawnRect(rects).bottom) {
                heights.add(rect.bottom - rect.top);
            }
        }
        return heights;
    }
}
